/*
 * Decrypts Base64 text with AES in CBC mode, using a fixed key and IV that are built once from the
 * two static strings. Callers create an instance and call decrypt, which returns the trimmed UTF-8
 * plaintext or throws an Exception that wraps the cause and includes the input.
 */
package com.aldara.laguindiaterbaru.a;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String ivText = "sdfghjkl34567890";// iv in string
    public static String keyText = "0989087654/.,mnb"; // key in string

    public static final IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
    public static final SecretKeySpec key = new SecretKeySpec(keyText.getBytes(), "AES");

    private Cipher cipher;

    public AesCipher() {
        try {
            // NoPadding requires the decoded input to be a whole number of 16-byte blocks.
            // Otherwise doFinal fails and decrypt rethrows the error with the input attached.
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (Exception e) {
        }
    }

    public String decrypt(String encrypted) throws Exception {

        if (encrypted == null || encrypted.length() == 0) throw new Exception("Empty string");

        byte[] original = null;
        try {
            this.cipher.init(Cipher.DECRYPT_MODE, key, iv);
            original = this.cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage() + " {" + encrypted + "}");
        }

        return new String(original, "UTF-8").trim();
    }
}
