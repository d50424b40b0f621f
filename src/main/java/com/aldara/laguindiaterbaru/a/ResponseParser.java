/*
 * Converts URL-safe Base64 ('-' and '_') to standard form, then AES-decrypts it with a fresh
 * AesCipher.
 */
package com.aldara.laguindiaterbaru.a;

public class ResponseParser {

    public static String decrypt(String data) throws Exception {
        AesCipher cipher = new AesCipher();
        data = data.replace('-', '+').replace('_', '/');
        return cipher.decrypt(data);
    }

}
