/*
 * Runs the camera screen: it connects a CameraView to shutter, flash, timer, light-leak,
 * color-filter, camera-switch, gallery and settings controls, asks for camera and storage
 * permissions, and opens the camera on resume. A shutter press, from the button or a volume key,
 * detaches the shutter's click listener, may wait on a countdown dialog, and then requests a
 * picture. The camera callback works out rotation and mirroring from the current UI state and
 * posts the JPEG to a lazily created background HandlerThread, which rotates, filters and saves
 * the image files and a Picture record. readyForNextPicture, userReleasedKey and the delayed
 * re-attaching of the click listener hold back repeated captures. canOpenCameraOrCloseRealm and
 * canCloseRealm decide whether onResume opens the camera and whether onDestroy closes the shared
 * realm.
 */
package com.sytato.kojicam;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.sytato.kojicam.models.Picture;
import com.sytato.kojicam.utils.OnBaseAction;
import com.sytato.kojicam.utils.RealmDB;
import com.sytato.kojicam.utils.SoundPoolManager;
import com.sytato.kojicam.utils.Utils;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainActivity extends RotationAvareActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    private SoundPoolManager sound;
    /**
     * The user's flash toggle. setCameraFlash applies it only to the back camera; with the front
     * camera, takeAPicture lights a full-screen view instead.
     */
    private boolean flash = false;
    /**
     * Static, so it is shared by every instance of this activity and outlives it; onCreate resets
     * it to false. In setFlashButton it selects the white icon and the dimmed alpha.
     */
    private static Boolean expanded = false;
    /**
     * Alpha values for setImageAlpha, on the 0 to 255 scale: 100 dims the icon and 255 leaves it
     * opaque.
     */
    private static Integer expandedButtonAlpha = 100;
    private static Integer minimizedButtonAlpha = 255;
    private Snackbar snackbar;
    private CameraView mCameraView;
    private Handler mBackgroundHandler;
    private ImageView mFlashButton;
    private ImageButton mPhotoButton;
    private ImageView mCameraSwitch;

    private ImageView mColorFilter;
    /**
     * Cleared just before the API 23 self-restart and set again in onNewIntent. It gates opening
     * the camera in onResume and closing the realm in onDestroy.
     */
    private boolean canOpenCameraOrCloseRealm = true;
    /**
     * Cleared when the gallery is opened, so that destroying this activity then leaves the realm
     * open; onResume sets it back to true.
     */
    private boolean canCloseRealm = true;

    private View mColorFilterBlue;
    private View mColorFilterGreen;
    private View mColorFilterOrange;
    private View mColorFilterRed;

    private View mColorFilterWhite;
    private ImageView mSettings;

    private ImageView mLightLeak;

    private ImageView mTimer;
    /**
     * True only between onResume and onPause; the delayed camera start and the countdown callback
     * both check it before touching the camera.
     */
    private boolean isRunning;
    private Dialog timerDialog;

    /**
     * False from the moment a volume-key capture starts until one of the delayed release runnables
     * sets it back; onKeyDown ignores volume presses while it is false.
     */
    private boolean readyForNextPicture = true;
    /**
     * Set by onKeyUp and cleared by every volume-key press, so holding a volume key fires at most
     * one capture.
     */
    private boolean userReleasedKey = true;

    /**
     * Non-volume hardware keys are blocked until 2000 ms after this time, which is set when the
     * activity is constructed.
     */
    private Date lastScrollTime = new Date();

    /**
     * Refreshes the flash icon; through setFlashButton this can also push the flash mode to the
     * camera.
     */
    private void changeButtonColors() {
        setFlashButton();
    }

    /**
     * onCreate hides the camera-switch frame when this feature is absent.
     */
    private static boolean checkCameraFront(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FRONT);

    }

    /**
     * When the permission is missing on API 23 and above, it either shows a rationale dialog or
     * requests it with code 1, which onRequestPermissionsResult handles; below API 23 this branch
     * does nothing. When the permission is granted, the camera is started 300 ms later on the main
     * thread, and a failed start opens an error dialog whose retry action calls this method again.
     */
    private void checkPermissionAndOpenCamera() {
        // Check permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                    Dialogs.ConfirmationDialogFragment
                            .newInstance(R.string.camera_permission_confirmation,
                                    new String[]{Manifest.permission.CAMERA},
                                    1, R.string.camera_permission_not_granted)
                            .show(getSupportFragmentManager(), "dialog");

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                }
            }
        } else {
            // Permission granted, open the camera after a short delay
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // A screen paused within the delay opens the camera on its next resume.
                    if (!isRunning)
                        return;
                    // Any exception from start goes to the error dialog rather than propagating
                    // out of the posted runnable.
                    try {
                        mCameraView.start();
                    } catch (Exception e) {
                        showErrorDialog(e);
                    }
                }
            }, 300);


        }
    }

    /**
     * On a device whose natural orientation is landscape, the controls need a quarter turn more.
     * For example, a last known direction of 270 gives (270 + 90) % 360 = 0; on a portrait-natural
     * device the direction is returned unchanged.
     */
    private float getAdjustedRotation() {
        if (getDeviceDefaultOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "Tablet!!");
            return (laskKnownOrientationDirection + 90) % 360;
        }

        return laskKnownOrientationDirection;
    }

    /**
     * Reverses the color_filter branch of onClick: it shows the main controls again and hides all
     * five swatches. Stored filter 0 is the white swatch and counts as no filter, so only a
     * non-zero value shows the selected icon.
     */
    private void hideColorFilterPicker() {

        if (Settings.getColorFilter() != 0) {
            mColorFilter.setImageResource(R.drawable.color_filter_selected);
        } else {
            mColorFilter.setImageResource(R.drawable.color_filter_none);
        }

        mSettings.setVisibility(View.VISIBLE);
        mTimer.setVisibility(View.VISIBLE);
        mLightLeak.setVisibility(View.VISIBLE);
        mCameraSwitch.setVisibility(View.VISIBLE);
        mColorFilter.setVisibility(View.VISIBLE);
        mFlashButton.setVisibility(View.VISIBLE);


        mColorFilterBlue.setVisibility(View.INVISIBLE);
        mColorFilterGreen.setVisibility(View.INVISIBLE);
        mColorFilterOrange.setVisibility(View.INVISIBLE);
        mColorFilterRed.setVisibility(View.INVISIBLE);
        mColorFilterWhite.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the background handler. It works on a copy of the realm and closes that copy on both
     * branches, so the caller's instance stays open. One date-based name is used for three files:
     * the unfiltered image, the filtered image and a "_cover" thumbnail scaled to at most 400. The
     * id from getNextPictureId goes to both the filter step and the Picture record, so they match.
     * The after action runs only when a bitmap was saved; with a null bitmap, only an optional
     * toast is shown.
     */
    private static void processAndSavePicture(@Nullable Bitmap bmp, @Nullable Context context, RealmDB originalRealmDB, @Nullable OnBaseAction before, @Nullable OnBaseAction after) {

        RealmDB realm = originalRealmDB.copyIntance();

        if (bmp == null) {
            if (context != null) {
                Toast.makeText(context, R.string.picture_save_error, Toast.LENGTH_SHORT).show();
            }
            realm.close();

        } else {

            Long newId = realm.getNextPictureId();
            String fileName = Utils.getDateFileName();
            Log.d(TAG, "File name " + Utils.getDateFileName());


            // The unfiltered original is saved first because bmp is recycled only at the end of
            // this branch.
            File newFullImageResult = Utils.saveFile(context, fileName, bmp, false);
            // The filter step gets the capture date, the realm copy and the new id.
            Bitmap mainBitmap = FilterHelper.filterBitmapMain(context, bmp, new Date(), realm, newId);

            File newImageResult = Utils.saveFile(context, fileName, mainBitmap, true);
            File newThumbnailResult = Utils.saveFile(context, fileName + "_cover", FilterHelper.scaleImageWithMaxSize(mainBitmap, 400), true);

            // This is recycled only after both the filtered image and the thumbnail scaled from it
            // have been written; the bitmap can't be used after this call.
            mainBitmap.recycle();

            Picture newPic = new Picture(newId, newFullImageResult.getAbsolutePath(), newImageResult.getAbsolutePath(), newThumbnailResult.getAbsolutePath(), null);

            // The record stores the absolute paths of all three files, in the order full,
            // filtered, thumbnail.
            realm.createPicture(newPic);

            // Exporting runs only after the record exists, and only when the auto-save setting is
            // on.
            if (Settings.getAutoSavePhotosEnabled()) {
                Utils.savePhoto(newPic.getUrl(), context, true, false);
            }

            realm.close();

            bmp.recycle();

            Log.d(TAG, "onPictureTaken End ");

            Runtime.getRuntime().gc();

            if (after != null) {
                after.onAction();
            }
        }
    }




    /**
     * Turns the sensor orientation into the rotation applied to the JPEG. Front camera: add its
     * correction setting, flip an exact 0 or 180 by 180, then add 180 on a landscape-natural
     * device. Back camera: add its correction and subtract 180 on such a device. Both then add 90
     * and take % 360. For example, back camera at 90 with correction 0 in portrait gives 90 + 90 =
     * 180; front camera at 0 with correction 0 becomes 180 and then 270.
     */
    private int rotationAdjustment(int orientation, boolean isFront, boolean isReversed) {

        int outputOrientation;

        if (isFront) {
            orientation += Settings.getFrontCameraRotationCorrection();
            if (orientation == 0 || orientation == 180) {
                orientation = (orientation + 180) % 360;
            }

            outputOrientation = isReversed ? orientation + 180 : orientation;
        } else {
            orientation += Settings.getBackCameraRotationCorrection();

            outputOrientation = isReversed ? orientation - 180 : orientation;
        }
        outputOrientation += 90;

        // Java's % keeps the sign of its left operand, so a negative sum stays negative here.
        return outputOrientation % 360;
    }

    /**
     * Persists the choice first, because both of the following calls read the color filter back
     * from Settings.
     */
    private void selectedColorFilter(Integer color) {
        Settings.setColorFilter(color);
        updateColorFilterSelectionUI();

        hideColorFilterPicker();
    }

    /**
     * With expanded set, it picks the white icon with the dimmed alpha and returns before
     * setCameraFlash, so the camera's flash mode is updated only in the non-expanded state.
     */
    private void setFlashButton() {

        if (flash) {
            if (expanded) {
                mFlashButton.setImageResource(R.drawable.flash_on_white);
                mFlashButton.setImageAlpha(expandedButtonAlpha);
                return;
            } else {
                mFlashButton.setImageResource(R.drawable.flash_on);
                mFlashButton.setImageAlpha(minimizedButtonAlpha);
            }
        } else {
            if (expanded) {
                mFlashButton.setImageResource(R.drawable.flash_off_white);
                mFlashButton.setImageAlpha(expandedButtonAlpha);
                return;
            } else {
                mFlashButton.setImageResource(R.drawable.flash_off);
                mFlashButton.setImageAlpha(minimizedButtonAlpha);
            }
        }

        setCameraFlash();
    }

    private void setLightLeakButton() {
        if (Settings.isEffectLightleakEnabled()) {
            mLightLeak.setImageResource(R.drawable.lightleaks_on);
        } else {
            mLightLeak.setImageResource(R.drawable.lightleaks_off);
        }
    }

    /**
     * Option 1 and option 2 pick their own icons; 0 and any other value show the timer_0 icon.
     */
    private void setTimerButton(Integer timerOption) {

        switch (timerOption) {
            case 1:
                mTimer.setImageResource(R.drawable.timer_3);
                break;
            case 2:
                mTimer.setImageResource(R.drawable.timer_10);
                break;
            default:
                mTimer.setImageResource(R.drawable.timer_0);
                break;
        }
    }

    /**
     * The retry action goes through the permission check again instead of calling start directly,
     * so a revoked permission is requested again.
     */
    private void showErrorDialog(Exception e) {
        Dialogs.showErrorDialog(this, R.string.cant_connect_camera, e.getMessage(), R.string.retry_action,
                new OnBaseAction() {
                    @Override
                    public void onAction() {
                        checkPermissionAndOpenCamera();
                    }
                });
    }

    /**
     * setText replaces the resource string with the exception message; the text view found by
     * R.id.snackbar_text is then colored white along with the action text.
     */
    private void showSnackBar(Exception e) {
        snackbar = Snackbar.make(findViewById(R.id.main), R.string.cant_connect_camera, Snackbar.LENGTH_LONG)
                .setText(e.getMessage());

        snackbar.setActionTextColor(Color.WHITE);
        TextView snackbarActionTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarActionTextView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * Only for the front camera with flash on, a full-screen view is shown for 500 ms to light the
     * subject. Two seconds after the request, the shutter is re-enabled and the flash mode is
     * applied again, because onPictureTaken switches the flash off.
     */
    private void takeAPicture() {
        final Handler handler = new Handler();

        if (mCameraView.getFacing() == CameraView.FACING_FRONT && flash) {
            findViewById(R.id.front_flash_screen).setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.front_flash_screen).setVisibility(View.GONE);
                }
            }, 500);
        }

        mCameraView.takePicture();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPhotoButton.setOnClickListener(MainActivity.this);
                readyForNextPicture = true;
                setCameraFlash();
                Log.d(TAG, "Button released ");
            }
        }, 2 * 1000);

    }

    /**
     * The click listener is detached first, so taps made while a capture or countdown is pending
     * are dropped. Every branch then hands control to something that re-attaches it: the countdown
     * dialog's dismiss listener, the error path, the closed-camera path, or the delayed runnables
     * in takeAPicture and onPictureTaken.
     */
    private void takingPictureButttonClick() {
        Log.d("Tag", "onCameraOpenedTakePicture");



        mPhotoButton.setOnClickListener(null);

        if (mCameraView != null) {



            if (mCameraView.isCameraOpened()) {

                try {

                    //Get waiting time
                    Integer option = Settings.getTimerOption();

                    // Option 0 means no countdown and falls through to an immediate capture after
                    // the try block.
                    if (option != 0) {

                        // The countdown's action captures only if the activity is still running,
                        // because onPause may have stopped the camera during the wait.
                        timerDialog = Dialogs.showCoutdiwnTimerDialog(this, new OnBaseAction() {
                            @Override
                            public void onAction() {
                                if (isRunning)
                                    takeAPicture();
                            }
                        }, Settings.TIMER_SECONDS_VALUES[option]);

                        timerDialog.show();

                        // Closing the dialog by any means, including the dismiss in onPause,
                        // re-enables the shutter and clears timerDialog so that onPause won't
                        // touch a finished dialog.
                        timerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mPhotoButton.setOnClickListener(MainActivity.this);

                                readyForNextPicture = true;

                                if (timerDialog != null) {
                                    timerDialog.cancel();
                                    timerDialog = null;
                                }
                            }
                        });

                        return;
                    }


                } catch (Exception e) {
                    // If reading the timer option or showing the dialog fails, the error is shown
                    // and the shutter is re-enabled, and no picture is taken.
                    showSnackBar(e);
                    mPhotoButton.setOnClickListener(this);
                    return;
                }


                takeAPicture();

            } else {
                // A closed camera is opened instead of taking a picture, and the shutter is
                // re-enabled right away so the user can press again once the camera is ready.
                checkPermissionAndOpenCamera();
                mPhotoButton.setOnClickListener(this);
                readyForNextPicture = true;
            }
        }
    }

    /**
     * Clears the four colored swatches and then highlights the one matching the stored value: 1
     * blue, 3 green, 4 orange, 5 red. Values 0 and 2, or any other value, leave all four plain;
     * the white swatch is never highlighted here.
     */
    private void updateColorFilterSelectionUI() {
        mColorFilterBlue.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        mColorFilterGreen.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        mColorFilterOrange.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        mColorFilterRed.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        switch (Settings.getColorFilter()) {
            case 1:
                mColorFilterBlue.setBackgroundResource(R.drawable.background_white_circle_selection);
                break;
            case 3:
                mColorFilterGreen.setBackgroundResource(R.drawable.background_white_circle_selection);
                break;
            case 4:
                mColorFilterOrange.setBackgroundResource(R.drawable.background_white_circle_selection);
                break;
            case 5:
                mColorFilterRed.setBackgroundResource(R.drawable.background_white_circle_selection);
                break;
        }
    }

    /**
     * Returns false when the platform reports no installer for this package, and otherwise true
     * only if the installer's package name is in the list.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name

        List<String> validInstallers = new ArrayList(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if the installer is one of the valid installers
        return installer != null && validInstallers.contains(installer);
    }

    /**
     * Creates one background thread on first use and reuses it, so the picture jobs posted from
     * onPictureTaken run one at a time in the order they were posted. onDestroy quits its looper
     * and clears the field; a later call would start a new thread.
     */
    protected Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Works out the device's natural orientation from the current rotation and the configuration.
     * A rotation of 0 or 180 in a landscape configuration, or 90 or 270 in a portrait one, means a
     * landscape-natural device; for example, a device held at ROTATION_0 in landscape reports
     * landscape.
     */
    private int getDeviceDefaultOrientation() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Configuration config = getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                        config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Stays locked until strictly more than 2000 ms after lastScrollTime. If that time is t, a key
     * at t + 1500 is blocked and one at t + 2001 goes through; at exactly t + 2000 the key is
     * still blocked, because after() is strict.
     */
    private boolean hardwareButtonsLocked() {
        return !((new Date()).after(new Date(lastScrollTime.getTime() + 2000)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The selection highlight is refreshed before the swatches become visible, so they
            // never show a stale choice.
            case R.id.color_filter:
                mSettings.setVisibility(View.INVISIBLE);
                mTimer.setVisibility(View.INVISIBLE);
                mLightLeak.setVisibility(View.INVISIBLE);
                mCameraSwitch.setVisibility(View.INVISIBLE);
                mColorFilter.setVisibility(View.INVISIBLE);
                mFlashButton.setVisibility(View.INVISIBLE);

                updateColorFilterSelectionUI();

                mColorFilterBlue.setVisibility(View.VISIBLE);
                mColorFilterGreen.setVisibility(View.VISIBLE);
                mColorFilterOrange.setVisibility(View.VISIBLE);
                mColorFilterRed.setVisibility(View.VISIBLE);
                mColorFilterWhite.setVisibility(View.VISIBLE);

                break;
            // Maps swatch views to stored values: layout 0 to 0, 1 to 1, 2 to 3, 3 to 4 and 4 to
            // 5, matching the cases in updateColorFilterSelectionUI.
            case R.id.color_filter_layout0:
                selectedColorFilter(0);
                break;
            case R.id.color_filter_layout1:
                selectedColorFilter(1);
                break;
            case R.id.color_filter_layout2:
                selectedColorFilter(3);
                break;
            case R.id.color_filter_layout3:
                selectedColorFilter(4);
                break;
            case R.id.color_filter_layout4:
                selectedColorFilter(5);
                break;
            case R.id.photoButton:
                takingPictureButttonClick();

                break;
            case R.id.lightleak:

                // The toast reads the setting before the toggle below, so the message describes
                // the new state.
                if (!Settings.isEffectLightleakEnabled()) {
                    Toast.makeText(getApplicationContext(), R.string.lightleak_effect_on, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.lightleak_effect_off, Toast.LENGTH_SHORT).show();
                }

                Settings.saveEffectLightleak(!Settings.isEffectLightleakEnabled());
                setLightLeakButton();
                break;

            case R.id.flash:
                if (mCameraView != null) {
                    // Any flash sound still playing is stopped before the toggle, and a sound
                    // plays only when flash is switched on.
                    sound.stopFlashSound();

                    flash = !flash;

                    if (flash) {
                        SoundPoolManager.getInstance(MainActivity.this).playFlashSound();
                    }

                    setFlashButton();
                }
                break;
            // The shutter is detached while the camera reopens with the other facing and is
            // re-enabled 1000 ms later. setCameraFlash forces the flash off when the new facing is
            // front.
            case R.id.switch_camera_button:
                if (mCameraView != null) {
                    mPhotoButton.setOnClickListener(null);
                    int facing = mCameraView.getFacing();
                    mCameraView.setFacing(facing == CameraView.FACING_FRONT ?
                            CameraView.FACING_BACK : CameraView.FACING_FRONT);

                    setCameraFlash();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPhotoButton.setOnClickListener(MainActivity.this);
                            readyForNextPicture = true;
                            Log.d(TAG, "onCameraOpened TakePicture available");
                        }
                    }, 1 * 1000);

                    mCameraView.setAutoFocus(true);
                }
                break;
            // With these flags, an existing gallery instance already in the task is brought
            // forward instead of a new one being stacked.
            case R.id.films:

                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Keeps onDestroy from closing the realm while the gallery is in front; onResume
                // sets it back to true.
                canCloseRealm = false;

                mCameraView.stop();

                startActivity(intent);
                break;

            case R.id.timer:
                // Cycles 0, 1, 2 and back to 0, which keeps the value a valid index for
                // TIMER_SECONDS_VALUES.
                Integer option = Settings.getTimerOption() + 1;
                if (option >= 3) option = 0;

                Settings.saveTimerOption(option);
                setTimerButton(option);
                break;

            case R.id.settings: {
                // Only the second callback does anything: it restores the main controls through
                // hideColorFilterPicker.
                Dialogs.showSettingsDialog(MainActivity.this, new OnBaseAction() {
                            @Override
                            public void onAction() {
                            }
                        }, new OnBaseAction() {
                            @Override
                            public void onAction() {
                                hideColorFilterPicker();
                            }
                        },
                        false, false);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Always sets the front camera to FLASH_OFF. The back camera follows the flash toggle, using
     * FLASH_TORCH or FLASH_ON depending on the torch setting.
     */
    private void setCameraFlash() {



        if (mCameraView.getFacing() == CameraView.FACING_FRONT) {
            mCameraView.setFlash(CameraView.FLASH_OFF);
            return;
        }

        if (mCameraView.getFacing() != CameraView.FACING_FRONT) {
            if (flash) {
                if (Settings.isTorchFlash()) {
                    mCameraView.setFlash(CameraView.FLASH_TORCH);
                } else {
                    mCameraView.setFlash(CameraView.FLASH_ON);
                }
            } else {
                mCameraView.setFlash(CameraView.FLASH_OFF);
            }
        }
    }

    /**
     * Registered on the CameraView in onCreate.
     */
    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);

            // The camera view is shown only once the camera has actually opened.
            mCameraView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        // Everything that reads UI or camera state (sound, flash, facing, orientation) is done
        // here, before the hand-off; only the JPEG bytes and two final values go to the background
        // thread.
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] jpegData) {
            super.onPictureTaken(cameraView, jpegData);

            sound.stopFlashSound();

            showProgress(500);

            Log.d("Orientation", "TYPE:" + cameraView.getOrientation());

            // Turning the flash off right away keeps the torch from staying lit after the shot;
            // takeAPicture's delayed runnable applies the flash mode again.
            mCameraView.setFlash(CameraView.FLASH_OFF);

            // Passing true for a landscape-natural device adds or subtracts the extra 180 in
            // rotationAdjustment.
            final int rotationAdjustment = rotationAdjustment(cameraView.getOrientation(), cameraView.getFacing() == CameraView.FACING_FRONT, getDeviceDefaultOrientation() == Configuration.ORIENTATION_LANDSCAPE);

            final boolean mirrored = cameraView.getFacing() == CameraView.FACING_FRONT;

            SoundPoolManager.getInstance(MainActivity.this).playPhotoShot();

            // This release is scheduled before the null check, so the shutter is re-enabled after
            // 500 ms even when no image data arrived.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mPhotoButton.setOnClickListener(MainActivity.this);
                    readyForNextPicture = true;
                    Log.d(TAG, "Button released ");
                }
            }, 500);

            if (jpegData == null) {
                Toast.makeText(getApplicationContext(), R.string.cant_connect_camera, Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d(TAG, "onPictureTaken " + jpegData.length);

            // Mirroring is applied only when the setting is on and the shot came from the front
            // camera. The realm passed here is the activity's instance; processAndSavePicture
            // works on its own copy.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = FilterHelper.rotateBitmap(jpegData, rotationAdjustment, Settings.isMirroringFeatureEnabled() && mirrored);

                    processAndSavePicture(bitmap, MainActivity.this, realm, new OnBaseAction() {
                        @Override
                        public void onAction() {

                        }
                    }, new OnBaseAction() {
                        @Override
                        public void onAction() {

                        }
                    });
                }
            });

        }
    };


    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The body text is
     * added only when feedback is non-null, and a missing email app produces a toast instead of a
     * crash.
     */
    public void sendFeedback(String feedback) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback 1998 Cam");
            if (feedback != null) {
                intent.putExtra(Intent.EXTRA_TEXT, feedback);
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No email client app could be found!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);

        // Settings must be initialized before any other Settings call in this method.
        Settings.initialize(getApplicationContext());

        Settings.increaseLaunchCounter();

        setContentView(R.layout.activity_main);

        sound = SoundPoolManager.getInstance(this);

        mCameraView = (CameraView) findViewById(R.id.viewport);

        findViewById(R.id.films).setOnClickListener(this);

        mPhotoButton = (ImageButton) findViewById(R.id.photoButton);

        mLightLeak = (ImageView) findViewById(R.id.lightleak);

        mCameraSwitch = (ImageView) findViewById(R.id.switch_camera_button);

        mTimer = (ImageView) findViewById(R.id.timer);
        mTimer.setOnClickListener(this);

        mColorFilterWhite = findViewById(R.id.color_filter_layout0);
        mColorFilterWhite.setOnClickListener(this);

        mColorFilterBlue = findViewById(R.id.color_filter_layout1);
        mColorFilterBlue.setOnClickListener(this);

        mColorFilterGreen = findViewById(R.id.color_filter_layout2);
        mColorFilterGreen.setOnClickListener(this);

        mColorFilterOrange = findViewById(R.id.color_filter_layout3);
        mColorFilterOrange.setOnClickListener(this);

        mColorFilterRed = findViewById(R.id.color_filter_layout4);
        mColorFilterRed.setOnClickListener(this);

        // The saved timer option is shown and then overwritten, so every new instance starts with
        // no countdown.
        setTimerButton(Settings.getTimerOption());
        //Reset Timer
        Settings.saveTimerOption(0);
        setTimerButton(0);

        mSettings = (ImageView) findViewById(R.id.settings);
        mSettings.setOnClickListener(this);

        mColorFilter = (ImageView) findViewById(R.id.color_filter);
        mColorFilter.setOnClickListener(this);

        setLightLeakButton();

        findViewById(R.id.switch_camera_button).setOnClickListener(this);
        mLightLeak.setOnClickListener(this);
        mPhotoButton.setOnClickListener(this);
        mPhotoButton.setSoundEffectsEnabled(false);

        mFlashButton = (ImageView) findViewById(R.id.flash);
        mFlashButton.setOnClickListener(this);
        // The callback is registered only when the view exists; without it onPictureTaken would
        // never run.
        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
        }

        // The realm comes from Settings and is reinitialized if it is no longer valid; onResume
        // repeats this check.
        realm = Settings.getRealm();

        if (!realm.isValid()) {
            realm.reInit();
        }

        canCloseRealm = true;


        // Hide the camera switch if there is no front camera
        if (!checkCameraFront(getApplicationContext())) {
            findViewById(R.id.switch_camera_frame).setVisibility(View.GONE);
        }


        // Reset here because the static field may still hold a value from an earlier instance.
        expanded = false;
        hideColorFilterPicker();

        Log.d(TAG, "onCreate Stop");

        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3)
                .session(7)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        // Text submitted in the rating dialog's form is passed to an email intent.
                        sendFeedback(feedback);
                    }
                }).build();

        ratingDialog.show();
    }

    /**
     * quitSafely, on API 18 and above, lets messages that are already due run before the thread
     * ends, so posted picture jobs still finish; quit drops them. The realm is closed only when
     * neither the gallery hand-off nor the permission restart has cleared its flag.
     */
    @Override
    protected void onDestroy() {
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }

        if (canOpenCameraOrCloseRealm && canCloseRealm) {
            realm.close();
        }
        super.onDestroy();
    }

    /**
     * Volume keys always pass; other keys are consumed without effect while the lock window is
     * open. A volume press while a capture is pending only marks the key as held. Otherwise it
     * starts a capture if the key was released since the last one, so auto-repeat from a held key
     * fires once. Returning true keeps volume presses from changing the volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || !hardwareButtonsLocked()) {
            Log.d(TAG, "Key Back Allowed ");

            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (!readyForNextPicture) {
                        userReleasedKey = false;
                    } else {
                        if (userReleasedKey) {
                            userReleasedKey = false;
                            readyForNextPicture = false;
                            takingPictureButttonClick();
                        }
                    }
                    return true;
            }

            // Non-volume keys that pass the lock get the default handling.
            return super.onKeyDown(keyCode, event);

        } else {
            Log.d(TAG, "Keys Blocked");

        }


        return true;
    }

    /**
     * Releasing a volume key re-arms the next volume-key capture; the event is consumed, like the
     * key-down.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                userReleasedKey = true;
                return true;
            default:
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The permission restart uses SINGLE_TOP, so when this instance is on top it receives the
     * intent here and takes back camera opening and realm closing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        canOpenCameraOrCloseRealm = true;
    }

    /**
     * isRunning is cleared first, so the delayed camera start and the countdown action bail out.
     * Dismissing the dialog runs its dismiss listener, which re-enables the shutter.
     */
    @Override
    protected void onPause() {
        isRunning = false;
        if (timerDialog != null) {
            timerDialog.dismiss();
        }
        mCameraView.stop();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 1 is the camera request and code 2 the storage request, matching the codes used
        // when requesting. Results whose arrays don't hold exactly one entry are ignored.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (permissions.length != 1 || grantResults.length != 1) {
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted

                    // on Android M restart the activity to open the camera
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        // Only on API 23 is the activity restarted after the grant. The flag stops
                        // this instance from opening the camera in onResume and from closing the
                        // realm in onDestroy, unless it is on top and takes the intent itself.
                        canOpenCameraOrCloseRealm = false;
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                } else {
                    // Denying camera access leaves the camera closed; the next onResume goes
                    // through the permission check again.
                    Toast.makeText(this, R.string.camera_permission_not_granted, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (permissions.length != 1 || grantResults.length != 1) {
                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.storage_permission_not_granted, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Runs on every return to the screen, so the flags are reset and the realm is checked again
     * before the camera opens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isRunning = true;
        readyForNextPicture = true;
        // Back from the gallery, this instance closes the realm again when destroyed.
        canCloseRealm = true;

        changeButtonColors();

        if (!realm.isValid()) {
            realm.reInit();
        }

        // Skipped on an instance that has started the API 23 restart.
        if (canOpenCameraOrCloseRealm) {
            checkPermissionAndOpenCamera();
        }

        // Check permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The storage request uses the same rationale-or-request flow as the camera, with
                // code 2.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Dialogs.ConfirmationDialogFragment
                            .newInstance(R.string.storage_permission_confirmation,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2, R.string.storage_permission_not_granted)
                            .show(getSupportFragmentManager(), "dialog");
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                }

            }
        }

        // Always returns to the main controls, even if the swatches were open when the screen was
        // left.
        hideColorFilterPicker();
    }

    /**
     * Rotates five controls to the adjusted angle with an animation; the flash and shutter buttons
     * are not rotated.
     */
    @Override
    protected void setControlsOrientation() {
        mTimer.animate().rotation(getAdjustedRotation()).start();
        mCameraSwitch.animate().rotation(getAdjustedRotation()).start();
        mLightLeak.animate().rotation(getAdjustedRotation()).start();
        mSettings.animate().rotation(getAdjustedRotation()).start();
        mColorFilter.animate().rotation(getAdjustedRotation()).start();
    }
}
