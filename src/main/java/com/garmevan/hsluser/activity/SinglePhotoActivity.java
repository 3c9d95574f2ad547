/*
 * initData reads the DATA column of every external image, newest first, into photos as maps under
 * "local". The adapter and the click handler share that list by position. A tap returns that row's
 * path and finishes; the back button finishes without a result.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SinglePhotoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo picker: a grid of the device's images, newest first. The tapped one's file path is
 * returned as the "path" extra.
 */
public class SinglePhotoActivity extends BaseActivity {
    private GridView photoGrid;
    /**
     * Each map holds one image's file path under "local"; a list index equals a grid position.
     */
    private final List<Map<String, String>> photos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_photo;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("选择图片");
        photoGrid = findView(R.id.id_photo_gridview);
    }

    @Override
    protected void initData() {
        // Only the file-path column is projected, so getString(0) below reads the path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor, which the query can return, leaves the list empty and the grid blank.
        while (cursor != null && cursor.moveToNext()) {
            Map<String, String> photo = new HashMap<>();
            photo.put("local", cursor.getString(0));
            photos.add(photo);
        }
        // Closed once all rows have been copied; the adapter works from the copied maps, not from
        // the cursor.
        if (cursor != null) {
            cursor.close();
        }
        photoGrid.setAdapter(new SinglePhotoAdapter(activity, photos));
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into photos because the grid adapter was built on
                // the same list.
                setResult(RESULT_OK, new Intent().putExtra("path", photos.get(position).get("local")));
                finish();
            }
        });
    }
}
