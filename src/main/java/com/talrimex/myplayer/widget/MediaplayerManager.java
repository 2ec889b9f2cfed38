/*
 * Keeps at most one MediaPlayer in a static field. playSong first stops and releases whatever that
 * field holds, then prepares the new url asynchronously and starts it once it is ready. The
 * listener is called when the preview finishes, and also at once when the url cannot be set as a
 * data source, so callers see a single "ended" signal in both cases. stopPlaying ends the current
 * preview without calling its listener.
 */
package com.talrimex.myplayer.widget;

import android.media.MediaPlayer;

import com.talrimex.myplayer.util.Slog;

import java.io.IOException;

/**
 * Plays one preview at a time. Starting a preview stops the one playing; its listener hears when
 * the preview has ended.
 */
public class MediaplayerManager {

    private static final Slog log = new Slog("MediaplayerManager");

    private static MediaPlayer mediaPlayer;

    /**
     * Called on the main thread when a preview has played to its end (or could not be played).
     */
    public interface PreviewFinishedListener {
        void onPreviewCompleted();
    }

    public static void playSong(String url, final PreviewFinishedListener listener) {
        stopPlaying();

        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(url);
        } catch (IOException | IllegalArgumentException e) {
            // Reported like an error during playback, which MediaPlayer ends with a completion.
            log.show("Cannot play " + url + ": " + e);
            player.release();
            // The field is cleared so that a later stopPlaying does not touch the released player.
            mediaPlayer = null;
            listener.onPreviewCompleted();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // The completion may belong to an older player: if another preview started in the
                // meantime, the field already points at the newer player and must be left alone.
                if (mediaPlayer == mp) {
                    mediaPlayer = null;
                }
                listener.onPreviewCompleted();
            }
        });
        // prepareAsync returns at once, and onPrepared starts the player later, so playSong never
        // blocks while the stream loads.
        player.prepareAsync();
    }

    public static void stopPlaying() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // Still preparing: there is nothing to stop, release below ends it.
            }
            // release runs whether or not stop succeeded, and clearing the field lets the next
            // playSong start from nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
