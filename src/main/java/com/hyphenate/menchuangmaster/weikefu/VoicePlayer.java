/*
 * Plays one voice clip at a time through a single static MediaPlayer shared by all callers. play
 * creates the player on first use or resets it, then loads and starts the given URI. pause and
 * resume toggle a flag, so resume only restarts a clip that this class paused. release frees the
 * player, so the next play builds a new one.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.media.MediaPlayer;

public class VoicePlayer {

    private static MediaPlayer player;

    private static boolean paused = false; // if player paused

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static void play(String uri, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
                {
                    // Resetting here puts the shared player back to idle after an error, so the
                    // next play call can set a new source.
                    player.reset();
                    return false;
                }
            });

        } else {
            player.reset();
        }
        try
        {
            player.setAudioStreamType(3);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(uri);
            // prepare blocks the calling thread until the source is ready; any failure is printed
            // and nothing plays.
            player.prepare();
            player.start();
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
