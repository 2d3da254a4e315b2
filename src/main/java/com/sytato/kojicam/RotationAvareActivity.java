/*
 * Base for activities that react to device rotation. An orientation listener created in onCreate
 * turns each raw reading into a direction, swaps 90 and 270, and corrects the result against
 * laskKnownOrientationDirection. It then stores the result there and asks the subclass to
 * reposition its controls through setControlsOrientation. The listener runs only between onResume
 * and onPause.
 */
package com.sytato.kojicam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.OrientationEventListener;

import com.sytato.kojicam.utils.Utils;
import com.google.android.cameraview.CameraView;

public abstract class RotationAvareActivity extends BaseActivity {
    private OrientationEventListener mOrientationEventListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings that map to no direction are ignored.
                Integer direction = CameraView.getOrientationDirection(orientation);

                // With nothing stored, a reading of 90 is swapped to 270 and stored. A later
                // reading of 90 gives 90 + 270 = 360, so nothing changes until the direction
                // differs.
                if (direction != null) {
                    // The stored direction is swapped and corrected, so a reading that matches it
                    // adds up with it to a multiple of 360.
                    if (laskKnownOrientationDirection == null || (direction + laskKnownOrientationDirection) % 360 != 0) {
                        // Swap the side directions
                        if (direction == 90) {
                            direction = 270;
                        } else if (direction == 270) {
                            direction = 90;
                        }
                        Integer properAngle = direction;
                        if (laskKnownOrientationDirection != null)
                            properAngle = Utils.correctAngle(direction, laskKnownOrientationDirection);

                        laskKnownOrientationDirection = properAngle;
                        setControlsOrientation();
                    }
                }
            }
        };
    }

    protected abstract void setControlsOrientation();

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationEventListener != null)
            mOrientationEventListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientationEventListener != null)
            mOrientationEventListener.enable();
    }
}
