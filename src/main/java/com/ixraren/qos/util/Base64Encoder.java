/*
 * Writes a slice of a byte array to a stream as Base64 and returns how many bytes it wrote.
 */
package com.ixraren.qos.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * Standard Base64 (with padding, no line breaks).
 */
public class Base64Encoder implements StreamEncoder {
    @Override
    public int encode(byte[] bytes, int start, int length, OutputStream out) throws IOException {
        // Only bytes start to start+length-1 are encoded; for example, 3 input bytes give 4 output
        // bytes.
        byte[] encoded = Base64.getEncoder().encode(Arrays.copyOfRange(bytes, start, start + length));
        out.write(encoded);
        return encoded.length;
    }
}
