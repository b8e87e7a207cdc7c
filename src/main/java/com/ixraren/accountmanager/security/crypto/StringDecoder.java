package com.ixraren.accountmanager.security.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The passport's 3DES codec: text is DESede/ECB/PKCS5-encrypted with one of the shared keys (chosen by the
 * request's "index") and carried as Base64.
 */
public final class StringDecoder {
    /** The shared keys by index; placeholders, like the QoS sign key, to be replaced by the real ones. */
    private static final String[] KEYS = {"", "YOUR_PASSPORT_3DES_KEY_1", "YOUR_PASSPORT_3DES_KEY_2"};

    /** Decrypts Base64 text with key {@code keyIndex}. */
    public static String decode(String text, int keyIndex) throws Exception {
        // Expects the Base64 that encode writes, with no line breaks. Wrong padding or the wrong
        // key makes doFinal throw.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, keyIndex).doFinal(Base64.decode(text, Base64.NO_WRAP));
        // UTF-8 is used both ways, so text that encode sealed comes back unchanged.
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** Encrypts text with key {@code keyIndex}, as Base64. */
    public static String encode(String text, int keyIndex) throws Exception {
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, keyIndex).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, int keyIndex) throws Exception {
        // A fresh Cipher per call, since one Cipher instance must not be shared between threads.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // A keyIndex outside KEYS throws. The key's UTF-8 bytes must have a length DESede accepts,
        // or init throws.
        cipher.init(mode, new SecretKeySpec(KEYS[keyIndex].getBytes(StandardCharsets.UTF_8), "DESede"));
        return cipher;
    }
}
