/*
 * Robolectric tests that press the camera screen's buttons and check three things: the stored
 * Settings values, the icons shown and the state of the camera view. They cover the self-timer and
 * its cancel, the flash modes, the camera switch and the light-leak and tint pickers. They also
 * cover the settings dialog, the rating prompt, turning the controls with the device, interstitial
 * reloads and installer checks. AppDriver runs the main looper so posted work and delays can be
 * tested without real waiting.
 */
package com.sytato.kojicam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.cameraview.CameraView;
import com.suke.widget.SwitchButton;
import com.sytato.kojicam.models.Picture;
import com.sytato.kojicam.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Compares pixels instead of drawable objects, so a view that was given a fresh copy of the
     * resource still matches; both drawables must be BitmapDrawable or the casts throw.
     */
    private static boolean shows(View view, int drawable) {
        BitmapDrawable expected = (BitmapDrawable) view.getContext().getResources().getDrawable(drawable, null);
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().sameAs(expected.getBitmap());
    }

    @Test
    public void timerCyclesAndItsCountdownTakesThePictureUnlessTapped() throws Exception {
        MainActivity activity = AppDriver.launchCamera();
        View timer = activity.findViewById(R.id.timer);
        // One tap moves the timer from option 0 to option 1, the 3-second countdown.
        timer.performClick();
        assertEquals(1, Settings.getTimerOption());
        assertTrue(shows(timer, R.drawable.timer_3));
        List<Picture> pictures = activity.realm.getPictureList();
        int before = pictures.size();

        View shutter = activity.findViewById(R.id.photoButton);
        shutter.performClick();
        // The countdown runs in a dialog whose view is the digits; a second later it reads 00:02
        // and no picture has been taken yet.
        AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
        TextView digits = (TextView) shadowOf(countdown).getView();
        assertEquals("00:03", digits.getText().toString());
        AppDriver.idleFor(1000);
        assertEquals("00:02", digits.getText().toString());
        assertEquals(before, pictures.size());
        // Three seconds in total close the dialog and start the capture.
        AppDriver.idleFor(2000);
        assertFalse(countdown.isShowing());
        AppDriver.waitForPictures(pictures, before + 1);
        AppDriver.idleFor(2000);

        shutter.performClick();
        countdown = ShadowAlertDialog.getLatestAlertDialog();
        // The shutter has no click listener while the countdown runs, so extra taps cannot start a
        // second one.
        assertFalse(shutter.hasOnClickListeners());
        // Tapping the countdown cancels it; the shutter gets its listener back on the next pass of
        // the looper.
        shadowOf(countdown).getView().performClick();
        assertFalse(countdown.isShowing());
        AppDriver.idleFor(10);
        assertTrue(shutter.hasOnClickListeners());
        AppDriver.idleFor(5000);
        // The sleep gives background work time to finish, so the unchanged count shows that
        // cancelling stopped the shot.
        Thread.sleep(500);
        AppDriver.idleFor(100);
        assertEquals(before + 1, pictures.size());

        // The option goes on to 2 (10 seconds), then wraps back to 0.
        timer.performClick();
        assertTrue(shows(timer, R.drawable.timer_10));
        timer.performClick();
        assertEquals(0, Settings.getTimerOption());
        assertTrue(shows(timer, R.drawable.timer_0));
    }

    @Test
    public void flashPicksItsModeAndTheFrontCameraUsesTheScreen() {
        MainActivity activity = AppDriver.launchCamera();
        CameraView camera = activity.findViewById(R.id.viewport);
        View flash = activity.findViewById(R.id.flash);
        // Taps alternate between flash on and flash off, and the icon and the camera mode change
        // together.
        flash.performClick();
        assertTrue(shows(flash, R.drawable.flash_on));
        assertEquals(CameraView.FLASH_ON, camera.getFlash());
        flash.performClick();
        assertTrue(shows(flash, R.drawable.flash_off));
        assertEquals(CameraView.FLASH_OFF, camera.getFlash());

        // With the torch setting on, the "on" state sends FLASH_TORCH to the camera instead of
        // FLASH_ON.
        Settings.setTorchFlash(true);
        flash.performClick();
        assertEquals(CameraView.FLASH_TORCH, camera.getFlash());

        // The front camera gets no camera flash; while it takes a shot, a full-screen view lights
        // up instead and is gone again within half a second.
        activity.findViewById(R.id.switch_camera_button).performClick();
        assertEquals(CameraView.FLASH_OFF, camera.getFlash());
        AppDriver.idleFor(1000);
        activity.findViewById(R.id.photoButton).performClick();
        View screen = activity.findViewById(R.id.front_flash_screen);
        assertEquals(View.VISIBLE, screen.getVisibility());
        AppDriver.idleFor(500);
        assertEquals(View.GONE, screen.getVisibility());
    }

    @Test
    public void switchTurnsTheCameraAndHidesWithoutAFrontCamera() {
        MainActivity activity = AppDriver.launchCamera();
        CameraView camera = activity.findViewById(R.id.viewport);
        View shutter = activity.findViewById(R.id.photoButton);
        // Switching cameras opens the front camera and removes the shutter's listener for up to a
        // second.
        activity.findViewById(R.id.switch_camera_button).performClick();
        assertEquals(CameraView.FACING_FRONT, camera.getFacing());
        assertTrue(camera.isCameraOpened());
        assertFalse(shutter.hasOnClickListeners());
        AppDriver.idleFor(1000);
        assertTrue(shutter.hasOnClickListeners());
        activity.findViewById(R.id.switch_camera_button).performClick();
        assertEquals(CameraView.FACING_BACK, camera.getFacing());

        // Relaunching on a device without a front camera hides the whole switch control.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
        activity = AppDriver.launchCamera();
        assertEquals(View.GONE, activity.findViewById(R.id.switch_camera_frame).getVisibility());
    }

    @Test
    public void lightLeakToggles() {
        MainActivity activity = AppDriver.launchCamera();
        View lightLeak = activity.findViewById(R.id.lightleak);
        // The icon starts as on, matching the light-leak default in Settings.
        assertTrue(shows(lightLeak, R.drawable.lightleaks_on));
        lightLeak.performClick();
        assertFalse(Settings.isEffectLightleakEnabled());
        assertEquals(activity.getString(R.string.lightleak_effect_off), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(lightLeak, R.drawable.lightleaks_off));
        lightLeak.performClick();
        assertTrue(Settings.isEffectLightleakEnabled());
        assertEquals(activity.getString(R.string.lightleak_effect_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tintPickerHighlightsTheCurrentTintAndPicksItsCode() {
        MainActivity activity = AppDriver.launchCamera();
        View picker = activity.findViewById(R.id.color_filter);
        // Swatch i stores codes[i], so code 2 is never chosen; the loop runs from swatch 4 down to
        // swatch 0, so it ends on no tint.
        int[] swatches = {R.id.color_filter_layout0, R.id.color_filter_layout1, R.id.color_filter_layout2,
                R.id.color_filter_layout3, R.id.color_filter_layout4};
        int[] codes = {0, 1, 3, 4, 5};
        for (int i = swatches.length - 1; i >= 0; i--) {
            picker.performClick();
            assertEquals(View.VISIBLE, activity.findViewById(swatches[i]).getVisibility());
            // The picker button hides while the swatches are open, and picking a swatch closes
            // them.
            assertEquals(View.INVISIBLE, picker.getVisibility());
            activity.findViewById(swatches[i]).performClick();
            assertEquals(codes[i], Settings.getColorFilter());
            assertEquals(View.INVISIBLE, activity.findViewById(swatches[i]).getVisibility());
            // Only code 0 shows the "none" icon; every tint shows the "selected" icon.
            assertTrue(shows(picker, i == 0 ? R.drawable.color_filter_none : R.drawable.color_filter_selected));
        }

        // Code 4 belongs to swatch 3, so opening the picker marks that swatch with a bitmap
        // background and leaves the others unmarked.
        Settings.setColorFilter(4);
        picker.performClick();
        assertTrue(activity.findViewById(R.id.color_filter_layout3).getBackground() instanceof BitmapDrawable);
        assertFalse(activity.findViewById(R.id.color_filter_layout1).getBackground() instanceof BitmapDrawable);
    }

    private static AlertDialog openSettings(MainActivity activity) {
        activity.findViewById(R.id.settings).performClick();
        // Idling lets the dialog appear before it is fetched.
        AppDriver.idleFor(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void settingsDialogWritesAtOnceAndShowsWhatWasSaved() {
        MainActivity activity = AppDriver.launchCamera();
        AlertDialog dialog = openSettings(activity);
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        ((SwitchButton) dialog.findViewById(R.id.torch_flash)).setChecked(true);
        ((SwitchButton) dialog.findViewById(R.id.high_res)).setChecked(true);
        ((SwitchButton) dialog.findViewById(R.id.date_stamp_movable)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.date_stamp_format)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.date_stamp_year)).setSelection(3);
        ((Spinner) dialog.findViewById(R.id.filter_theme)).setSelection(3);
        ((Spinner) dialog.findViewById(R.id.back_camera_correction)).setSelection(2);
        // Each control writes its setting the moment it changes, with no save button.
        AppDriver.idleFor(100);
        assertTrue(Settings.isTorchFlash());
        assertTrue(Settings.getUseHighResolution());
        assertTrue(Settings.getDateStampAtBottom());
        // Format position 2 maps to DATE_STAMP_FORMATS[2].
        assertEquals("dd MM yy", Settings.getDateStampFormat());
        // Year position 3 is stored as the current year less 3.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 3, Settings.getDateStampYear());
        assertEquals(3, Settings.getFilterThemeId());
        // Correction position 2 maps to ROTATION_CORRECTION_VALUES[2], 180 degrees.
        assertEquals(180, Settings.getBackCameraRotationCorrection());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        // Reopening the dialog reads the stored values back into the controls, and auto-save still
        // shows its default of off.
        dialog = openSettings(activity);
        assertTrue(((SwitchButton) dialog.findViewById(R.id.torch_flash)).isChecked());
        assertFalse(((SwitchButton) dialog.findViewById(R.id.auto_save)).isChecked());
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.date_stamp_format)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.date_stamp_year)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.back_camera_correction)).getSelectedItemPosition());

        // Rate opens the app's store page; feedback starts a SENDTO mail; invite wraps a share
        // intent in a chooser, and its text names the app's package.
        dialog.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.sytato.kojicam", shadowOf(activity).getNextStartedActivity().getDataString());
        openSettings(activity).findViewById(R.id.feedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        openSettings(activity).findViewById(R.id.invite).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("com.sytato.kojicam"));
    }

    @Test
    public void ratingDialogShowsOnTheSeventhLaunchAndItsFormSendsMail() {
        // The launch counter lives in shared preferences, so it carries over between these
        // activities; launches one to six show no rating prompt.
        for (int launch = 1; launch < 7; launch++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            Dialog latest = ShadowDialog.getLatestDialog();
            assertFalse(latest instanceof RatingDialog && latest.isShowing());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        // A one-star rating with typed feedback makes the form's submit button send a SENDTO mail
        // whose body is that text.
        rating.getRatingBarView().setRating(1);
        ((TextView) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Too dark");
        rating.getFormSumbitTextView().performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Too dark", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void controlsTurnTheShortWayWithTheDevice() throws Exception {
        MainActivity activity = AppDriver.launchCamera();
        // Reflection reads RotationAvareActivity's private listener so the test can feed
        // orientation readings to it directly.
        Field field = RotationAvareActivity.class.getDeclaredField("mOrientationEventListener");
        field.setAccessible(true);
        android.view.OrientationEventListener listener = (android.view.OrientationEventListener) field.get(activity);
        View timer = activity.findViewById(R.id.timer);

        // A reading of 80 turns the controls to 270. A reading of 10 then gives 360 rather than 0,
        // because 360 is the equal angle nearest 270. The reading -1 is ignored. A reading of 280
        // then gives 450, the equal angle nearest 360.
        listener.onOrientationChanged(80);
        AppDriver.idleFor(1000);
        assertEquals(270f, timer.getRotation(), 0.1f);
        listener.onOrientationChanged(10);
        AppDriver.idleFor(1000);
        assertEquals(360f, timer.getRotation(), 0.1f);
        listener.onOrientationChanged(-1);
        listener.onOrientationChanged(280);
        AppDriver.idleFor(1000);
        assertEquals(450f, activity.findViewById(R.id.settings).getRotation(), 0.1f);
    }

    @Test
    public void correctAngleTakesTheNearestEqualAngle() {
        // For example, correctAngle(0, 700): (0-700) % 360 is -340; adding 540 gives 200; 200 %
        // 360 is 200; less 180 gives 20; 700 + 20 is 720.
        assertEquals(360, (int) Utils.correctAngle(0, 270));
        assertEquals(-90, (int) Utils.correctAngle(270, 0));
        assertEquals(450, (int) Utils.correctAngle(90, 360));
        assertEquals(180, (int) Utils.correctAngle(180, 90));
        assertEquals(720, (int) Utils.correctAngle(0, 700));
    }

    @Test
    public void interstitialIsRetriedEveryTimeFromTheThirdWhileNoneIsLoaded() {
        MainActivity activity = AppDriver.launchCamera();
        // The first two calls keep the same ad object. From the third call on, each call makes a
        // new one while none has loaded, and adCount counts every call.
        Object first = activity.interstitialAd;
        activity.checkAndShowPopupAd();
        activity.checkAndShowPopupAd();
        assertSame(first, activity.interstitialAd);
        activity.checkAndShowPopupAd();
        Object reloaded = activity.interstitialAd;
        assertNotSame(first, reloaded);
        activity.checkAndShowPopupAd();
        assertNotSame(reloaded, activity.interstitialAd);
        assertEquals(4, activity.adCount);
    }

    @Test
    public void onlyTheTwoStoreInstallersVerify() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Without an installer package the check fails; only the two installer package names tried
        // here pass, and any other installer fails.
        assertFalse(MainActivity.verifyInstallerId(RuntimeEnvironment.getApplication()));
        packageManager.setInstallerPackageName("com.sytato.kojicam", "com.android.vending");
        assertTrue(MainActivity.verifyInstallerId(RuntimeEnvironment.getApplication()));
        packageManager.setInstallerPackageName("com.sytato.kojicam", "com.google.android.feedback");
        assertTrue(MainActivity.verifyInstallerId(RuntimeEnvironment.getApplication()));
        packageManager.setInstallerPackageName("com.sytato.kojicam", "com.example.store");
        assertFalse(MainActivity.verifyInstallerId(RuntimeEnvironment.getApplication()));
    }
}
