/*
 * Drives the workshop list screen against the test server set up by ServerScreen. The first page
 * holds six rows, and a load-more brings the count to exactly eight. A refresh then brings it back
 * to six. A second test uses loadMoreAfterAFailure so that a next-page request fails first, then
 * checks that asking again still reaches eight rows.
 */
package com.garmevan.hsluser.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorkShopActivityTest extends ServerScreen {

    @Test
    public void workshopsPageOnWithoutRepeatsAndRefreshStartsAgain() {
        WorkShopActivity shop = Robolectric.buildActivity(WorkShopActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.id_workshop_rv);
        await(() -> list.getAdapter().getItemCount() == 6);
        LogoSmartRefreshLayout refresh = shop.findViewById(R.id.id_smart_refresh);
        refresh.autoLoadMore();
        await(() -> list.getAdapter().getItemCount() >= 8);
        // Idling the main looper after the wait runs any appends still posted, so the exact count
        // of 8 shows that no page was added twice.
        shadowOf(getMainLooper()).idle();
        assertEquals(8, list.getAdapter().getItemCount());
        list.scrollToPosition(7);
        shadowOf(getMainLooper()).idle();
        assertEquals("园艺工坊", ((TextView) list.findViewHolderForAdapterPosition(7).itemView
                .findViewById(R.id.id_workshop_title)).getText().toString());

        // The one-second advance runs the delayed main-thread tasks left by the load-more before
        // the refresh starts. The count falling back to 6 then shows that the refresh replaces the
        // pages rather than appending to them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        refresh.autoRefresh();
        await(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        WorkShopActivity shop = Robolectric.buildActivity(WorkShopActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.id_workshop_rv);
        await(() -> list.getAdapter().getItemCount() == 6);
        LogoSmartRefreshLayout refresh = shop.findViewById(R.id.id_smart_refresh);
        loadMoreAfterAFailure(refresh);
        await(() -> list.getAdapter().getItemCount() == 8);
    }
}
