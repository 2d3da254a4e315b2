/*
 * Shows all stored pictures as swipeable pages, opened from the grid at one chosen picture. setup
 * loads the picture list, getFragments builds one PictureDetailsFragment per picture and getTitles
 * one label for each, both in list order. selectDefaultPage then jumps to the page of the id given
 * to newInstance. The processed flag from newInstance decides which file each page displays.
 */
package com.sytato.kojicam.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.sytato.kojicam.BaseFragment;
import com.sytato.kojicam.Settings;
import com.sytato.kojicam.models.Picture;

import java.util.ArrayList;
import java.util.List;

public class PictureSliderFragment extends TabFragment {

    private static final String KEY_PICTURE_ID = "KEY_PICTURE_ID";
    private static final String KEY_PROCESSED_STATE = "KEY_PROCESSED_STATE";

    private List<PictureDetailsFragment> fragments;
    private List<Picture> pictures;

    /**
     * Linear search by id: with ids 5, 8 and 9 and a requested id of 8, it returns 1. An id that
     * is not in the list falls back to the first page.
     */
    private int getCurrentPictureIndex() {
        final Long id = getPictureId();
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).getId().equals(id))
                return i;
        }

        return 0;
    }

    public static BaseFragment newInstance(Long id, Boolean processed) {
        Bundle args = new Bundle();
        args.putLong(KEY_PICTURE_ID, id);
        args.putBoolean(KEY_PROCESSED_STATE, processed);

        PictureSliderFragment fragment = new PictureSliderFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected List<PictureDetailsFragment> getFragments() {
        fragments = new ArrayList<>();
        for (Picture picture : pictures) {

            // The page shows either the processed or the unfiltered file, and both paths are
            // passed along as well.
            final String url = isProcessedState() ? picture.getUrl() : picture.getUrlNoFilter();

            fragments.add(PictureDetailsFragment.newInstance(url
                , picture.getId()
                , picture.getUrl()
                , picture.getUrlNoFilter()
                , picture.getCreationDate()
                , picture.getThumbnailUrl()
                , picture.getPhotoDate()));
        }

        return fragments;
    }

    @Nullable
    private Long getPictureId() {
        return getArguments() != null ? getArguments().getLong(KEY_PICTURE_ID) : null;
    }

    @Override
    protected List<String> getTitles() {
        List<String> result = new ArrayList<>();
        for (Picture picture : pictures) {
            result.add("Picture " + picture.getId());
        }
        return result;
    }

    @Nullable
    private Boolean isProcessedState() {
        // Bundle.getBoolean gives false when the key is absent, so null comes back only when there
        // are no arguments.
        return getArguments() != null ? getArguments().getBoolean(KEY_PROCESSED_STATE) : null;
    }

    @Override
    protected void selectDefaultPage(final ViewPager pager) {
        pager.setCurrentItem(getCurrentPictureIndex());
    }

    @Override
    protected void setup() {
        // getFragments and getTitles both iterate this list, so setup must have run before either
        // is called.
        pictures = Settings.getRealm().getPictureList();
    }

}
