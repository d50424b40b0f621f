/*
 * Checks that the launch intent opens MainActivity and that each of its buttons and the search
 * menu item starts the expected screen. Each intent is taken from Robolectric's record of started
 * activities and used to build that screen. Its title then shows which list or form the intent
 * asked for.
 */
package com.aldara.laguindiaterbaru;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherOpensMainWhichReachesEveryScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        main.findViewById(R.id.myButtonFavourites).performClick();
        // Favourites and Recently played open the same activity; only the intents they send tell
        // them apart, as the titles show.
        assertEquals("Favourites", title(follow(main, FavouriteActivity.class)));
        main.findViewById(R.id.myButtonRecentlyPlayed).performClick();
        assertEquals("Recently played", title(follow(main, FavouriteActivity.class)));
        main.findViewById(R.id.myButtonFeedback).performClick();
        assertEquals("Feedback", title(follow(main, FeedbackActivity.class)));
        shadowOf(main).clickMenuItem(R.id.action_search);
        // Search is only checked to start.
        follow(main, SearchActivity.class);
    }

    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity takes the oldest intent not yet read, so each click is followed
        // before the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The intent is passed on so its extras reach the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.myTextViewTitle)).getText().toString();
    }
}
