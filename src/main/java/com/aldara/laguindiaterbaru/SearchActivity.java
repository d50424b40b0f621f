/*
 * Search screen: each edit of the toolbar field reruns a title search in FavouriteStore and shows
 * the hits above the player panel. items is the same list object the adapter holds, so search
 * refills it in place and notifies rather than replacing it. Tapping a hit plays it through
 * handleSongClick, and toggling its favourite box redraws the list.
 */
package com.aldara.laguindiaterbaru;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.aldara.laguindiaterbaru.b.FavouritesAdapter;
import com.aldara.laguindiaterbaru.d.FavouriteStore;
import com.aldara.laguindiaterbaru.g.OnItemChangedListener;
import com.aldara.laguindiaterbaru.g.OnItemClickListener;
import com.aldara.laguindiaterbaru.h.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored songs whose title holds the text typed in the toolbar.
 */
public class SearchActivity extends BaseActivity {
    FavouritesAdapter adapter;
    /**
     * Shared with the adapter by reference; if this field were given a new list, the adapter would
     * keep showing the old one.
     */
    List<Song> items = new ArrayList<Song>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        adapter = new FavouritesAdapter(this, items,
                new OnItemChangedListener() {
                    @Override
                    public void onItemChanged(int result) {
                        // The adapter has already updated the song object, so a redraw is all this
                        // needs.
                        adapter.notifyDataSetChanged();
                    }
                }, new OnItemClickListener() {
            @Override
            public void onItemClick(Song item) {
                handleSongClick(item);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ((EditText) findViewById(R.id.myEditTextSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, typed or pasted, and trims surrounding spaces, so "
                // rock " searches for "rock".
                search(s.toString().trim());
            }
        });
    }

    // An empty text lists nothing rather than every stored song.
    private void search(String text) {
        items.clear();
        if (text.length() > 0) {
            items.addAll(FavouriteStore.getInstance(this).searchSongs(text));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in setupViews, closes this screen and returns to the one
        // below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
