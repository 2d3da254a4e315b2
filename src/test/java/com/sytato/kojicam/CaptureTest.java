/*
 * Robolectric tests that feed a fixed frame to the camera view and then press the shutter or the
 * volume key. Each one waits on the live Realm picture list for the new row. They then check the
 * stored files' sizes, the turning and mirroring, the auto-save copy, and that a held key takes
 * only one shot.
 */
package com.sytato.kojicam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;

import com.google.android.cameraview.CameraView;
import com.sytato.kojicam.models.Picture;
import com.sytato.kojicam.models.manual.PictureSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    @Test
    public void shutterStoresThreeFilesAndBothRows() throws Exception {
        MainActivity activity = AppDriver.launchCamera();
        // A 1000x800 landscape frame in one flat colour, so any sampled pixel shows what the
        // filter did.
        Bitmap frame = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 160, 60));
        ((CameraView) activity.findViewById(R.id.viewport)).setFrame(frame);
        // Counting from the current size keeps the checks valid when the database already holds
        // pictures.
        List<Picture> pictures = activity.realm.getPictureList();
        int before = pictures.size();

        activity.findViewById(R.id.photoButton).performClick();
        AppDriver.waitForPictures(pictures, before + 1);

        Picture picture = pictures.get(before);
        // the back camera of an upright phone turns the landscape frame a quarter
        Bitmap unfiltered = BitmapFactory.decodeFile(picture.getUrlNoFilter());
        assertEquals(800, unfiltered.getWidth());
        assertEquals(1000, unfiltered.getHeight());
        Bitmap filtered = BitmapFactory.decodeFile(picture.getUrl());
        assertEquals(800, filtered.getWidth());
        assertEquals(1000, filtered.getHeight());
        // The cover is the 800x1000 picture scaled to 40 percent, which gives 320x400.
        Bitmap cover = BitmapFactory.decodeFile(picture.getThumbnailUrl());
        assertEquals(320, cover.getWidth());
        assertEquals(400, cover.getHeight());
        // The centre pixel must differ between the two files, which proves the filtered file
        // really went through a filter.
        assertNotEquals(unfiltered.getPixel(400, 500), filtered.getPixel(400, 500));
        // Auto-save is off by default, so nothing is copied to the device's pictures folder.
        assertFalse(AppDriver.deviceCopy(picture).exists());

        boolean settingsStored = false;
        // The settings row shares the picture's id; OR-ing over all rows passes when any single
        // row matches.
        for (PictureSettings settings : Realm.getDefaultInstance().where(PictureSettings.class).findAll()) {
            settingsStored |= settings.realmGet$id().equals(picture.getId());
        }
        assertTrue(settingsStored);
    }

    @Test
    public void frontCameraTurnsAndMirrorsWhenSet() throws Exception {
        MainActivity activity = AppDriver.launchCamera();
        Settings.saveMirrorFeature(true);
        CameraView camera = activity.findViewById(R.id.viewport);
        activity.findViewById(R.id.switch_camera_button).performClick();
        // Builds a frame with a distinct colour in each quadrant, so the corner check reveals how
        // the frame was turned and flipped.
        byte[] jpeg = FilterRulesTest.quadrants(40, 20);
        camera.setFrame(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        List<Picture> pictures = activity.realm.getPictureList();
        int before = pictures.size();
        // Switching cameras keeps the shutter disabled for a while, so the test waits before
        // pressing it.
        AppDriver.idleFor(1000);

        activity.findViewById(R.id.photoButton).performClick();
        AppDriver.waitForPictures(pictures, before + 1);

        // the front camera of an upright phone turns the frame back a quarter, then mirrors it
        assertEquals("WGRB", FilterRulesTest.corners(BitmapFactory.decodeFile(pictures.get(before).getUrlNoFilter())));
    }

    @Test
    public void volumeKeyTakesOneShotPerPressAndAutoSaves() throws Exception {
        MainActivity activity = AppDriver.launchCamera();
        Settings.saveAutoSavePhotos(true);
        List<Picture> pictures = activity.realm.getPictureList();
        int before = pictures.size();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);

        // Returning true marks the key as consumed, so the system does not change the volume as
        // well.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        // A repeated down event while the key is still held must not take a second picture.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        AppDriver.waitForPictures(pictures, before + 1);
        AppDriver.idleFor(2000);
        // Even after the first shot is finished, another down event without a key-up adds nothing.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        Thread.sleep(500);
        AppDriver.idleFor(2000);
        assertEquals(before + 1, pictures.size());
        assertTrue(AppDriver.deviceCopy(pictures.get(before)).exists());

        // Releasing the key re-arms it, so the next press takes a second picture.
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        AppDriver.waitForPictures(pictures, before + 2);
    }
}
