/*
 * Lazily builds one SoundPool shared app-wide and loads the flash and shutter clips when it is
 * constructed. The flash clip's stream id is kept so stopFlashSound can cut it short; the shutter
 * clip plays and is not tracked.
 */
package com.sytato.kojicam.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.sytato.kojicam.R;

/**
 * The camera's sounds, loaded once for the whole app.
 */
public class SoundPoolManager {

    private static SoundPoolManager instance;

    private final SoundPool soundPool;
    private final int flashSound;
    private final int shutterSound;
    private int flashStream;

    private SoundPoolManager(Context context) {
        // Plays at most two streams at once; a further play makes the pool stop one of them.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        flashSound = soundPool.load(context, R.raw.flash, 1);
        shutterSound = soundPool.load(context, R.raw.shutter, 1);
    }

    public static synchronized SoundPoolManager getInstance(Context context) {
        if (instance == null) {
            // Holds the application context so the singleton never keeps an activity alive.
            instance = new SoundPoolManager(context.getApplicationContext());
        }
        return instance;
    }

    public void playFlashSound() {
        flashStream = soundPool.play(flashSound, 1, 1, 1, 0, 1);
    }

    public void stopFlashSound() {
        // 0 means no stream is recorded (play also returns 0 when it fails), so stop only runs for
        // a real stream.
        if (flashStream != 0) {
            soundPool.stop(flashStream);
            flashStream = 0;
        }
    }

    public void playPhotoShot() {
        soundPool.play(shutterSound, 1, 1, 1, 0, 1);
    }
}
