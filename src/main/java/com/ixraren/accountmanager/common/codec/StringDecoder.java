package com.ixraren.accountmanager.common.codec;

import java.io.UnsupportedEncodingException;

/**
 * Seals the "infovalue" of a passport request with the shared key of index 02 (the request's "index" parameter).
 */
public final class StringDecoder {
    public static String decode(String text) throws UnsupportedEncodingException {
        try {
            return com.ixraren.accountmanager.security.crypto.StringDecoder.encode(text, 2);
        } catch (Exception e) {
            // Any failure of the crypto encode with key index 2, such as a bad key, comes out as
            // UnsupportedEncodingException with the cause's text.
            throw new UnsupportedEncodingException(e.toString());
        }
    }
}
