package com.sytato.kojicam;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the gallery's fragments: keeps the hosting activity and opens other fragments through
 * GalleryActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    protected void showFragment(Fragment fragment, boolean addToBackStack) {
        if (activity instanceof GalleryActivity) {
            ((GalleryActivity) activity).showFragment(fragment, addToBackStack);
        }
    }

    /**
     * When true, the view's children are removed as the view is destroyed, so nothing keeps them
     * (and their bitmaps) alive.
     */
    protected boolean needToRemoveAllViewsOnDestroy() {
        return true;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (needToRemoveAllViewsOnDestroy() && view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
        super.onDestroyView();
    }
}
