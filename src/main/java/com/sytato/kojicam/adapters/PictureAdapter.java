/*
 * Shows stored pictures as a grid of thumbnails backed by a live Realm collection, with two click
 * modes. In normal mode a tap sends the picture id and a file path to the click callback. In
 * select mode a tap flips the check mark and hands the picture to the select callback, which is
 * expected to update the shared selectedItems list that bindData reads to draw the marks.
 * setSelectState and setState only change flags, so the owner must call notifyDataSetChanged
 * afterwards for visible rows to rebind.
 */
package com.sytato.kojicam.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.sytato.kojicam.R;
import com.sytato.kojicam.models.Picture;
import com.sytato.kojicam.utils.OnSelectActionRemoveItem;
import com.sytato.kojicam.utils.OnSelectDictionaryValueAction;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class PictureAdapter extends RealmRecyclerViewAdapter<Picture, PictureAdapter.ViewHolder> {

    private final Context context;
    /**
     * When true, taps go to onSelectAction instead of onClickAction.
     */
    private boolean selectState;
    /**
     * Same list instance the owner holds; the adapter only reads it, and membership decides
     * whether a row's check mark is visible.
     */
    private final List<Picture> selectedItems;
    /**
     * True shows the processed image paths and false the unfiltered ones; it is read both at bind
     * time and at click time.
     */
    private Boolean processedState = true;

    private final OnSelectActionRemoveItem onSelectAction;
    private final OnSelectDictionaryValueAction<String> onClickAction;
    public PictureAdapter(Context context, OrderedRealmCollection<Picture> data,
                          List<Picture> selectedItems,
                          OnSelectDictionaryValueAction<String> onClickAction,
                          OnSelectActionRemoveItem onSelectAction) {

        super(data);
        this.context = context;
        this.onSelectAction = onSelectAction;
        this.selectedItems = selectedItems;
        this.onClickAction = onClickAction;
    }

    @Override
    public PictureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.picture_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PictureAdapter.ViewHolder holder, final int position) {
        holder.bindData(context, getItem(position));
    }

    public void setSelectState(boolean state) {
        selectState = state;
    }

    public void setState(Boolean state) {
        processedState = state;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ImageView select;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            select = (ImageView) view.findViewById(R.id.selected);
        }

        void bindData(Context context, final Picture picture) {

            // Holders are recycled, so any pending Glide load and the previous image are cleared
            // first; otherwise an old picture could flash, or a late load could land in the wrong
            // row.
            Glide.clear(image);
            image.setImageURI(null);
            image.setImageDrawable(null);

            final String url = processedState ? picture.getUrlForAdapter() : picture.getUrlNoFilter();
            final Uri uri = Uri.fromFile(new File(url));

            SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
            final String createdText = formatter.format(picture.getCreationDate());
            // A picture that was never edited falls back to its creation date, so the signature
            // below always gets a formatted date string.
            final String modifiedText = picture.getLastModifyDate() != null ? formatter.format(picture.getLastModifyDate()) : createdText;

            // The signature changes whenever the modify date string changes, so an edited file at
            // the same path is reloaded instead of reused from Glide's memory cache; disk caching
            // is turned off.
            Glide.with(context).load(uri).signature(new StringSignature(modifiedText)).diskCacheStrategy(DiskCacheStrategy.NONE).into(image);

            if (!selectedItems.contains(picture)) {
                select.setVisibility(View.GONE);
            } else {
                select.setVisibility(View.VISIBLE);
            }

            if (selectState) {
                if (onSelectAction == null)
                    return;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The mark is set from membership before the callback runs, because the
                        // callback is what adds or removes the picture; for example, a picture not
                        // yet in the list shows its mark and is then added.
                        if (selectedItems.contains(picture)) {
                            select.setVisibility(View.GONE);
                        } else {
                            select.setVisibility(View.VISIBLE);
                        }
                        onSelectAction.onSelect(picture);
                    }
                });
            } else {
                if (onClickAction == null)
                    return;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening passes getUrl in processed mode, while thumbnails use
                        // getUrlForAdapter; both use the unfiltered path otherwise.
                        onClickAction.onSelect(picture.getId()
                                , processedState ? picture.getUrl() : picture.getUrlNoFilter());
                    }
                });
            }
        }
    }
}
