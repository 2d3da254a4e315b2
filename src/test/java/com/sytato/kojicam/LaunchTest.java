/*
 * Launches MainActivity under Robolectric with different permission grants and checks the
 * camera-permission flow from outside. It checks whether the CameraView is open once the main
 * looper has run for 300 ms, which request code and permission are asked for, what toast a denial
 * brings, and that a rationale dialog comes before the request when one is due. Each test sets
 * grants or rationale flags on the shadows before building the activity. It then drives the looper
 * and calls onRequestPermissionsResult itself, since Robolectric records permission requests but
 * answers none.
 */
package com.sytato.kojicam;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import android.support.v4.app.DialogFragment;

import com.google.android.cameraview.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void grantedCameraOpensAfterTheDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so no request or rationale is expected on this
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CameraView camera = activity.findViewById(R.id.viewport);

        // The camera is expected to be closed right after setup and open only once 300 ms of
        // delayed main-looper tasks have run.
        assertFalse(camera.isCameraOpened());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(camera.isCameraOpened());
        // Robolectric gives each test a fresh application and preferences, so one launch is
        // expected to leave the counter at exactly 1.
        assertEquals(1, app.getSharedPreferences("settings", 0).getInt("launch_counter", 0));
        assertTrue(activity.realm.isValid());
    }

    @Test
    public void withoutGrantTheCameraIsAskedForAndADenialIsToldOf() {
        // Only storage is granted here, which leaves the camera to be requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 is the camera request; the Android 6 test answers code 1 in the same way.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertFalse(((CameraView) activity.findViewById(R.id.viewport)).isCameraOpened());

        // The denial is fed in by hand, and the toast is compared with the app's own string
        // resource, so rewording that resource keeps this passing.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.camera_permission_not_granted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleComesFirstWhenDueAndItsOkAsks() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are flagged for rationale and neither is granted, so a dialog is
        // expected in place of an immediate request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs only the tasks already due, without advancing the clock, so the dialog is
        // expected without the 300 ms wait.
        shadowOf(getMainLooper()).idle();

        // The rationale is found as a support DialogFragment tagged "dialog" that holds an
        // AlertDialog; another tag or dialog type breaks this cast.
        AlertDialog rationale = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Pressing OK is expected to issue request code 2, which the next step answers as the
        // storage request.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.storage_permission_not_granted), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Android 6.0 restarts the screen after the grant; being on top, the same instance takes the
     * new intent and must open the camera.
     */
    @Test
    public void aGrantOnAndroid6OpensTheCameraOnTheRestartedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        // The activity is paused first, as a system permission dialog would pause it.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 23 only around the callback and restored in finally, so later tests
        // keep Robolectric's configured level even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The intent that the activity started in response to the grant is taken from the shadow
        // and handed back through newIntent between a pause and a resume. This is how a restart
        // reaches the same instance while it is on top.
        controller.resume().pause().newIntent(shadowOf(activity).getNextStartedActivity()).resume();
        // Another 300 ms of delayed tasks run so that the posted camera opening can take place.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(((CameraView) activity.findViewById(R.id.viewport)).isCameraOpened());
    }
}
