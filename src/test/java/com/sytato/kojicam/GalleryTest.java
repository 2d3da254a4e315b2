/*
 * Robolectric tests of the gallery screen: reaching it from the camera, the picture grid, the
 * pager that opens on a tapped picture, and the selection mode that saves, shares and deletes
 * pictures. Before each test three one-colour pictures are written to files and database rows, and
 * the list read back from RealmDB is kept. The delete tests expect that list to shrink when the
 * gallery removes a row, without reading it again. Helpers drive the UI as a user would: open the
 * gallery through the camera's button, scroll a cell into view before tapping it, and accept the
 * latest alert dialog.
 */
package com.sytato.kojicam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytato.kojicam.fragments.PictureDetailsFragment;
import com.sytato.kojicam.models.Picture;
import com.sytato.kojicam.utils.RealmDB;
import com.sytato.kojicam.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Read once per test in storeThreePictures; delete assertions compare its size with counts
     * taken before the delete.
     */
    private List<Picture> pictures;

    /**
     * Stores three pictures as the camera does: files by Utils.saveFile, rows by RealmDB.
     */
    @Before
    public void storeThreePictures() throws Exception {
        // FileProvider keeps the folders it serves for the whole process, and every test here has
        // folders of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it; clearing the map makes the next lookup
        // build its entries again.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        Context context = RuntimeEnvironment.getApplication();
        RealmDB realm = new RealmDB();
        // One 60×40 picture for each of the three colours.
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            // The colour's int is appended so the three names differ even when the date part is
            // the same for all of them.
            String name = Utils.getDateFileName() + color;
            // Each picture gets three files from the same bitmap, one saved with false, one with
            // true and one under a _cover name with true, and one row holding their paths under
            // the next free id.
            realm.createPicture(new Picture(realm.getNextPictureId(), Utils.saveFile(context, name, bitmap, false).getAbsolutePath(),
                    Utils.saveFile(context, name, bitmap, true).getAbsolutePath(),
                    Utils.saveFile(context, name + "_cover", bitmap, true).getAbsolutePath(), null));
        }
        pictures = realm.getPictureList();
    }

    /**
     * The camera's films button must start GalleryActivity, and that exact intent is then used to
     * build the gallery.
     */
    private static GalleryActivity openGallery() {
        MainActivity camera = AppDriver.launchCamera();
        camera.findViewById(R.id.films).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        AppDriver.idleFor(100);
        return gallery;
    }

    private static RecyclerView grid(GalleryActivity gallery) {
        return gallery.findViewById(R.id.recycler_view);
    }

    /**
     * The grid's cell at that position, scrolled into view.
     */
    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the grid is scrolled there and idled before the lookup.
        grid.scrollToPosition(position);
        AppDriver.idleFor(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        // Accepts whichever alert dialog was shown last, so it must come after the tap that opens
        // the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
    }

    private static PictureDetailsFragment openPicture(GalleryActivity gallery, int index) {
        cell(grid(gallery), index).performClick();
        AppDriver.idleFor(100);
        ViewPager pager = gallery.findViewById(R.id.pager);
        // The pager must open on the tapped position, and the fragment returned is the adapter's
        // item at that position.
        assertEquals(index, pager.getCurrentItem());
        return (PictureDetailsFragment) ((PageAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void gridShowsEveryStoredPictureAndBackReturnsToTheCamera() {
        GalleryActivity gallery = openGallery();
        RecyclerView grid = grid(gallery);
        // One grid cell per stored picture.
        assertEquals(pictures.size(), grid.getAdapter().getItemCount());
        // Portrait uses three columns; the land-qualified test below expects six.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The banner container holds exactly one child once the gallery is set up.
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.banner_container)).getChildCount());

        TextView state = gallery.findViewById(R.id.state);
        assertEquals(gallery.getString(R.string.show_original), state.getText().toString());
        // Tapping the state label switches its text from show original to show processed.
        state.performClick();
        assertEquals(gallery.getString(R.string.show_processed), state.getText().toString());

        gallery.findViewById(R.id.settings).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back starts the camera activity again.
        gallery.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGridHasSixColumns() {
        // Built directly rather than through the camera; only the span count is checked.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        AppDriver.idleFor(100);
        assertEquals(6, ((GridLayoutManager) grid(gallery).getLayoutManager()).getSpanCount());
    }

    @Test
    public void pagerOpensAtTheTappedPictureAndSavesSharesAndDeletesIt() {
        GalleryActivity gallery = openGallery();
        // size − 2 picks the middle of the three stored pictures, a position with a page on each
        // side.
        int index = pictures.size() - 2;
        Picture picture = pictures.get(index);
        PictureDetailsFragment details = openPicture(gallery, index);
        // Opening a picture raises adCount to 1, and saving it raises it to 2.
        assertEquals(1, gallery.adCount);
        assertEquals(Utils.formatDateTime(picture.getCreationDate()), ((TextView) details.getView().findViewById(R.id.date)).getText().toString());

        details.getView().findViewById(R.id.save).performClick();
        assertEquals(2, gallery.adCount);
        assertEquals(gallery.getString(R.string.picture_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.deviceCopy(picture).exists());

        details.getView().findViewById(R.id.share).performClick();
        // The started activity is a chooser; the share intent itself is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a content URI rather than a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        int count = pictures.size();
        details.getView().findViewById(R.id.trash).performClick();
        confirm();
        // After confirming, the stored list is one shorter and no longer holds the picture, its
        // file is gone, and the grid view is still present.
        assertEquals(count - 1, pictures.size());
        assertFalse(pictures.contains(picture));
        assertFalse(new File(picture.getUrl()).exists());
        assertNotNull(gallery.findViewById(R.id.recycler_view));
    }

    @Test
    public void aTapAfterTheStateIsSavedOpensNothingUntilResumed() {
        // Driven through its controller so the lifecycle can be stepped by hand.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity gallery = controller.get();
        AppDriver.idleFor(100);
        // The cell is fetched while the activity is resumed, before the state is saved.
        View first = cell(grid(gallery), 0);
        controller.pause().stop().saveInstanceState(new Bundle());
        // This tap comes after saveInstanceState; the test only requires that it does not throw.
        first.performClick();

        controller.restart().resume();
        // After restart and resume, tapping the first cell opens the pager at position 0 again.
        openPicture(gallery, 0);
    }

    @Test
    public void selectionModeActsOnTheSelectedPicturesOnly() {
        GalleryActivity gallery = openGallery();
        RecyclerView grid = grid(gallery);
        ImageView trash = gallery.findViewById(R.id.trash);
        // Select mode shows the trash and cancel buttons.
        gallery.findViewById(R.id.select).performClick();
        AppDriver.idleFor(100);
        assertEquals(View.VISIBLE, trash.getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.cancel).getVisibility());

        int last = pictures.size() - 1;
        Picture kept = pictures.get(last - 1);
        Picture removed = pictures.get(last);
        // Tapping last − 1, then last, then last − 1 again toggles last − 1 off, so only the last
        // picture stays selected.
        cell(grid, last - 1).performClick();
        cell(grid, last).performClick();
        cell(grid, last - 1).performClick();
        assertEquals(View.VISIBLE, cell(grid, last).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, cell(grid, last - 1).findViewById(R.id.selected).getVisibility());
        int white = ContextCompat.getColor(gallery, R.color.white);
        // With a non-empty selection the trash icon is tinted white using SRC_IN.
        assertEquals(new PorterDuffColorFilter(white, PorterDuff.Mode.SRC_IN), trash.getColorFilter());

        // Sharing a single selected picture still uses ACTION_SEND_MULTIPLE with a one-item stream
        // list, and it ends select mode, hiding the trash.
        gallery.findViewById(R.id.share).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(View.GONE, trash.getVisibility());

        // Select mode is entered again before each further action on the last picture.
        gallery.findViewById(R.id.select).performClick();
        AppDriver.idleFor(100);
        cell(grid, last).performClick();
        gallery.findViewById(R.id.save).performClick();
        confirm();
        // Confirming the save writes a device copy of the selected picture.
        assertTrue(AppDriver.deviceCopy(removed).exists());

        gallery.findViewById(R.id.select).performClick();
        AppDriver.idleFor(100);
        cell(grid, last).performClick();
        int count = pictures.size();
        trash.performClick();
        confirm();
        assertEquals(count - 1, pictures.size());
        // Only the selected picture's row and file are removed; the other picture stays, and the
        // grid has one cell fewer.
        assertFalse(pictures.contains(removed));
        assertTrue(pictures.contains(kept));
        assertFalse(new File(removed.getUrl()).exists());
        assertTrue(new File(kept.getUrl()).exists());
        assertEquals(count - 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void selectAllTogglesAndAnEmptySelectionGreysTheActions() {
        GalleryActivity gallery = openGallery();
        ImageView trash = gallery.findViewById(R.id.trash);
        TextView selectAll = gallery.findViewById(R.id.select_all);
        gallery.findViewById(R.id.select).performClick();
        // Select all relabels the button to deselect all and marks every cell, checked here on the
        // last one after idling.
        selectAll.performClick();
        assertEquals(gallery.getString(R.string.deselect_all), selectAll.getText().toString());
        AppDriver.idleFor(100);
        RecyclerView grid = grid(gallery);
        assertEquals(View.VISIBLE, cell(grid, pictures.size() - 1).findViewById(R.id.selected).getVisibility());

        selectAll.performClick();
        assertEquals(gallery.getString(R.string.select_all), selectAll.getText().toString());
        // A second tap clears the selection, restores the select all label and tints the trash
        // grey.
        int gray = ContextCompat.getColor(gallery, R.color.gray);
        assertEquals(new PorterDuffColorFilter(gray, PorterDuff.Mode.SRC_IN), trash.getColorFilter());

        // Copied before the tap, so the comparison is against the contents at that moment and not
        // against the same list after the delete.
        List<Picture> before = new ArrayList<>(pictures);
        trash.performClick();
        confirm();
        // Deleting with nothing selected and accepting the dialog leaves the list as it was.
        assertEquals(before, new ArrayList<>(pictures));
        // Cancel leaves select mode and shows the select button again.
        gallery.findViewById(R.id.cancel).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.select).getVisibility());
    }
}
