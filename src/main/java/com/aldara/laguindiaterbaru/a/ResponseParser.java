package com.aldara.laguindiaterbaru.a;

public class ResponseParser {

    public static String decrypt(String data) throws Exception {
        AesCipher target = new AesCipher();
        data = data.replace('-', '+').replace('_', '/');
        String result = target.decrypt(data);
        return result;
    }

}
