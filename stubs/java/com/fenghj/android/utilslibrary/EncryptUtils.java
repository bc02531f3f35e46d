/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {
    private EncryptUtils() {
    }

    /** MD5 of the text, lower-case hex. */
    public static String encrypt(String text) {
        return hex("MD5", text);
    }

    /** AES/CBC/PKCS5Padding of the UTF-8 text, Base64 text out; key and IV are fitted to 16 bytes. */
    public static String encrypt(String data, String key, String iv) throws Exception {
        byte[] out = aes(javax.crypto.Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key, String iv) throws Exception {
        byte[] in = android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
        return new String(aes(javax.crypto.Cipher.DECRYPT_MODE, key, iv).doFinal(in), StandardCharsets.UTF_8);
    }

    private static javax.crypto.Cipher aes(int mode, String key, String iv) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec(fit16(key), "AES"),
                new javax.crypto.spec.IvParameterSpec(fit16(iv)));
        return cipher;
    }

    /** The text's UTF-8 bytes cut or zero-padded to 16. */
    private static byte[] fit16(String text) {
        return java.util.Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }

    /** SHA-1 of the text, lower-case hex. */
    public static String digest(String text) {
        return hex("SHA-1", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
