/*
 * Keeps a single shared MediaPlayer. play releases any earlier one before starting the new path,
 * and completion or failure releases it too, so player is non-null only while a message is loaded.
 */
package app.videocall;

import android.media.MediaPlayer;

import org.xutils.common.util.LogUtil;

/**
 * Plays one voice message at a time.
 */
public class AudioPlayerManager {
    private static final AudioPlayerManager instance = new AudioPlayerManager();
    private MediaPlayer player;

    public static AudioPlayerManager getInstance() {
        return instance;
    }

    public void play(String path) {
        // Releasing the earlier player first means a new message cuts off the one playing.
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // When playback ends, stop releases the player, so isPlaying turns false.
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtil.e("play failed: " + e.getMessage());
            // A failed set-up is released at once and leaves no player behind.
            stop();
        }
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states. It is ignored so
                // release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
