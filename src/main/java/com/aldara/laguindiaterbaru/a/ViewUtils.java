package com.aldara.laguindiaterbaru.a;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ViewUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The trimmed email of the field, or null when it is not an email address.
     */
    public static String getValidEmail(Context context, EditText editText) {
        String text = editText.getText().toString().trim();
        return Patterns.EMAIL_ADDRESS.matcher(text).matches() ? text : null;
    }

    /**
     * The trimmed text of the field, or null when it is empty.
     */
    public static String getRequiredText(Context context, EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    public static void showError(EditText editText, String message) {
        editText.setError(message);
    }

    /**
     * The API server sends its encrypted reply URL-encoded; this gives the text that
     * ResponseParser.decrypt takes.
     */
    public static String decodeResponse(String response) throws UnsupportedEncodingException {
        return URLDecoder.decode(response.trim(), "UTF-8");
    }
}
