/*
 * Tests of the search screen against the test server that ServerScreen provides. A keyword
 * submitted from the keyboard, or a tapped history chip, starts the market results screen with
 * that keyword and closes search. Clearing history hides its section and empties the stored
 * keyword list. The clear and cancel controls are checked without signing in. Chips are read
 * through chip(), which looks inside the first child of a container, so the tests can wait until
 * server data have filled it.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ServerScreen {

    /**
     * Returns null while the container's first child is absent or has no more than index children,
     * so it can be polled before the lists load; for example, index 2 needs at least three
     * children.
     */
    private static TextView chip(SearchActivity search, int id, int index) {
        ViewGroup flow = (ViewGroup) ((ViewGroup) search.findViewById(id)).getChildAt(0);
        return flow == null || flow.getChildCount() <= index ? null : (TextView) flow.getChildAt(index);
    }

    @Test
    public void aTypedKeywordOrAHistoryChipOpensTheResultsAndLeaves() {
        signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.id_search_et);
        // The trailing space is typed on purpose, because the extra asserted below is the keyword
        // without it.
        box.setText("沙发 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(MarketSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("沙发", results.getStringExtra("searchText"));
        // Search finishes itself once it has started the results screen.
        assertTrue(search.isFinishing());

        // A second instance is built because the first one is already finishing. Waiting for
        // history chip 1 and hot chip 2 makes sure both lists have arrived before either is read.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        await(() -> chip(again, R.id.id_content, 1) != null && chip(again, R.id.id_content_hot, 2) != null);
        assertEquals("吊灯", chip(again, R.id.id_content_hot, 2).getText().toString());
        chip(again, R.id.id_content, 0).performClick();
        assertEquals("地板", shadowOf(again).getNextStartedActivity().getStringExtra("searchText"));
    }

    @Test
    public void clearingTheHistoryHidesItAndEmptiesItOnTheServer() {
        signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        await(() -> chip(search, R.id.id_content, 1) != null);
        search.findViewById(R.id.id_layout_remove_history).performClick();
        await(() -> search.findViewById(R.id.id_layout_search_history).getVisibility() == View.GONE);
        // Checks the store on the server side as well as the screen: the keyword array under key
        // "1" must be empty after clearing.
        assertEquals(0, server.data().getAsJsonObject("shop").getAsJsonObject("keywords").getAsJsonArray("1").size());
    }

    @Test
    public void clearEmptiesTheBoxAndCancelLeaves() {
        // No signIn() here, because these two controls need no server data.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.id_search_et);
        box.setText("沙发");
        search.findViewById(R.id.id_layout_clear).performClick();
        assertEquals("", box.getText().toString());
        search.findViewById(R.id.id_cancle_tv).performClick();
        assertTrue(search.isFinishing());
    }
}
