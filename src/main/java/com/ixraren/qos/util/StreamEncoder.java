package com.ixraren.qos.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64Util keeps one static instance of this for all calls, shared across callers.
 */
public interface StreamEncoder {
    /**
     * Encodes a range of the given bytes and writes the result to the output stream.
     *
     * @param bytes  the byte array of bytes
     *   which to encode.
     * @param start  the index of the first byte to encode.
     * @param length  the number of bytes to encode.
     * @param out  the stream the encoded bytes are written to.
     */
    public int encode(byte[] bytes, int start, int length, OutputStream out) throws IOException;
}
