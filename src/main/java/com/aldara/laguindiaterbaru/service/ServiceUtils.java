package com.aldara.laguindiaterbaru.service;

import android.os.Build;

public class ServiceUtils {

    // Notification.bigContentView exists from Jelly Bean on.
    public static boolean supportsBigContentView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
