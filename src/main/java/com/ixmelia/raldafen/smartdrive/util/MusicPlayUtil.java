package com.ixmelia.raldafen.smartdrive.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Drives the phone's music player with media keys. AudioManager hands them to the player that
 * holds the media session (or last played), as the keys of a headset would.
 */
public class MusicPlayUtil {

    public static void startMusicPlay(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    /**
     * Pauses, so that play resumes the same track.
     */
    public static void stopMusicPlay(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public static void nextMusicPlay(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public static void prevMusicPlay(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * A key press: down, then up.
     */
    private static void sendMediaKey(Context context, int keyCode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
