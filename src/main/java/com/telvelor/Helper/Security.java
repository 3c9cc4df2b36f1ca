package com.telvelor.Helper;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers a password before it is sent. The same text always gives the same cipher, so the
 * backend can compare a sign-up's value with a later login's.
 */
public class Security {
    private static final byte[] KEY = "telvelor-pass-16".getBytes();

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
