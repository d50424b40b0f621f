/*
 * Wraps text in single quotes after replacing each inner single quote with &#39; for example, it's
 * becomes 'it&#39s'. null stays null.
 */
package com.aldara.laguindiaterbaru.a;

public class QuoteEscaper {
    public QuoteEscaper() {
    }

    public static String quote(String text) {
        String quoted = null;
        if (text == null) {
            quoted = null;
        } else {
            StringBuffer val = new StringBuffer();
            text = text.replaceAll("'", "&#39");
            quoted = val.append("'").append(text).append("'").toString();
        }
        return quoted;
    }
}
