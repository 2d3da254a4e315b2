/*
 * Hosts the gallery screen in one fragment container and swaps fragments into it through
 * showFragment. onCreate initializes Settings before counting a launch and before reading the
 * shared realm, then keeps its own copy, which onDestroy closes. saveInstanceStateCalled is set in
 * onSaveInstanceState and cleared in onResume, and showFragment skips its transaction while the
 * flag is set, since committing after state is saved throws.
 */
package com.sytato.kojicam;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sytato.kojicam.fragments.PictureListFragment;
import com.sytato.kojicam.utils.OnBaseAction;

public class GalleryActivity extends BaseActivity {
    private OnBaseAction newIntentListener;
    private boolean saveInstanceStateCalled = false;
    private Handler mBackgroundHandler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Settings.initialize(getApplicationContext());
        Settings.increaseLaunchCounter();

        // Only on a fresh start: after recreation the fragment manager restores the previous
        // fragment, and adding one here would duplicate it.
        if (savedInstanceState == null) {
            PictureListFragment fragment = new PictureListFragment();
            showFragment(fragment, false);
        }

        if (Settings.getRealm() == null) {
            Settings.initRealm(getApplicationContext());
        }
        realm = Settings.getRealm().copyIntance();
    }

    @Override
    protected void onDestroy() {
        realm.close();
        if (mBackgroundHandler != null) {
            // quitSafely exists from API 18 and still delivers messages already due, while quit
            // drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A realm copy that is no longer valid is replaced before the listener runs.
        if (!realm.isValid())
            realm = realm.copyIntance();
        if (newIntentListener != null)
            newIntentListener.onAction();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    protected void onResume() {
        super.onResume();
        saveInstanceStateCalled = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateCalled = true;
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        if (!saveInstanceStateCalled) {
            // The class's simple name becomes the fragment tag, while the back stack entry itself
            // stays unnamed.
            String backStateName = fragment.getClass().getSimpleName();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.main_content_fragment_layout, fragment, backStateName);
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commit();
        }
    }
}
