package com.sytato.kojicam;

import android.Manifest;
import android.widget.ImageButton;

import com.google.android.cameraview.CameraView;
import com.sytato.kojicam.models.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: MainActivity launched by Robolectric with the camera granted. It presses
 * the shutter once and prints what the camera screen shows and what was stored. Not part of the
 * test suite; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        CameraView camera = activity.findViewById(R.id.viewport);
        System.out.println("MainActivity started; camera opened: " + camera.isCameraOpened());

        List<Picture> pictures = activity.realm.getPictureList();
        int before = pictures.size();
        ((ImageButton) activity.findViewById(R.id.photoButton)).performClick();
        AppDriver.waitForPictures(pictures, before + 1);
        for (Picture picture : pictures) {
            System.out.println("Picture " + picture.getId() + ": " + new File(picture.getUrlNoFilter()).length() + " bytes unfiltered, "
                    + new File(picture.getUrl()).length() + " bytes filtered, cover " + picture.getThumbnailUrl());
        }
    }
}
