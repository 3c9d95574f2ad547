/*
 * Exercises StarActivity's four collection tabs against ServerScreen's server data. Tests append
 * collection records to the "star" section, open a tab and wait for its pages. They then check
 * rows, the intents rows start, reloading, swipe deletion and failure toasts. Eleven collections
 * give a first page of ten and one more after load-more, and the last record collected heads the
 * list. The star field is shared state: each test builds the activity before calling the helpers
 * that read it.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StarActivityTest extends ServerScreen {
    /**
     * TABS[i] is the button whose list is LISTS[i]; the helpers index both with one tab number: 0
     * workers, 1 cases, 2 products, 3 photos.
     */
    private static final int[] TABS = {R.id.id_star_worker, R.id.id_star_case, R.id.id_star_product, R.id.id_star_photo};
    private static final int[] LISTS = {R.id.id_worker_recyclerview, R.id.id_house_recyclerview,
            R.id.id_product_recyclerview, R.id.id_photo_recyclerview};
    /**
     * Assigned whenever a test or helper builds the activity; next() reads it, so the activity
     * must be built first.
     */
    private StarActivity star;

    /**
     * Gson hands back the array held in the server data itself, so adds and removes here change
     * the server's next answers.
     */
    private JsonArray collections() {
        return server.data().getAsJsonObject("star").getAsJsonArray("collections");
    }

    /** The signed-in user collects these, oldest first. */
    private void collect(int type, Object... contents) {
        // Adds one record per content for user 1 with the given type. Content is stored as a
        // string, so ids 101 to 111 become "101" to "111", and the last one appended is the
        // newest.
        for (Object content : contents) {
            JsonObject collection = new JsonObject();
            collection.addProperty("userId", 1);
            collection.addProperty("type", type);
            collection.addProperty("content", String.valueOf(content));
            collections().add(collection);
        }
    }

    private static Object[] range(int from, int to) {
        // Inclusive on both ends: range(101, 111) holds 11 ids, 101 through 111.
        Object[] ids = new Object[to - from + 1];
        for (int i = from; i <= to; i++) {
            ids[i - from] = i;
        }
        return ids;
    }

    /** Opens the tab and waits for its first page; then loads the next one. */
    private RecyclerView openAndLoadMore(int tab, int firstPage, int all) {
        star = Robolectric.buildActivity(StarActivity.class).setup().get();
        star.findViewById(TABS[tab]).performClick();
        // The tab's list may not exist yet, so the helper waits for the view before reading it.
        await(() -> star.findViewById(LISTS[tab]) != null);
        RecyclerView list = star.findViewById(LISTS[tab]);
        // The first page has to arrive before the pull, so that the load-more follows it.
        await(() -> list.getAdapter().getItemCount() == firstPage);
        ((LogoSmartRefreshLayout) list.getParent()).autoLoadMore();
        // all counts both pages, for example 10 then 11 for eleven collections.
        await(() -> list.getAdapter().getItemCount() == all);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drags the row from right to left across the list. */
    private static void swipeLeft(View list, View row) {
        // Every event shares this gesture start time, and each step is 20 ms after the one before.
        long down = SystemClock.uptimeMillis();
        // Touches at the row's vertical middle so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // x runs from near the right edge to 20 px from the left: on a 480-px list that is 460,
        // 420, 240, 40, 20. The first event is DOWN, the last is UP, and the three between are
        // MOVE.
        int[] xs = {list.getWidth() - 20, list.getWidth() - 60, list.getWidth() / 2, 40, 20};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, xs[i], y, 0);
            list.dispatchTouchEvent(event);
            // obtain takes events from a pool, and recycle gives each one back once it has been
            // dispatched.
            event.recycle();
        }
    }

    private Intent next() {
        return shadowOf(star).getNextStartedActivity();
    }

    @Test
    public void workersListNewestFirstPageByPageAndOpenAWorker() {
        signIn();
        // Worker 111 is collected last, so it heads the list, and the first row opens userId 111.
        collect(0, range(101, 111));
        RecyclerView list = openAndLoadMore(0, 10, 11);
        assertEquals("设计师", text(list.getChildAt(0), R.id.id_worker_career));

        list.getChildAt(0).performClick();
        Intent detail = next();
        assertEquals(WorkerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(111, detail.getIntExtra("userId", 0));
        assertEquals(text(list.getChildAt(0), R.id.id_worker_name), detail.getStringExtra("currentWorker"));
    }

    @Test
    public void casesListPageByPageOpenACaseAndReloadOnReturn() {
        signIn();
        // Cases 4 to 11 are copies of the first seeded case with new ids and titles, so collected
        // ids 1 to 11 all resolve, with ids 1 to 3 taken from the seeded data.
        JsonArray cases = server.data().getAsJsonObject("home").getAsJsonArray("cases");
        for (int id = 4; id <= 11; id++) {
            JsonObject copy = cases.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", id);
            copy.addProperty("title", "案例" + id);
            cases.add(copy);
        }
        collect(1, range(1, 11));
        RecyclerView list = openAndLoadMore(1, 10, 11);
        assertEquals("案例11", text(list.getChildAt(0), R.id.id_case_title));

        list.getChildAt(0).performClick();
        // A case is opened for a result, so its intent is read from the for-result queue;
        // receiveResult can then answer it later.
        Intent detail = shadowOf(star).getNextStartedActivityForResult().intent;
        assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, detail.getIntExtra("caseId", 0));
        // Every copy shares the seeded first case's userId, which is 101 here.
        assertEquals(101, detail.getIntExtra("userId", 0));

        // Drops the newest collection, case 11, before returning. Even a cancelled result then
        // reloads ten items headed by case 10.
        collections().remove(collections().size() - 1);
        shadowOf(star).receiveResult(detail, Activity.RESULT_CANCELED, null);
        await(() -> list.getAdapter().getItemCount() == 10 && "案例10".equals(text(list.getChildAt(0), R.id.id_case_title)));
    }

    @Test
    public void productsListPageByPageAndOpenAProduct() {
        signIn();
        collect(2, range(1, 11));
        RecyclerView list = openAndLoadMore(2, 10, 11);
        // Only laid-out positions have a view, so the list scrolls to position 10, which holds the
        // oldest product, id 1.
        list.scrollToPosition(10);
        await(() -> list.getLayoutManager().findViewByPosition(10) != null);
        View oldest = list.getLayoutManager().findViewByPosition(10);
        assertEquals("仿古瓷砖", text(oldest, R.id.id_product_name));
        assertEquals("￥89", text(oldest, R.id.id_product_label));

        oldest.performClick();
        Intent detail = next();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("productId", 0));
    }

    @Test
    public void aRefusedNextPageIsAskedForAgain() {
        signIn();
        collect(2, range(1, 11));
        star = Robolectric.buildActivity(StarActivity.class).setup().get();
        star.findViewById(TABS[2]).performClick();
        await(() -> star.findViewById(LISTS[2]) != null);
        RecyclerView list = star.findViewById(LISTS[2]);
        await(() -> list.getAdapter().getItemCount() == 10);
        LogoSmartRefreshLayout layout = (LogoSmartRefreshLayout) list.getParent();
        // The session is kept so it can be restored; with it blanked, the server refuses page 2
        // and the sign-in toast appears.
        String session = SpUtil.getString("session_id");
        SpUtil.putString("session_id", "");
        // autoLoadMore returns whether the layout started a load, so this retries until the layout
        // accepts one.
        await(layout::autoLoadMore);
        awaitToast("请先登录");
        SpUtil.putString("session_id", session);
        // Advances the main looper two seconds so the layout's delayed work after the failure runs
        // before the next try.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(layout::autoLoadMore);
        // Eleven items means page 2 was asked for again after the refusal.
        await(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void photosListPageByPageAndOpenTheViewerOnTheOneTapped() {
        signIn();
        // Eleven URLs, p0 to p10; p10 is collected last, so it heads the list.
        Object[] urls = new Object[11];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = "https://img.example.com/home/p" + i + ".jpg";
        }
        collect(3, urls);
        RecyclerView list = openAndLoadMore(3, 10, 11);

        list.getChildAt(1).performClick();
        Intent viewer = next();
        assertEquals(ZoomImageActivity.class.getName(), viewer.getComponent().getClassName());
        // Row 1 shows p9, the second newest. The viewer gets position 1 and all 11 images, and
        // entry 1 holds p9 under "net".
        assertEquals(1, viewer.getIntExtra("POSITION", -1));
        List<Map<String, String>> images = (List<Map<String, String>>) viewer.getSerializableExtra("NETLIST");
        assertEquals(11, images.size());
        assertEquals("https://img.example.com/home/p9.jpg", images.get(1).get("net"));
    }

    /** Opens the tab on a first page of ten; a load-more refused once (the session lost) asks for page 2 again. */
    private void refusedLoadMoreIsAskedAgain(int tab) {
        // Clears earlier toasts so a toast from the previous tab cannot satisfy this tab's
        // awaitToast.
        ShadowToast.reset();
        star = Robolectric.buildActivity(StarActivity.class).setup().get();
        star.findViewById(TABS[tab]).performClick();
        await(() -> star.findViewById(LISTS[tab]) != null);
        RecyclerView list = star.findViewById(LISTS[tab]);
        await(() -> list.getAdapter().getItemCount() == 10);
        String session = SpUtil.getString("session_id");
        // A session the server does not know makes it refuse page 2.
        SpUtil.putString("session_id", "lost");
        ((LogoSmartRefreshLayout) list.getParent()).autoLoadMore();
        awaitToast("请先登录");
        SpUtil.putString("session_id", session);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((LogoSmartRefreshLayout) list.getParent()).autoLoadMore();
        // Twenty items means the refused page 2 was fetched on the second pull.
        await(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aRefusedLoadMoreOfCasesOrPhotosIsAskedAgain() {
        signIn();
        JsonArray cases = server.data().getAsJsonObject("home").getAsJsonArray("cases");
        // Twenty-one collections make pages of 10, 10 and 1. Asking for page 2 again reaches 20
        // items, while skipping to page 3 would stop at 11.
        Object[] urls = new Object[21];
        for (int id = 4; id <= 21; id++) {
            JsonObject copy = cases.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", id);
            cases.add(copy);
        }
        for (int i = 0; i < urls.length; i++) {
            urls[i] = "https://img.example.com/home/p" + i + ".jpg";
        }
        collect(1, range(1, 21));
        collect(3, urls);
        // Cases are checked, then photos; each call builds its own activity.
        refusedLoadMoreIsAskedAgain(1);
        refusedLoadMoreIsAskedAgain(3);
    }

    @Test
    public void swipeDeletingAWorkerReloadsTheListFromPageOne() {
        signIn();
        collect(0, range(101, 111));
        SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) openAndLoadMore(0, 10, 11);
        String deleted = text(list.getChildAt(0), R.id.id_worker_name);

        // The swipe must leave the right menu open; the menu's first child is the delete button
        // clicked next.
        swipeLeft(list, list.getChildAt(0));
        assertEquals(true, ((SwipeMenuLayout) list.getChildAt(0)).isRightMenuOpen());
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        awaitToast("删除成功!");
        // The list reloads from page one, so ten items remain and the deleted worker no longer
        // heads it.
        await(() -> list.getAdapter().getItemCount() == 10 && !deleted.equals(text(list.getChildAt(0), R.id.id_worker_name)));
        assertEquals(10, collections().size());
        // The server no longer holds content "111".
        assertNull(com.garmevan.hsluser.server.StubServer.findBy(collections(), "content", "111"));
    }

    @Test
    public void aRefusedDeleteShowsTheMessageAndKeepsTheList() {
        signIn();
        collect(0, 101);
        star = Robolectric.buildActivity(StarActivity.class).setup().get();
        SwipeMenuRecyclerView list = star.findViewById(R.id.id_worker_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Removes the record on the server only, so the delete is refused as not collected while
        // the row stays shown.
        collections().remove(0);

        swipeLeft(list, list.getChildAt(0));
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        awaitToast("未收藏");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withNothingCollectedTheListSaysSo() {
        signIn();
        star = Robolectric.buildActivity(StarActivity.class).setup().get();
        // The empty notice lives in the page two parents above the list.
        View page = (View) star.findViewById(R.id.id_worker_recyclerview).getParent().getParent();
        await(() -> page.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
        assertEquals("暂无收藏", text(page, R.id.id_no_data_tv));
    }

    @Test
    public void signedOutTheListIsRefused() {
        // No signIn here, so the list request is refused with the sign-in toast.
        Robolectric.buildActivity(StarActivity.class).setup();
        awaitToast("请先登录");
    }

    @Test
    public void withoutTheServerTheListSaysTheNetworkFailed() {
        // With the server stopped, the list request fails and the network toast shows.
        server.stop();
        Robolectric.buildActivity(StarActivity.class).setup();
        awaitToast("网络异常，请稍后重试!");
    }

    @Test
    public void aNextPageOfWorkersThatFailedIsAskedForAgain() {
        signIn();
        collect(0, range(101, 111));
        star = Robolectric.buildActivity(StarActivity.class).setup().get();
        RecyclerView list = star.findViewById(R.id.id_worker_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 10);
        // After the helper's failed load-more and retry, page 2 brings the eleventh worker.
        loadMoreAfterAFailure(((LogoSmartRefreshLayout) list.getParent()));
        await(() -> list.getAdapter().getItemCount() == 11);
    }
}
