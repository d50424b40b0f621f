/*
 * RecyclerView adapter for song rows over a list that the caller owns and keeps. Binding fills a
 * SongHolder from the Song and attaches two listeners. A row tap goes to the click listener. The
 * favourite box flips the song's mark, writes the whole song to FavouriteStore, reports a new
 * favourite through PlaybackNotifier and hands the row position to the change listener, which
 * decides how to redraw.
 */
package com.aldara.laguindiaterbaru.b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldara.laguindiaterbaru.R;
import com.aldara.laguindiaterbaru.a.PlaybackNotifier;
import com.aldara.laguindiaterbaru.d.FavouriteStore;
import com.aldara.laguindiaterbaru.g.OnItemChangedListener;
import com.aldara.laguindiaterbaru.g.OnItemClickListener;
import com.aldara.laguindiaterbaru.h.Song;

import java.util.List;

/**
 * Song rows with title, album and a favourite toggle. The list is the caller's own, so the caller
 * refills it and notifies.
 */
public class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.SongHolder> {
    private Context context;
    private List<Song> items;
    private OnItemChangedListener changedListener;
    private OnItemClickListener clickListener;

    public FavouritesAdapter(Context context, List<Song> items,
                             OnItemChangedListener changedListener,
                             OnItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.changedListener = changedListener;
        this.clickListener = clickListener;
    }

    public List<Song> getItems() {
        return items;
    }

    /**
     * position must be a valid index; the removal animation plays because the list change and the
     * notify agree on the same position.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself while the parent still
        // supplies its layout params.
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongHolder holder, int position) {
        final Song song = items.get(position);
        holder.titleView.setText(song.getTitle());
        holder.albumView.setText(song.getAlbum());
        holder.favouriteBox.setChecked(song.isFavourite());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(song);
            }
        });
        holder.favouriteBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled itself on the tap, so flipping the song's mark
                // keeps the two in step.
                song.setFavourite(!song.isFavourite());
                FavouriteStore.getInstance(context).updateSong(song);
                if (song.isFavourite()) {
                    // Counted only when a song becomes a favourite, not when it is unmarked.
                    PlaybackNotifier.submitFavoritingCount(context, song);
                }
                // getAdapterPosition gives the current position even after other rows have moved,
                // or RecyclerView.NO_POSITION (-1) if the row is gone.
                changedListener.onItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Looks up the three row views once per holder instead of on every bind.
     */
    static class SongHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView albumView;
        CheckBox favouriteBox;

        SongHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.myTextViewSongTitle);
            albumView = (TextView) itemView.findViewById(R.id.myTextViewSongAlbum);
            favouriteBox = (CheckBox) itemView.findViewById(R.id.myCheckBoxFavourite);
        }
    }
}
