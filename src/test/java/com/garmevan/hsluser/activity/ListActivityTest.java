/*
 * Opens the process list screen with title and flowId extras. With a known flowId it checks the
 * title bar and the first group and item of the expanded list. With flowId -1 it expects the
 * refusal toast.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListActivityTest extends ServerScreen {

    private ListActivity open(int flowId) {
        Intent intent = new Intent().putExtra("title", "六、清单").putExtra("flowId", flowId);
        return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDetailedListOfTheProcessOpen() {
        signIn();
        ListActivity activity = open(1101);
        assertEquals("六、清单", ((TextView) activity.findViewById(R.id.id_title_tv)).getText().toString());
        ExpandableListView list = activity.findViewById(R.id.id_list_expandable);
        // The adapter is null until the data arrives. More than two children means the group row
        // and its items are laid out, so getChildAt(1) is the first item under the expanded first
        // group.
        await(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 2);
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertEquals("水电改造", ((TextView) list.getChildAt(0).findViewById(R.id.id_group_name)).getText().toString());
        assertEquals("强电线路", ((TextView) list.getChildAt(1).findViewById(R.id.id_item_name)).getText().toString());
        assertEquals("120米", ((TextView) list.getChildAt(1).findViewById(R.id.id_item_num)).getText().toString());
    }

    @Test
    public void aListOfNoProcessIsRefused() {
        signIn();
        open(-1);
        awaitToast("清单不存在");
    }
}
