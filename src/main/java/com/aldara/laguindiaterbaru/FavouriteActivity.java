/*
 * Shows either the favourite songs or the recently played songs in a grid, choosing between them
 * from the boolean "TYPE" intent extra read in onCreate. That flag is read before setupViews,
 * which uses it for the toolbar title, and before loadItems, which uses it to pick the
 * FavouriteStore query and refill the list the FavouritesAdapter was built on. Swiping a card left
 * removes it from the grid and either updates or deletes the stored song, depending on whether the
 * song still belongs to the other list. Back first collapses an open sliding player panel before
 * leaving.
 */
package com.aldara.laguindiaterbaru;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.a.a.c;
import com.aldara.laguindiaterbaru.a.ViewUtils;
import com.aldara.laguindiaterbaru.b.FavouritesAdapter;
import com.aldara.laguindiaterbaru.componentui.SpacingDecoration;
import com.aldara.laguindiaterbaru.d.FavouriteStore;
import com.aldara.laguindiaterbaru.g.OnItemChangedListener;
import com.aldara.laguindiaterbaru.g.OnItemClickListener;
import com.aldara.laguindiaterbaru.h.Song;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import soundofmusic.ads.e.b;

public class FavouriteActivity extends BaseActivity {
    private LinearLayoutManager layoutManager;
    private TextView titleView;

    public FavouritesAdapter adapter;
    /**
     * False, the value when the intent carries no extras, selects the recently played list; it is
     * set once in onCreate before any view is built.
     */
    boolean showFavourites = false;
    FavouriteStore favouriteStore;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter in setupViews, so loadItems changes it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    List<Song> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        c.a(this);

