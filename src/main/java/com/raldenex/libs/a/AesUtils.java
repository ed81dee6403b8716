/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, using one fixed key
 * and IV. The ciphertext travels as Base64 text.
 */
package com.raldenex.libs.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire protocol's encoding: AES/CBC with the key shared by the app and its server, as Base64
 * text.
 */
public class AesUtils {
    private static final byte[] KEY = "x7Qm2Lr9Vb4Kt8Pw".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "Hn3Df6Js1Zc5Wy0E".getBytes(StandardCharsets.UTF_8);

    /**
     * NO_WRAP keeps the Base64 on a single line with no line breaks.
     */
    public static String encryptDES(String text) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptDES(String text) throws Exception {
        // The input is trimmed before decoding, so a trailing newline is tolerated. A wrong key or
        // damaged text makes doFinal or decode throw.
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
