/*
 * Plays one URL in a PlayerView with ExoPlayer, looping the item and toggling play and pause on
 * touch instead of showing playback controls. setup builds the player, binds it to the view and
 * starts playback. getCurrentPosition and getDuration dereference the player directly, so they
 * need setup to have run first. release drops the player and the view links, after which setup can
 * build them again.
 */
package com.melvenex.ui.camera;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public final class VideoPlayer {

    private final DataSource.Factory dataSourceFactory;

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private MediaSource mediaSource;

    /**
     * Only setup reads this, and nothing in the class writes it, so each setup seeks to 0.
     */
    private long position = 0L;

    public VideoPlayer(Context context) {
        this.dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Qoop"));
    }

    /**
     * Picks a media source from the content type inferred for the URI; only DASH, SmoothStreaming,
     * HLS and other (progressive) are handled.
     */
    private MediaSource createMediaSource(Uri uri){
        // ExoPlayer infers the type mainly from the path's extension, e.g. ".m3u8" as HLS and
        // ".mpd" as DASH, and anything unrecognised as TYPE_OTHER.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS: // SmoothStreaming
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER: // other (progressive)
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void pausePlayer(){
        // Pausing through playWhenReady keeps the loaded media and position, so resumePlayer
        // continues from the same spot.
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    private void resumePlayer(){
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    /**
     * The load control passes ExoPlayer's own default buffer durations explicitly. Calling setup
     * again without release builds a second player and overwrites the reference to the first.
     */
    public void setup(Context context, PlayerView playerView, String url) {
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                        DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                ).build();
        this.player =
                new SimpleExoPlayer.Builder(context)
                        .setLoadControl(loadControl)
                        .build();
        this.playerView = playerView;
        playerView.setPlayer(this.player);
        this.playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        this.playerView.setUseController(false);
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the toggle.
        this.playerView.setOnTouchListener((v, event) -> {
            if(player.getPlayWhenReady()) {
                pausePlayer();
            }
            else{
                resumePlayer();
            }
            return false;
        });
        // If the inferred type is none of the four handled ones, this throws after the player is
        // already built and bound to the view.
        mediaSource = createMediaSource(Uri.parse(url));
        // The seek comes before prepare so loading starts at the stored position.
        this.player.seekTo(position);
        this.player.prepare(mediaSource);
        this.player.setPlayWhenReady(true);
        // repeat the current item
        this.player.setRepeatMode(Player.REPEAT_MODE_ONE);
    }

    /**
     * A second call, or a call before setup, does nothing because player is null. The view's touch
     * listener goes too, as it toggles the player.
     */
    public void release() {
        if (player != null) {
            playerView.setOnTouchListener(null);
            player.release();
            player = null;
            mediaSource = null;
            playerView = null;
        }
    }

    /**
     * Does nothing before setup or after release, when player is null.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }
}
