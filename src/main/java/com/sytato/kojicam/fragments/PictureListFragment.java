/*
 * Lists every stored picture in a grid, with a selection mode for batch delete, save and share and
 * a toggle between processed and unfiltered images. The fragment owns selectedItems and passes the
 * same list to PictureAdapter. The adapter's select callback adds or removes entries and
 * handleSelection recolors the action icons, while the adapter reads the list to draw check marks.
 * changeState mirrors processedState into the adapter, and every flag change is followed by
 * notifyDataSetChanged so visible rows rebind. Tapping a picture outside selection mode opens
 * PictureSliderFragment at that picture.
 */
package com.sytato.kojicam.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sytato.kojicam.BaseFragment;
import com.sytato.kojicam.Dialogs;
import com.sytato.kojicam.MainActivity;
import com.sytato.kojicam.R;
import com.sytato.kojicam.adapters.PictureAdapter;
import com.sytato.kojicam.models.Picture;
import com.sytato.kojicam.utils.OnBaseAction;
import com.sytato.kojicam.utils.OnSelectActionRemoveItem;
import com.sytato.kojicam.utils.OnSelectDictionaryValueAction;
import com.sytato.kojicam.utils.RealmDB;
import com.sytato.kojicam.utils.Utils;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class PictureListFragment extends BaseFragment implements View.OnClickListener {

    private AdView adView;
    private PictureAdapter adapter;
    /**
     * The live results currently shown; kept so their listeners can be removed when the list is
     * replaced or the view is destroyed, and so select-all can copy every picture.
     */
    private RealmResults<Picture> items;

    private ImageView mSave;
    private ImageView mShare;
    private ImageView mTrash;
    private ImageView mSettings;

    private TextView mState;

    private View mainView;
    private View mSelect;
    private View mCancel;
    private View mBack;

    private TextView mSelectAll;
    /**
     * Final and shared by reference with the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private final List<Picture> selectedItems = new ArrayList<>();

    private Boolean processedState = true;
    /**
     * Whether the select-all button currently acts as deselect-all.
     */
    private boolean selectAllState = false;

    private RecyclerView mRecyclerView;

    /**
     * Restores the normal toolbar, turns off select mode in the adapter and empties the selection.
     */
    private void cancelSelectionMode() {
        mBack.setVisibility(View.VISIBLE);
        mSelect.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.GONE);
        mSelectAll.setVisibility(View.GONE);
        mSettings.setVisibility(View.VISIBLE);
        mTrash.setVisibility(View.GONE);
        mSave.setVisibility(View.GONE);
        mShare.setVisibility(View.GONE);

        if (adapter != null) {
            adapter.setSelectState(false);
            adapter.notifyDataSetChanged();
        }

        selectedItems.clear();
        selectAllState = false;
        // Resets the label so the next tap selects all again.
        mSelectAll.setText(R.string.select_all);
    }

    /**
     * Flips the mode and labels the button with the other choice: processed mode offers
     * show_original, and unfiltered mode offers show_processed.
     */
    private void changeState() {
        processedState = !processedState;
        if (processedState)
            mState.setText(R.string.show_original);
        else
            mState.setText(R.string.show_processed);

        adapter.setState(processedState);
        adapter.notifyDataSetChanged();
    }

    private void checkForLicense() {
        changeState();
    }

    /**
     * Listeners on the previous results are removed before a new query replaces them.
     */
    private RealmResults<Picture> getPictureList() {
        if (items != null) {
            items.removeAllChangeListeners();
        }

        items = activity.realm.getPictureList();
        return items;
    }

    /**
     * Action icons are tinted gray when nothing is selected and white otherwise; their click
     * listeners stay attached either way.
     */
    private void handleSelection() {
        if (selectedItems.size() == 0) {
            final int gray = ContextCompat.getColor(getContext(), R.color.gray);
            mTrash.setColorFilter(gray, PorterDuff.Mode.SRC_IN);
            mSave.setColorFilter(gray, PorterDuff.Mode.SRC_IN);
            mShare.setColorFilter(gray, PorterDuff.Mode.SRC_IN);
        } else {
            final int white = ContextCompat.getColor(getContext(), R.color.white);
            mTrash.setColorFilter(white, PorterDuff.Mode.SRC_IN);
            mSave.setColorFilter(white, PorterDuff.Mode.SRC_IN);
            mShare.setColorFilter(white, PorterDuff.Mode.SRC_IN);
        }
    }

    private void setup() {
        mainView.findViewById(R.id.back).setOnClickListener(this);

        mTrash = (ImageView) mainView.findViewById(R.id.trash);
        mSave = (ImageView) mainView.findViewById(R.id.save);
        mSave.setOnClickListener(this);
        mShare = (ImageView) mainView.findViewById(R.id.share);
        mShare.setOnClickListener(this);
        mState = (TextView) mainView.findViewById(R.id.state);
        mSettings = (ImageView) mainView.findViewById(R.id.settings);

        mCancel = mainView.findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mSelectAll = (TextView) mainView.findViewById(R.id.select_all);

        mSelectAll.setOnClickListener(this);
        mSelect = mainView.findViewById(R.id.select);
        mBack = mainView.findViewById(R.id.back);

        mSelect.setOnClickListener(this);
        mSettings.setOnClickListener(this);

        mainView.findViewById(R.id.redevelop).setOnClickListener(this);

        mTrash.setOnClickListener(this);

        mState.setOnClickListener(this);

        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        // Six columns in landscape and three otherwise; the count is fixed when the view is
        // created.
        final int columns = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;


        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        mRecyclerView.setVisibility(View.VISIBLE);

        adapter = new PictureAdapter(getContext(), getPictureList(), selectedItems,
                new OnSelectDictionaryValueAction<String>() {
        @Override
        public void onSelect(Long id, String url) {
            // Clears any leftover selection, then opens the slider at this picture's id with the
            // current processed flag.
            selectedItems.clear();
            showFragment(PictureSliderFragment.newInstance(id, processedState), true);

            if (activity != null)
                activity.checkAndShowPopupAd();
        }
            },
                new OnSelectActionRemoveItem() {
                    @Override
                    public void onSelect(Object item) {
                        // Toggles membership; the adapter has already flipped the check mark based
                        // on the old membership, so the list and the icon stay in step.
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                        } else {
                        selectedItems.add((Picture) item);
                    }

                    handleSelection();
                    }
                });

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Return to main activity and do not stack the old instance onto the return stack.
                if (activity.isTaskRoot()) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    activity.onBackPressed();
                }
                break;
            case R.id.select:
                // Enters selection mode: hides back, select and settings, shows cancel, select-all
                // and the three action buttons, and switches the adapter to select clicks.
                mBack.setVisibility(View.GONE);
                mSelect.setVisibility(View.GONE);
                mCancel.setVisibility(View.VISIBLE);
                mSelectAll.setVisibility(View.VISIBLE);
                mSettings.setVisibility(View.GONE);
                mTrash.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.VISIBLE);
                mShare.setVisibility(View.VISIBLE);


                if (adapter != null) {
                    adapter.setSelectState(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.settings:
                Dialogs.showSettingsDialog(activity, null, null, true, false);
                break;
            case R.id.state:
                checkForLicense();
                break;
            case R.id.cancel:
                cancelSelectionMode();
                break;
            case R.id.select_all: {
                if (!selectAllState) {
                    selectedItems.clear();
                    // Copies every picture in the current results, so 12 pictures give a 12-entry
                    // selection, then rebinds so each row shows its mark.
                    for (Picture picture : items)
                        selectedItems.add(picture);

                    adapter.notifyDataSetChanged();
                    mSelectAll.setText(R.string.deselect_all);
                    handleSelection();
                    selectAllState = true;
                } else {
                    selectedItems.clear();
                    adapter.notifyDataSetChanged();
                    mSelectAll.setText(R.string.select_all);
                    selectAllState = false;
                    handleSelection();
                }
            }
            break;
            case R.id.share:

                // One content Uri per selected picture, always taken from getUrl, so the processed
                // file is shared even while the grid shows unfiltered images.
                ArrayList<Uri> uris = new ArrayList<>(selectedItems.size());

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/jpeg");

                for (Picture item : selectedItems) {
                    uris.add(Utils.sharePicture(activity, item.getUrl()));
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                selectedItems.clear();
                cancelSelectionMode();
                break;

            case R.id.trash:

                // Runs only if the user confirms the dialog.
                final OnBaseAction removeAction = new OnBaseAction() {
                    @Override
                    public void onAction() {
                        final RealmDB realm = activity.realm;

                        realm.update(new OnBaseAction() {
                            @Override
                            public void onAction() {
                                // The loop walks selectedItems, a plain list, rather than the live
                                // results, so deleting objects does not change the collection
                                // being iterated.
                                for (Picture item : selectedItems) {
                                    // The path is read before deleteFromRealm because a deleted
                                    // Realm object can no longer be read.
                                    PictureDetailsFragment.removeFileFromOS(item.getUrl());
                                    item.deleteFromRealm();

                                }

                                selectedItems.clear();
                                // After the deletions the grid is refreshed and selection mode
                                // ends.
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                                cancelSelectionMode();
                            }
                        });
                    }
                };

                Dialogs.showRemovePictureDialog(getContext(), removeAction, null);
                break;
            case R.id.save:
                final OnBaseAction saveAction = new OnBaseAction() {
                    @Override
                    public void onAction() {
                        for (Picture item : selectedItems) {
                            // Saves each picture's processed path, whatever the current view state
                            // is.
                            Utils.savePhoto(item.getUrl(), getActivity(), true, true);
                        }
                        selectedItems.clear();
                        cancelSelectionMode();
                    }
                };

                Dialogs.showSavePictureDialog(getContext(), saveAction, null);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_picture_list, container, false);
        setup();

        // invert first so that changeState() restores the initial state
        processedState = !processedState;
        changeState();

        loadBannerAd();

        return mainView;
    }

    /**
     * Builds a 50-dp-high banner and adds it to the banner container; it is released in onDestroy.
     */
    private void loadBannerAd() {
        // Instantiate an AdView object.
        adView = new AdView(activity, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) mainView.findViewById(R.id.banner_container);

        // Add the ad view to the layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the result listeners when the view goes away, and clears the adapter so the
        // RecyclerView drops its reference to it.
        if (items != null)
            items.removeAllChangeListeners();

        super.onDestroyView();
        mRecyclerView.setAdapter(null);
    }
}
