package com.a.a;

import android.app.Activity;

/**
 * Stand-in for an obfuscated lifecycle library (likely ads) that the screens call from onCreate,
 * onPostCreate and onDestroy. The library can't be had; this does nothing.
 */
public class c {
    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }

    public static void c(Activity activity) {
    }
}
