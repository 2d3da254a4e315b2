/*
 * Stand-in for the camera device and its CameraView widget (stubs/): no camera is driven. It opens
 * and closes with start/stop, keeps facing, flash and auto focus, and takePicture hands the
 * callbacks a real JPEG of its current frame (a plain grey one unless setFrame gave another).
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OrientationEventListener orientationListener;
    private boolean opened;
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;
    private boolean autoFocus;
    private int orientation;
    private Bitmap frame;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                Integer direction = getOrientationDirection(degrees);
                if (direction != null) {
                    orientation = direction;
                }
            }
        };
    }

    /**
     * The nearest of 0, 90, 180 and 270 to the given angle, or null when the angle is unknown
     * (negative).
     */
    public static Integer getOrientationDirection(int degrees) {
        if (degrees < 0) {
            return null;
        }
        return ((degrees + 45) / 90) % 4 * 90;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        if (opened) {
            return;
        }
        opened = true;
        orientationListener.enable();
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (!opened) {
            return;
        }
        opened = false;
        orientationListener.disable();
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /**
     * Switching while open closes the current camera and opens the other one.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (opened) {
            stop();
            start();
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * The device's last orientation direction (0, 90, 180 or 270) while the camera was open.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * The picture the next takePicture delivers, as the sensor would see it.
     */
    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    /**
     * Delivers the JPEG later on the main thread, as a camera does; nothing happens while closed.
     */
    public void takePicture() {
        if (!opened) {
            return;
        }
        Bitmap picture = frame;
        if (picture == null) {
            picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        final byte[] data = jpeg.toByteArray();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }
}
