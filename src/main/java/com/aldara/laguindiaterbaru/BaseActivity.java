/*
 * Shared base for the screens that carry the player panel. A subclass sets its layout and calls
 * setupViews. onResume then registers playerReceiver and fills the panel from PlayerPrefs and
 * PlaybackNotifier.songList, and onPause unregisters the receiver. Each player broadcast redraws
 * the play and pause buttons and the song text, then calls onDataRefresh so a subclass can reload
 * its own data. Button taps go out as PlaybackNotifier broadcasts, not direct calls, and
 * handleSongClick starts MediaPlayService on a chosen song.
 */
package com.aldara.laguindiaterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.aldara.laguindiaterbaru.a.MessageNotifier;
import com.aldara.laguindiaterbaru.a.PlaybackNotifier;
import com.aldara.laguindiaterbaru.a.PlayerPrefs;
import com.aldara.laguindiaterbaru.h.Song;
import com.aldara.laguindiaterbaru.service.MediaPlayService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * A screen with the player panel. The panel follows MediaPlayService through its broadcasts and
 * controls it through PlaybackNotifier's.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    /**
     * Display width in pixels, read once in onCreate for subclasses to use.
     */
    protected int screenWidth;
    protected SlidingUpPanelLayout slidingPanel;
    private TextView songView;
    private TextView albumView;
    private View playButton;
    private View pauseButton;

    /**
     * Runs for each of the three actions registered in onResume; this order lets onDataRefresh see
     * a panel that is already current.
     */
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPlayerState();
            refreshPlayerViews();
            onDataRefresh();
        }
    };

    /**
     * Shared by the four buttons wired in setupViews; any view that is not play, pause or next is
     * taken as previous.
     */
    private View.OnClickListener controlListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == playButton) {
                PlaybackNotifier.sendPlayBroadcast(context);
            } else if (view == pauseButton) {
                PlaybackNotifier.sendPauseBroadcast(context);
            } else if (view.getId() == R.id.myButtonNext) {
                PlaybackNotifier.sendNextBroadcast(context);
            } else {
                PlaybackNotifier.sendPreviousBroadcast(context);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Finds the player panel of the content view; subclasses call it after setContentView, and
     * onResume fills it.
     */
    protected void setupViews() {
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slidingPanel);
        songView = (TextView) findViewById(R.id.myTextViewPlayerSong);
        albumView = (TextView) findViewById(R.id.myTextViewPlayerAlbum);
        playButton = findViewById(R.id.myButtonPlay);
        pauseButton = findViewById(R.id.myButtonPause);

        playButton.setOnClickListener(controlListener);
        pauseButton.setOnClickListener(controlListener);
        findViewById(R.id.myButtonNext).setOnClickListener(controlListener);
        findViewById(R.id.myButtonPrevious).setOnClickListener(controlListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered only while the screen is in front, and paired with the unregister in onPause
        // so each register has exactly one matching unregister.
        IntentFilter filter = new IntentFilter("com.aldara.laguindiaterbaru.service.BROADCAST_ACTION");
        filter.addAction("com.aldara.laguindiaterbaru.service.UPDATE_UI");
        filter.addAction("com.aldara.laguindiaterbaru.service.BROADCAST_BUFFER");
        registerReceiver(playerReceiver, filter);

        // Also the first fill; the service may have moved on while this screen was away.
        refreshPlayerState();
        refreshPlayerViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(playerReceiver);
    }

    protected void onDataRefresh() {
    }

    /**
     * Exactly one of play and pause is visible, and pause shows while PlayerPrefs says the service
     * is playing. setupViews must have run first, because the buttons come from it.
     */
    protected void refreshPlayerState() {
        boolean playing = PlayerPrefs.isPlaying(this);
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * The panel shows the current song while the service runs, and is hidden otherwise.
     */
    protected void refreshPlayerViews() {
        int current = PlayerPrefs.getCurrentSongItem(this);

        // The service sets this to 1 in its onCreate and to 0 in onDestroy. The bounds check keeps
        // get from throwing when the stored item is -1 or past the end of the list.
        if ((PlayerPrefs.getServiceOk(this) != 1) || (current < 0)
                || (current >= PlaybackNotifier.songList.size())) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            return;
        }

        Song song = PlaybackNotifier.songList.get(current);
        songView.setText(song.getTitle());
        albumView.setText(song.getAlbum());

        // Only a hidden panel is brought back, and only to collapsed, so a panel the user expanded
        // stays open.
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Plays the song: it joins the play list once, becomes the current item and the service
     * starts on it.
     */
    protected void handleSongClick(Song song) {
        if (!PlaybackNotifier.containsSong(song)) {
            PlaybackNotifier.songList.add(song);
        }

        // Matches by URL, so if several entries share it, the last one becomes current. Example:
        // for list [A, B], a click on new song C gives [A, B, C] with current item 2.
        for (int i = 0; i < PlaybackNotifier.songList.size(); i++) {
            if (PlaybackNotifier.songList.get(i).getUrl().equals(song.getUrl())) {
                PlayerPrefs.setCurrentSongItem(this, i);
            }
        }

        // onStartCommand plays the current item, so the item must be set before this call; a
        // service that is already running just switches song.
        startService(new Intent(this, MediaPlayService.class));
    }

    public void showMessage(String message) {
        MessageNotifier.getInstance(context).show(message);
    }
}
