package com.sytato.kojicam;

import android.Manifest;
import android.os.Environment;

import com.sytato.kojicam.models.Picture;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: starts the camera screen with its permissions granted and
 * waits for the work of the background thread.
 */
final class AppDriver {

    static MainActivity launchCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(300);
        return activity;
    }

    static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the live list holds that many pictures, for ten seconds at most.
     */
    static void waitForPictures(List<Picture> pictures, int count) throws InterruptedException {
        for (int i = 0; i < 200 && pictures.size() != count; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("timed out", count, pictures.size());
    }

    /**
     * Where Utils.savePhoto copies the picture in the device's pictures.
     */
    static File deviceCopy(Picture picture) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KojiCam"),
                new File(picture.getUrl()).getName());
    }
}
