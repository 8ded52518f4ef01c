package com.melvenex.ui.camera;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import d.f.a.b.a1;
import d.f.a.b.b3.f0;
import d.f.a.b.b3.k0;
import d.f.a.b.e3.n;
import d.f.a.b.e3.u;
import d.f.a.b.f3.q0;
import d.f.a.b.n2;

public final class VideoPlayer {

    private final n.a dataSourceFactory;

    private n2 player;
    private PlayerView playerView;
    private f0 mediaSource;

    private long position = 0L;

    public VideoPlayer(Context context) {
        this.dataSourceFactory =
                new u(context, q0.h0(context, "Qoop"));
    }

    /**
     * Picks a media source from the type code returned for the URI; only codes 0, 1, 2 and 4 are
     * handled.
     */
    private f0 createMediaSource(Uri uri){
        int type = q0.j0(uri);
        switch (type) {
            case 0: // DASH
                return new DashMediaSource.Factory(dataSourceFactory).a(uri);
            case 1: // SmoothStreaming
                return new SsMediaSource.Factory(dataSourceFactory).a(uri);
            case 2: // HLS
                return new HlsMediaSource.Factory(dataSourceFactory).a(uri);
            case 4: // other (progressive)
                return new k0.b_2(dataSourceFactory).a(uri);
            // Any other code throws, and setup then fails after the player is already attached to
            // the view.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void pausePlayer(){
        player.x(false);
        player.B();
    }

    private void resumePlayer(){
        player.x(true);
        player.B();
    }

    /**
     * Only valid between setup and release; player is null before setup and after release.
     */
    public long getCurrentPosition() {
        return player.W();
    }

    public long getDuration() {
        return player.L();
    }

    public void setup(Context context, PlayerView playerView, String url) {
        new a1.a()
                .a(
                        50000,
                        50000,
                        2500,
                        5000
                );
        n2 player1 =
                new n2.b_2(context)
                        .z();
        this.player = player1;
        this.playerView = playerView;
        playerView.setPlayer(player1);
        this.playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        this.playerView.setUseController(false);
        // Each touch toggles play and pause. Returning false leaves the event unconsumed, so other
        // touch handling still sees it.
        this.playerView.setOnTouchListener((v, event) -> {
            if(player.C()) {
                pausePlayer();
            }
            else{
                resumePlayer();
            }
            return false;
        });
        mediaSource = createMediaSource(Uri.parse(url));
        // Playback starts from the stored position, 0 unless the field was changed.
        this.player.t(position);
        this.player.d1(mediaSource);
        this.player.x(true);
        // repeat the current item
        this.player.G(1);
    }

    /**
     * A second call, or a call before setup, does nothing because player is null.
     */
    public void release() {
        if (player != null) {
            player.f1();
            player = null;
            mediaSource = null;
            playerView = null;
        }
    }

    /**
     * Ignored before setup and after release.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.x(playWhenReady);
        }
    }
}
