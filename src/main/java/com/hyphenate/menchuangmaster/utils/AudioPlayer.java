/*
 * Plays audio from an open file through one MediaPlayer that the whole app shares via the
 * singleton. Starting a new clip first notifies the stop listener so whatever showed the replaced
 * clip can reset, and a clip ending on its own reaches the same listener. loadDuration works
 * separately with a temporary player.
 */
package com.hyphenate.menchuangmaster.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.hyphenate.menchuangmaster.app.MApplication;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer {

    private static AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private OnStopListener stopListener;

    private AudioPlayer() {

    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is both attached to completion and kept for play, so it fires when a clip ends
     * by itself and when another clip replaces it.
     */
    public void setOnStopListener(final OnStopListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onStop();
                }
            });
        }
        stopListener = listener;
    }

    public interface OnStopListener {
        public void onStop();
    }

    /**
     * reset is needed before setDataSource can be called again; prepare is synchronous and blocks
     * the calling thread until the file is ready. An IOException is only logged, and playback does
     * not start.
     */
    public void play(FileInputStream fis) {
        try {
            if (stopListener != null) {
                stopListener.onStop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("MediaUtil", "play error:" + e);
        }
    }

    /**
     * Stops only while something is playing; this path does not call the stop listener.
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Returns the length in milliseconds, or 0 when MediaPlayer.create cannot open the URI; the
     * temporary player is released before returning.
     */
    public long loadDuration(String uriString) {
        MediaPlayer player = MediaPlayer.create(MApplication.getInstance(), Uri.parse(uriString));
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        player.release();
        return duration;
    }
}
