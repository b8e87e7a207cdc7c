package com.drabetro.cloud.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a file of the app's assets. */
public class AssetReader {
    /** The text of the asset {@code name} in the charset {@code charset}. */
    public static String readText(Context context, String name, String charset) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            // The whole file is buffered and decoded once, so multi-byte characters split across
            // reads stay whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end; the loop stops there.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws, and that is an IOException.
            return out.toString(charset);
        }
    }
}
