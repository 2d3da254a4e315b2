/*
 * Shows one picture full screen with save, share, delete and back buttons. newInstance packs all
 * picture data into the arguments Bundle, and the private getters read it back from there.
 * onCreateView inflates the layout and then setup binds the buttons, the date label and the
 * zoomable image loaded from the stored URL. Deletion asks for confirmation first, then removes
 * the database record, deletes the file at the shown URL and leaves the screen. The button fields
 * set in setup are also used by onPause and onResume.
 */
package com.sytato.kojicam.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.sytato.kojicam.BaseFragment;
import com.sytato.kojicam.Dialogs;
import com.sytato.kojicam.R;
import com.sytato.kojicam.utils.OnBaseAction;
import com.sytato.kojicam.utils.RealmDB;
import com.sytato.kojicam.utils.Utils;

import java.io.File;
import java.util.Date;

public class PictureDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys under which newInstance stores the picture data.
     */
    private static final String KEY_PICTURE_URL = "KEY_PICTURE_URL";
    private static final String KEY_PICTURE_ID = "KEY_PICTURE_ID";
    private static final String KEY_PICTURE_URL_WITH_FILTER = "KEY_PICTURE_URL_WITH_FILTER";
    private static final String KEY_PICTURE_URL_NO_FILTER = "KEY_PICTURE_URL_NO_FILTER";
    private static final String KEY_PICTURE_THUMBNAIL_URL = "KEY_PICTURE_THUMBNAIL_URL";
    private static final String KEY_ORIGINAL_CREATION_DATE = "KEY_ORIGINAL_CREATION_DATE";

    private static final String KEY_PICTURE_DATE = "KEY_PICTURE_DATE";

    private View mTrash;
    private View mShare;
    private View mSave;
    private View mBack;
    private TextView mDate;

    private SubsamplingScaleImageView photoView;

    /**
     * Root view from onCreateView; setup finds every child view in it, so it must be assigned
     * before setup runs.
     */
    private View mainView;

    /**
     * activity comes from the base class and may be null when the fragment is detached; in that
     * case nothing happens.
     */
    private void back() {
        if (activity != null)
            activity.onBackPressed();
    }

    /**
     * pictureId is unboxed by putLong, so it must not be null; the dates are stored as
     * Serializable values.
     */
    public static PictureDetailsFragment newInstance(String url, Long pictureId,
                                                     String urlWithFilter,
                                                     String urlUnprocessed,
                                                     Date date, String thumbnail,
                                                     Date originalCreationDate) {
        Bundle args = new Bundle();
        args.putLong(KEY_PICTURE_ID, pictureId);
        args.putString(KEY_PICTURE_URL, url);
        args.putString(KEY_PICTURE_THUMBNAIL_URL, thumbnail);
        args.putString(KEY_PICTURE_URL_WITH_FILTER, urlWithFilter);
        args.putString(KEY_PICTURE_URL_NO_FILTER, urlUnprocessed);
        args.putSerializable(KEY_PICTURE_DATE, date);
        args.putSerializable(KEY_ORIGINAL_CREATION_DATE, originalCreationDate);

        PictureDetailsFragment fragment = new PictureDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Removes the database entry by id, deletes the file at the displayed URL, then navigates
     * back; the deleted file is whichever path was passed as url, processed or unfiltered.
     */
    private void removeFile(RealmDB realmDB) {
        realmDB.removePisture(getPictureId());
        removeFileFromOS(getPictureURL());
        back();
    }

    /**
     * Also called by PictureListFragment for batch deletes; File.delete reports failure through
     * its boolean result rather than by throwing.
     */
    public static void removeFileFromOS(final String path) {
        new File(path).delete();
    }

    private void setup() {
        final String url = getPictureURL();

        mTrash = mainView.findViewById(R.id.trash);
        mTrash.setOnClickListener(this);

        mShare = mainView.findViewById(R.id.share);
        mShare.setOnClickListener(this);

        mBack = mainView.findViewById(R.id.back);
        mBack.setOnClickListener(this);

        mSave = mainView.findViewById(R.id.save);
        mSave.setOnClickListener(this);

        mDate = (TextView) mainView.findViewById(R.id.date);
        // The date shown is the one stored under KEY_PICTURE_DATE, which the slider fills with the
        // picture's creation date.
        mDate.setText(Utils.formatDateTime(getCreationDate()));

        photoView = (SubsamplingScaleImageView) mainView.findViewById(R.id.photo_view);
        // SubsamplingScaleImageView decodes the local file in tiles, so large photos can be zoomed
        // without being loaded whole.
        photoView.setImage(ImageSource.uri(Uri.fromFile(new File(url))));
    }

    private void shareFile() {
        // Shares a single image: the Uri from Utils.sharePicture is attached as EXTRA_STREAM, and
        // the chooser lets the user pick the target app.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Uri uri = Utils.sharePicture(activity, getPictureURL());

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    @Nullable
    private Date getCreationDate() {
        return getArguments() != null ? (Date) getArguments().getSerializable(KEY_PICTURE_DATE) : null;
    }

    @Nullable
    private Long getPictureId() {
        // Bundle.getLong returns 0 when the key is absent, so null comes back only when there are
        // no arguments at all.
        return getArguments() != null ? getArguments().getLong(KEY_PICTURE_ID) : null;
    }

    @Nullable
    private String getPictureURL() {
        return getArguments() != null ? getArguments().getString(KEY_PICTURE_URL) : null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.save:
                // A popup ad may be shown first, then the photo at the displayed URL is saved.
                if (activity != null)
                    activity.checkAndShowPopupAd();
                String url = getPictureURL();
                Utils.savePhoto(url, getActivity(), true, true);
                break;
            case R.id.trash:

                OnBaseAction positive = new OnBaseAction() {
                    // The realm is captured when this callback is created, at click time, before
                    // the dialog appears.
                    final RealmDB realm = activity.realm;

                    @Override
                    public void onAction() {
                        removeFile(realm);
                    }
                };

                // Only the positive action is wired; null is passed for the other one.
                Dialogs.showRemovePictureDialog(getContext(), positive, null);
                break;
            case R.id.share:
                shareFile();
                break;
            // Back is the only other button given this listener, so any other id also navigates
            // back.
            default:
                back();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_picture_details, container, false);

        setup();
        return mainView;
    }

    @Override
    public void onPause() {
        // The buttons are hidden while paused and shown again on resume; both steps rely on setup
        // having assigned these fields in onCreateView.
        mTrash.setVisibility(View.INVISIBLE);
        mSave.setVisibility(View.INVISIBLE);
        mShare.setVisibility(View.INVISIBLE);
        mBack.setVisibility(View.INVISIBLE);

        super.onPause();
    }

    @Override
    public void onResume() {
        mTrash.setVisibility(View.VISIBLE);
        mSave.setVisibility(View.VISIBLE);
        mShare.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.VISIBLE);

        super.onResume();
    }

    @Override
    protected boolean needToRemoveAllViewsOnDestroy() {
        return false;
    }
}
