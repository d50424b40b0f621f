/*
 * Shows short text messages in a custom toast placed near the top of the screen. getInstance
 * lazily builds one shared notifier whose inflated layout and toast are reused, so each show call
 * only swaps the text and redisplays the same toast.
 */
package com.aldara.laguindiaterbaru.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldara.laguindiaterbaru.R;

public class MessageNotifier {

    TextView messageView;
    private static MessageNotifier instance = null;
    private static Toast toast;

    public static MessageNotifier getInstance(Context context) {
        // The instance is created once, with the first context passed in; later calls ignore their
        // context argument.
        if (instance == null) {
            instance = new MessageNotifier(context);
        }
        return instance;
    }

    public MessageNotifier(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.layout_toast, null);
        messageView = (TextView) layout.findViewById(R.id.myTextViewMessage);

        toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 300);
        toast.setView(layout);
    }

    public void show(String message) {
        messageView.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
