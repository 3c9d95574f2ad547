/*
 * Tests the all-workers screen without signing in. It waits for three trade rows built from the
 * stub server's home careers and checks that the first trade shows four workers. It then follows
 * taps into the worker-detail and worker-list screens through their intent extras. Finally it
 * appends a fourth career to the server data and pulls to refresh, expecting the adapter to grow
 * to four.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AllWorkerActivityTest extends ServerScreen {

    @Test
    public void tradesShowTheirWorkersOpenAWorkerOrATradeAndRefresh() {
        AllWorkerActivity all = Robolectric.buildActivity(AllWorkerActivity.class).setup().get();
        RecyclerView trades = all.findViewById(R.id.id_worker_recyclerview);
        // Rows appear only after the server answers, so the count is awaited, not read.
        await(() -> trades.getChildCount() == 3);
        ViewGroup designers = trades.getChildAt(0).findViewById(R.id.id_type_workers);
        assertEquals(4, designers.getChildCount());

        designers.getChildAt(0).performClick();
        Intent worker = shadowOf(all).getNextStartedActivity();
        assertEquals(WorkerDetailActivity.class.getName(), worker.getComponent().getClassName());
        assertEquals(101, worker.getIntExtra("userId", 0));
        assertEquals(1, worker.getIntExtra("careerId", 0));
        assertEquals("王建设", worker.getStringExtra("currentWorker"));

        ((TextView) trades.getChildAt(2).findViewById(R.id.id_career_name)).performClick();
        Intent trade = shadowOf(all).getNextStartedActivity();
        assertEquals(WorkerListActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals(3, trade.getIntExtra("careerId", 0));
        assertEquals("木工", trade.getStringExtra("careerName"));

        // Added to the server's data, not the screen, so only a refresh that asks the server again
        // shows a fourth trade.
        JsonObject painter = new JsonObject();
        painter.addProperty("careerId", 4);
        painter.addProperty("careerName", "油漆工");
        server.data().getAsJsonObject("home").getAsJsonArray("careers").add(painter);
        ((LogoSmartRefreshLayout) all.findViewById(R.id.id_smart_refresh)).autoRefresh();
        await(() -> trades.getAdapter().getItemCount() == 4);
    }
}
