/*
 * Start screen. After the base class wires the player panel, it puts the app name in the toolbar.
 * Its buttons open the favourites list, the recently played list or feedback, and the menu opens
 * search.
 */
package com.aldara.laguindiaterbaru;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * The start screen: it leads to favourites, recently played, feedback and search.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupViews();
    }

    @Override
    protected void setupViews() {
        // Super runs first, so the player panel is wired before this screen's own views.
        super.setupViews();

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // The toolbar's built-in title is hidden, and the app name goes in its custom text view
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.myTextViewTitle)).setText(getString(R.string.app_name));

        findViewById(R.id.myButtonFavourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openList(true);
            }
        });
        findViewById(R.id.myButtonRecentlyPlayed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openList(false);
            }
        });
        findViewById(R.id.myButtonFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
            }
        });
    }

    // FavouriteActivity shows the favourites when TYPE is true, else the recently played songs.
    private void openList(boolean showFavourites) {
        Intent intent = new Intent(this, FavouriteActivity.class);
        intent.putExtra("TYPE", showFavourites);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        // Items other than search keep the default handling.
        return super.onOptionsItemSelected(item);
    }
}
