/*
 * readRawSound loads the bytes of a raw resource, and decryptToString turns a byte array into
 * text. It does this by Base64-decoding the bytes, XORing them with a fixed key through xorBytes,
 * and keeping the first half as UTF-8.
 */
package com.aldara.laguindiaterbaru.a;

import android.content.Context;
import android.util.Base64;

import com.aldara.laguindiaterbaru.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class XorCipher {

    public static String decryptToString(byte[] bytes) {
        byte[] soundKey = "cba280cb84018a814eaee8b4f90f355b".getBytes();
        byte[] decryptedData = xorBytes(Base64.decode(bytes, Base64.DEFAULT), new String(soundKey));
        // Only the first half of the XORed bytes is kept; with an odd length such as 9, 9/2 = 4
        // bytes remain.
        byte[] actualData = new byte[decryptedData.length / 2];
        for (int i = 0; i < actualData.length; i++) {
            actualData[i] = decryptedData[i];
        }
        String outputString = null;
        try {
            outputString = new String(actualData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return outputString;
    }

    // The key position starts at the data length modulo the key length.
    public static byte[] xorBytes(byte[] data, String keyString) {
        byte[] output = new byte[data.length];
        byte[] key = keyString.getBytes();
        // For example, with a 32-byte key and 70 bytes of data, the key starts at index 6 and
        // wraps back to 0 after index 31.
        int keyPos = data.length % key.length;
        int keySize = key.length;
        for (int i = 0; i < data.length; i++) {
            output[i] = (byte) (data[i] ^ key[keyPos]);
            if (++keyPos >= keySize) {
                keyPos = 0;
            }
        }
        return output;
    }

    public static byte[] readRawSound(Context context) {
        byte[] buffer = null;
        InputStream fis = null;
        try {
            fis = context.getResources().openRawResource(R.raw.sound);
            // available() is taken as the full resource length and a single read fills the buffer;
            // any exception leaves the result null.
            buffer = new byte[fis.available()];
            fis.read(buffer);
        } catch (Exception e) {
            buffer = null;
        }
        return buffer;
    }

}
