/*
 * Covers the fitment type screen's home and office pagers. Page 0 of each is a full page listing
 * configurations, and page 1 is a simple page whose position popup fills a trade grid and a
 * material grid. The helpers reach page views through the app's FragmentPagerAdapter and read
 * adapter contents rather than laid-out children. checkFullPage and checkSimplePage hold the
 * shared steps, and each ends by expecting the same toast.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChooseFitmentTypeActivityTest extends ServerScreen {

    private static View page(ChooseFitmentTypeActivity screen, int pager, int position) {
        // Reaches a page's view through the fragment that the pager's adapter returns for that
        // position.
        return ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(pager)).getAdapter()).getItem(position).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<Object> names(View page, int grid) {
        GridView view = page.findViewById(grid);
        List<Object> names = new ArrayList<>();
        // Items are read from the grid's adapter and not from its children, so the result does not
        // depend on layout.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(view.getAdapter().getItem(i));
        }
        return names;
    }

    /** A full page lists its configurations; picking one is not offered yet. */
    private static void checkFullPage(View page, String... names) {
        ListView list = page.findViewById(R.id.id_office_listview);
        // The list is filled by reply, so the wait ends when its count equals the number of
        // expected names.
        await(() -> list.getAdapter().getCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            // getView with a null convertView builds each row fresh, which gives a row to read
            // even if the list has not laid it out.
            assertEquals(names[i], text(list.getAdapter().getView(i, null, list), R.id.id_fitment_name));
        }
        // A freshly built first row is clicked, so the toast must come from the row's own click
        // handling.
        list.getAdapter().getView(0, null, list).performClick();
        awaitToast("敬请期待!");
    }

    /** A simple page shows its first position; another chosen from the popup shows its trades and materials. */
    private static void checkSimplePage(View page, String first, int other, String name, List<String> trades, List<String> materials) {
        // The first position's name appears once the page's data has arrived.
        await(() -> first.equals(text(page, R.id.id_location_tv)));
        page.findViewById(R.id.id_layout_location).performClick();
        ListView positions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_popup_list);
        // The popup list's item click is fired with no view, picking index other; 1 picks the
        // second position.
        positions.performItemClick(null, other, other);
        assertEquals(name, text(page, R.id.id_location_tv));
        assertEquals(trades, names(page, R.id.id_woker_gridview));
        assertEquals(materials, names(page, R.id.id_metrial_gridview));
        page.findViewById(R.id.id_conifrm_btn).performClick();
        awaitToast("敬请期待!");
    }

    @Test
    public void homePagesShowTheHomeConfigurationsAndPositions() {
        signIn();
        ChooseFitmentTypeActivity screen = Robolectric.buildActivity(ChooseFitmentTypeActivity.class).setup().get();
        ImageView header = screen.findViewById(R.id.id_title_image);
        // The title image gets a tag once the screen's data has loaded, and that tag is used here
        // as the readiness signal.
        await(() -> header.getTag() != null);
        checkFullPage(page(screen, R.id.id_home_fitment_viewpager, 0), "现代简约全包", "北欧风全包");

        screen.findViewById(R.id.id_layout_home_simple).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.id_home_fitment_viewpager)).getCurrentItem());
        // The chosen tab's text turns 0xFFE30920 and the other tab's 0xFF999999.
        assertEquals(0xFFE30920, ((TextView) screen.findViewById(R.id.id_home_simple)).getCurrentTextColor());
        assertEquals(0xFF999999, ((TextView) screen.findViewById(R.id.id_home_all)).getCurrentTextColor());
        // On the home simple page, choosing the second position replaces the first and brings
        // three trades and three materials.
        checkSimplePage(page(screen, R.id.id_home_fitment_viewpager, 1), "厨房", 1, "卫生间",
                Arrays.asList("水电工", "泥瓦工", "防水工"), Arrays.asList("瓷砖", "马桶", "花洒"));
        screen.findViewById(R.id.id_layout_home_all).performClick();
        // Tapping the all tab moves the pager back to page 0.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.id_home_fitment_viewpager)).getCurrentItem());
    }

    @Test
    public void officePagesShowTheOfficeConfigurationsAndPositions() {
        signIn();
        ChooseFitmentTypeActivity screen = Robolectric.buildActivity(ChooseFitmentTypeActivity.class).setup().get();
        // The office full page lists a single configuration.
        checkFullPage(page(screen, R.id.id_office_fitment_viewpager, 0), "写字楼全包");

        screen.findViewById(R.id.id_layout_office_simple).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.id_office_fitment_viewpager)).getCurrentItem());
        assertEquals(0xFFE30920, ((TextView) screen.findViewById(R.id.id_office_simple)).getCurrentTextColor());
        checkSimplePage(page(screen, R.id.id_office_fitment_viewpager, 1), "办公区", 1, "会议室",
                Arrays.asList("木工", "油漆工"), Arrays.asList("吸音板", "乳胶漆"));
    }
}
