/*
 * Checks the worker detail screen, opened with userId and careerId extras. It covers the header
 * texts, the price range, the case list, and the star toggle, which adds to and then empties the
 * server's collections. It also checks the intents for chat and for a case. Other tests edit the
 * server's JSON before opening the screen, to cover a worker with two trades and no cases, and
 * fields that do not parse.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorkerDetailActivityTest extends ServerScreen {

    /**
     * Every screen opened through this helper uses careerId 1; only the userId varies.
     */
    private static WorkerDetailActivity open(int userId) {
        return Robolectric.buildActivity(WorkerDetailActivity.class,
                new Intent().putExtra("userId", userId).putExtra("careerId", 1)).setup().get();
    }

    private static String text(WorkerDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWorkerPricesAndCasesCollectsAndOpensChatAndACase() {
        signIn();
        WorkerDetailActivity detail = open(101);
        RecyclerView cases = detail.findViewById(R.id.id_project_recyclerview);
        // The cases, the price line and the name arrive separately, so all three are awaited
        // together. Asserting after only one of them could find the others still empty.
        await(() -> cases.getAdapter().getItemCount() == 3 && text(detail, R.id.id_single_price).length() > 0
                && text(detail, R.id.id_worker_name).length() > 0);
        assertEquals("王建设", text(detail, R.id.id_top_center_tv));
        assertEquals("杭州 · 设计师 · 10年", text(detail, R.id.id_worker_type));
        assertEquals("接单价格范围: 120-260元/m²", text(detail, R.id.id_single_price));
        assertEquals("王建国", text(detail, R.id.id_real_name));
        assertEquals(View.GONE, detail.findViewById(R.id.id_empty_layout).getVisibility());

        ImageView star = detail.findViewById(R.id.id_star_iv);
        star.performClick();
        awaitToast("收藏成功!");
        // The array is read again after the second tap; a size of 0 then means the entry added by
        // the first tap was removed from it.
        JsonArray collections = server.data().getAsJsonObject("star").getAsJsonArray("collections");
        assertEquals(0, collections.get(0).getAsJsonObject().get("type").getAsInt());
        star.performClick();
        awaitToast("取消收藏成功!");
        assertEquals(0, collections.size());

        detail.findViewById(R.id.id_contact_iv).performClick();
        // getNextStartedActivity hands back intents in start order, so this one is the chat screen
        // started by the contact tap.
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("worker13900000101", chat.getStringExtra("name"));
        assertEquals("王建设", chat.getStringExtra("title"));

        // The third laid-out case row opens the case detail with caseId 2.
        cases.getChildAt(2).performClick();
        Intent caseDetail = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), caseDetail.getComponent().getClassName());
        assertEquals(2, caseDetail.getIntExtra("caseId", 0));
    }

    @Test
    public void aWorkerOfTwoTradesWithoutCasesShowsBothTradesAndTheEmptyNotice() {
        // Removing the third case from the home data leaves worker 112 with none, so the empty
        // notice must show instead of a list.
        server.data().getAsJsonObject("home").getAsJsonArray("cases").remove(2);
        WorkerDetailActivity detail = Robolectric.buildActivity(WorkerDetailActivity.class,
                new Intent().putExtra("userId", 112).putExtra("careerId", 3)).setup().get();
        await(() -> detail.findViewById(R.id.id_empty_layout).getVisibility() == View.VISIBLE
                && text(detail, R.id.id_single_price).length() > 0 && text(detail, R.id.id_worker_name).length() > 0);
        assertEquals("暂无项目", text(detail, R.id.id_no_data_tv));
        // Both trades are joined with " · ". The type line then holds only the city and years,
        // whereas in the first test it also carried the trade.
        assertEquals("水电工 · 木工", text(detail, R.id.id_worker_career));
        assertEquals("杭州 · 8年", text(detail, R.id.id_worker_type));
        assertEquals("未认证", text(detail, R.id.id_real_name));
        assertEquals("接单价格范围: 70-90元/m²", text(detail, R.id.id_single_price));
        assertEquals(View.GONE, detail.findViewById(R.id.id_layout_introduction).getVisibility());
    }

    @Test
    public void casesAndPricesThatDoNotParseLeaveTheRestOfThePage() {
        JsonObject home = server.data().getAsJsonObject("home");
        // A non-numeric case id and price1 make those fields fail to parse. The screen must still
        // show the name and leave the price line empty rather than fail.
        home.getAsJsonArray("cases").get(0).getAsJsonObject().addProperty("id", "一");
        home.getAsJsonArray("workers").get(0).getAsJsonObject().getAsJsonArray("careers").get(0)
                .getAsJsonObject().addProperty("price1", "一");
        WorkerDetailActivity detail = open(101);
        // awaitAnswers is used instead of a condition because the price line is expected to stay
        // empty, so there is nothing to wait for it to show.
        awaitAnswers();
        assertEquals("王建设", text(detail, R.id.id_worker_name));
        assertEquals("", text(detail, R.id.id_single_price));
    }
}
