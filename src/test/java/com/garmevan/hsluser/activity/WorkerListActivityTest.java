/*
 * Opens the worker list for careerId 1 with the trade name as its title. The first page has 10
 * rows, and one load-more adds a single row to reach 11, after which autoLoadMore returns false.
 * Taps on a row and on a case thumbnail inside a row are checked through the intents they start. A
 * second test makes the next-page request fail once and checks that the retry still reaches 11.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WorkerListActivityTest extends ServerScreen {

    @Test
    public void aTradesWorkersLoadMoreAndOpenAWorkerOrACase() {
        WorkerListActivity list = Robolectric.buildActivity(WorkerListActivity.class,
                new Intent().putExtra("careerId", 1).putExtra("careerName", "设计师")).setup().get();
        RecyclerView workers = list.findViewById(R.id.id_list_recyclerview);
        // Waiting on getChildCount as well as the adapter count makes sure rows are laid out
        // before getChildAt is used below.
        await(() -> workers.getAdapter().getItemCount() == 10 && workers.getChildCount() > 0);
        assertEquals("设计师", ((TextView) list.findViewById(R.id.id_top_center_tv)).getText().toString());
        LogoSmartRefreshLayout refresh = list.findViewById(R.id.id_smart_refresh);
        refresh.autoLoadMore();
        await(() -> workers.getAdapter().getItemCount() == 11);
        // autoLoadMore returning false means the layout refuses any further load, which the test
        // takes as no page after the eleventh row.
        assertFalse("the last page is loaded", refresh.autoLoadMore());

        // Row 1 is the second worker: its tap passes userId 102 and that worker's name as
        // currentWorker.
        workers.getChildAt(1).performClick();
        Intent worker = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkerDetailActivity.class.getName(), worker.getComponent().getClassName());
        assertEquals(102, worker.getIntExtra("userId", 0));
        assertEquals("设计师2号", worker.getStringExtra("currentWorker"));

        ((ViewGroup) workers.getChildAt(0).findViewById(R.id.id_worker_cases)).getChildAt(1).performClick();
        // The tap above hit the second case thumbnail in the first worker's row. The intent
        // carries both the case's id, 2, and that row's userId, 101.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("caseId", 0));
        assertEquals(101, detail.getIntExtra("userId", 0));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        WorkerListActivity list = Robolectric.buildActivity(WorkerListActivity.class,
                new Intent().putExtra("careerId", 1).putExtra("careerName", "设计师")).setup().get();
        RecyclerView workers = list.findViewById(R.id.id_list_recyclerview);
        await(() -> workers.getAdapter().getItemCount() == 10);
        LogoSmartRefreshLayout refresh = list.findViewById(R.id.id_smart_refresh);
        loadMoreAfterAFailure(refresh);
        await(() -> workers.getAdapter().getItemCount() == 11);
    }
}
