/*
 * Types a query into SearchActivity and checks that the list shows only the matching titles,
 * whatever their favourite or recent flags. It then checks that tapping one adds it to the play
 * list and starts a service.
 */
package com.aldara.laguindiaterbaru;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.aldara.laguindiaterbaru.a.PlaybackNotifier;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTest {

    @Test
    public void searchListsTheMatchingTitlesAndPlaysATappedOne() {
        store(1, "Rain song", true, 0);
        store(2, "Sunny day", false, 1);
        store(3, "After the rain", false, 1);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);

        ((EditText) activity.findViewById(R.id.myEditTextSearch)).setText("rain");
        // The lower-case query also matches "Rain song", so the match ignores case; "Sunny day" is
        // left out.
        assertEquals(Arrays.asList("After the rain", "Rain song"), shownTitles(list));

        // Row 1 is "Rain song".
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Rain song"), titles(PlaybackNotifier.songList));
        // Only checks that some service was started.
        assertNotNull(shadowOf(activity).getNextStartedService());
    }
}
