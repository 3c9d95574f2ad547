/*
 * Checks that SinglePhotoActivity fills its grid from a MediaStore images query and returns the
 * tapped image's path as its result. A fake provider is registered under the MediaStore authority
 * before the activity is built, so any query the activity makes reaches it. That query sees two
 * fixed rows.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.garmevan.hsluser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoActivityTest {

    /** The device's media store, holding two images. */
    private static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with the same two-row cursor holding only the DATA column. It
         * ignores projection, selection and sort order, so the grid shows the rows in the order
         * they are added here.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/new.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/old.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void gridShowsTheDevicesPhotosAndReturnsThePickedPath() {
        // Registration has to come before buildActivity, or the activity's resolver finds no
        // provider for MediaStore.AUTHORITY.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        SinglePhotoActivity activity = Robolectric.buildActivity(SinglePhotoActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.id_photo_gridview);
        // Runs the work posted to the main looper, so the grid has created its children before
        // they are counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());

        // Position 1 is the second row, so RESULT_OK comes back with "/sdcard/DCIM/old.jpg" under
        // the "path" extra.
        shadowOf(grid).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/DCIM/old.jpg", shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
