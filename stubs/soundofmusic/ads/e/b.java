package soundofmusic.ads.e;

import android.app.Activity;

/**
 * Stand-in for the ads shown when a screen is left with back. The ad service is not rebuilt; this
 * does nothing.
 */
public class b {
    public static void d(Activity activity) {
    }
}
