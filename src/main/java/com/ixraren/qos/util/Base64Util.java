package com.ixraren.qos.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Contains methods to base64 encode a given byte array
 */
public class Base64Util {
    private static final StreamEncoder encoder = new Base64Encoder();

    public static byte[] encode(byte[] bytes) {
        // Estimate the size of Base64 encoded bytes from the size of the original bytes
        int estimatedEncodedSize = ((bytes.length + 2) / 3) * 4;
        // Each 3 input bytes become 4 output chars, rounded up: 10 bytes give ((10+2)/3)*4 = 16.
        ByteArrayOutputStream output = new ByteArrayOutputStream(estimatedEncodedSize);
        try {
            encoder.encode(bytes, 0, bytes.length, output);
        } catch (IOException e) {
            // IOException is checked, so it is rethrown unchecked.
            throw new RuntimeException("exception encoding base64 string: " + e);
        }
        return output.toByteArray();
    }
}