        setContentView(R.layout.activity_favourite);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getBoolean yields false when the "TYPE" key is absent, so a missing key falls back
            // to recently played.
            showFavourites = extras.getBoolean("TYPE");
        }

        favouriteStore = FavouriteStore.getInstance(this);

        // setupViews has to run before loadItems, because loadItems fills items and calls
        // notifyDataSetChanged on the adapter created there.
        setupViews();
        loadItems();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        c.b(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.c(this);
    }



    @Override
    protected void setupViews() {
        super.setupViews();

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = (TextView)toolbar.findViewById(R.id.myTextViewTitle);

        if (showFavourites) {
            titleView.setText(getString(R.string.favourites));
        } else {
            titleView.setText(getString(R.string.recently_played));
        }

        items = new ArrayList<Song>();

        // Item changes reported by the adapter redraw the grid and then call the inherited
        // refreshPlayerState and refreshPlayerViews; clicks go to handleSongClick.
        adapter = new FavouritesAdapter(this, items,
                new OnItemChangedListener() {
                    @Override
                    public void onItemChanged(int result) {
                        adapter.notifyDataSetChanged();
                        refreshPlayerState();
                        refreshPlayerViews();
                    }
                }, new OnItemClickListener() {
            @Override
            public void onItemClick(Song item) {
                handleSongClick(item);
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        // The column count is the integer quotient screenWidth / 320, e.g. a width of 1080 gives 3
        // columns and 720 gives 2.
        layoutManager = new GridLayoutManager(this, this.screenWidth / 320);
        recyclerView.setLayoutManager(layoutManager);

        // Passes a 3dp spacing, converted to pixels for this screen by ViewUtils.dpToPx, to
        // SpacingDecoration.
        recyclerView.addItemDecoration(new SpacingDecoration(1, ViewUtils.dpToPx(this, 3), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        attachSwipeToDelete();
    }

    /**
     * Registers an ItemTouchHelper that allows only left swipes and no drag directions; the
     * callback creates its drawables lazily on the first draw.
     */
    private void attachSwipeToDelete() {
        /* enable swipe to delete */
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            // Filled by initDrawables on the first onChildDraw, guarded by the initialized flag,
            // so the resources are loaded once per callback instance.
            Drawable background;
            Drawable deleteIcon;
            int iconMargin;
            boolean initialized;

            private void initDrawables() {
                background = new ColorDrawable(Color.parseColor("#FF1A49"));
                deleteIcon = ContextCompat.getDrawable(FavouriteActivity.this.context, R.drawable.ic_bin);
                // Tints the bin icon white so it stands out on the swipe background.
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                iconMargin = (int) getResources().getDimension(R.dimen.ic_clear_margin);

                initialized = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses every reorder move.
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                viewHolder.getAdapterPosition();

                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                // Position in the adapter at the moment of the swipe; it indexes
                // adapter.getItems() in every branch below.
                int position = viewHolder.getAdapterPosition();

                FavouritesAdapter adapter = (FavouritesAdapter)recyclerView.getAdapter();
                // A song can sit in both lists: in the favourites view it is only unfavourited and
                // updated when its recent flag is 1, otherwise its row is deleted; in the recent
                // view its recent flag is cleared if it is still a favourite, otherwise deleted.
                // E.g. a favourite with recent flag 1 swiped away here stays stored and still
                // shows under recently played.
                if (showFavourites) {
                    if (adapter.getItems().get(position).getRecentFlag() == 1) {
                        adapter.getItems().get(position).setFavourite(false);
                        favouriteStore.updateSong(adapter.getItems().get(position));
                    } else {
                        favouriteStore.deleteSong(adapter.getItems().get(position).getId());
                    }
                } else {
                    if (adapter.getItems().get(position).isFavourite()) {
                        adapter.getItems().get(position).setRecentFlag(0);
                        favouriteStore.updateSong(adapter.getItems().get(position));
                    } else {
                        favouriteStore.deleteSong(adapter.getItems().get(position).getId());
                    }
                }

                // The card leaves the visible list whichever store branch ran.
                adapter.removeItem(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                int position = viewHolder.getAdapterPosition();

                // -1 is RecyclerView.NO_POSITION, seen while the holder is being removed or its
                // data is stale; nothing is drawn then.
                if (position == -1) {
                    return;
                }

                if (!initialized) {
                    initDrawables();
                }

                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // The bounds above use the negative dX of a left swipe, so the colour fills only
                // the strip the item has moved off, e.g. dX -120 on a row whose right edge is 1080
                // fills 960 to 1080.
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();

                // Centres the icon vertically at its intrinsic size and pins it iconMargin from
                // the row's right edge, e.g. a 200px row with a 48px icon gives top = row top +
                // 76.
                int top = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int right = itemView.getRight() - iconMargin;
                int left = right - intrinsicWidth;
                int bottom = top + intrinsicHeight;

                deleteIcon.setBounds(left, top, right, bottom);
                deleteIcon.draw(c);

                // The default implementation translates the item view by dX, which produces the
                // sliding motion over the background drawn above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, so the search action reports the menu item as handled.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            case R.id.action_search:
                openSearch();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main, menu);

        return true;
    }

    // Open Search Activity
    private void openSearch(){
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Reloads from FavouriteStore according to showFavourites and refills items in place; a null
     * or empty result leaves the list empty and shows the empty-list message before the grid is
     * refreshed.
     */
    public void loadItems() {
        List<Song> dbItems;

        if (showFavourites) {
            dbItems = favouriteStore.getFavourites();
        } else {
            dbItems = favouriteStore.getRecentlyPlayed();
        }

        items.clear();

        if ((dbItems != null) && (dbItems.size() > 0)) {
            items.addAll(dbItems);
        }

        if ((items == null) || (items.size() == 0)) {
            showMessage(getString(R.string.empty_list));
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // An expanded or anchored player panel is collapsed and consumes the back press; only
        // otherwise does the activity go back.
        if ((slidingPanel != null) &&
                ((slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) ||
                    (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED))) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            b.d(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();

        // Guards against a refresh delivered before setupViews has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
