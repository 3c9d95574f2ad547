/*
 * Opens the zoom screen with three image maps under "NETLIST" and a start index of 1 under
 * "POSITION". It checks that the pager starts there and that the label counts from one as
 * "n/total". Tapping a page must then finish the activity.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZoomImageActivityTest extends ServerScreen {

    @Test
    public void opensAtThePositionGivenPagesAndATapCloses() {
        ArrayList<Map<String, String>> images = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            // Each entry is a one-key map under "net", the shape in which the screen receives the
            // list.
            images.add(Collections.singletonMap("net", "https://img.example.com/" + name + ".jpg"));
        }
        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class,
                new Intent().putExtra("NETLIST", images).putExtra("POSITION", 1)).setup().get();
        ViewPager pager = zoom.findViewById(R.id.id_zoom_vp);
        TextView index = zoom.findViewById(R.id.id_zoom_index);
        assertEquals(1, pager.getCurrentItem());
        // POSITION is zero-based, so index 1 shows as 2/3.
        assertEquals("2/3", index.getText().toString());

        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // Pager children exist only after layout, so the wait comes before getChildAt(0).
        await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertTrue(zoom.isFinishing());
    }
}
