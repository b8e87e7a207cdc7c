package com.drabetro.cloud.base64;

import android.util.Base64;

/** Base64 text (line breaks allowed) to bytes. */
public class Base64Decoder {
    public byte[] decode(String text) {
        // DEFAULT skips line breaks. Text that is not valid Base64 throws
        // IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
