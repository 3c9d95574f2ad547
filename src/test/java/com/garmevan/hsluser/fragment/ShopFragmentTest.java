/*
 * Drives the Shop tab of MainActivity against the server data that ServerScreen exposes as
 * server.data(). Tests edit that JSON before a page loads to steer what it shows. Most tests open
 * the page through openShop, which waits until the lists and the marquee are filled. Each test
 * then clicks a view and reads the next started intent from Robolectric's shadow. The tests cover
 * banner routing, the marquee, category and cart entries, product taps, pull-to-refresh and the
 * toast shown when the server is stopped.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MarketActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.ShopCarActivity;
import com.garmevan.hsluser.activity.WebActivity;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShopFragmentTest extends ServerScreen {

    /** Opens the Shop tab and waits until its partners, marquee and carousels are filled. */
    private MainActivity openShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_shop).performClick();
        // The null check comes first because the shop views exist only after the tab click. The
        // counts 4 and 3 are the fine-goods and hot-recommend sizes in the unedited data, so a
        // test that removes entries cannot use openShop.
        await(() -> main.findViewById(R.id.id_finegoods_recyclerview) != null
                && ((RecyclerView) main.findViewById(R.id.id_finegoods_recyclerview)).getAdapter().getItemCount() == 4
                && ((RecyclerView) main.findViewById(R.id.id_shop_hot_recommend_rv)).getAdapter().getItemCount() == 3
                && ((TextView) main.findViewById(R.id.id_shop_text2)).length() > 0
                && ((ViewGroup) main.findViewById(R.id.id_textview_ad_view)).getChildCount() > 0);
        awaitAnswers();
        return main;
    }

    private static ViewPager bannerPager(Activity activity) {
        // Takes the Banner's first child as its ViewPager; the cast fails if the library lays its
        // children out otherwise.
        return (ViewPager) ((Banner) activity.findViewById(R.id.id_shop_banner)).getChildAt(0);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private JsonArray scrollImages() {
        // Gson returns the array held inside the object, so removing or replacing entries here
        // changes server.data() itself.
        return server.data().getAsJsonObject("shop").getAsJsonArray("scrollImages");
    }

    @Test
    public void shopTabShowsBannerPartnersMarqueeAndCarousels() {
        MainActivity main = openShop();
        // Three banner pages with the unedited data; the next test's replacement entry brings this
        // down to two.
        await(() -> bannerPager(main).getAdapter() != null && bannerPager(main).getAdapter().getCount() == 3);
        assertEquals("全部分类", ((TextView) main.findViewById(R.id.id_shop_text)).getText().toString());
        assertEquals("团购", ((TextView) main.findViewById(R.id.id_shop_text2)).getText().toString());
        ViewGroup marquee = main.findViewById(R.id.id_textview_ad_view);
        assertEquals("实木地板限时特惠", ((TextView) marquee.getChildAt(0)).getText().toString());
        RecyclerView hot = main.findViewById(R.id.id_shop_hot_recommend_rv);
        assertEquals(3, hot.getAdapter().getItemCount());
        assertEquals("布艺三人沙发", ((TextView) hot.getChildAt(0).findViewById(R.id.shop_hot_name)).getText().toString());
    }

    @Test
    public void bannerOpensAWebPageOrTheProductOfThePictureTapped() {
        // The entry put at index 1 holds no picture. The wait below expects two pages instead of
        // three, so an entry without a picture gets no banner page.
        JsonObject noPicture = new JsonObject();
        noPicture.addProperty("type", "1");
        noPicture.addProperty("scrollImageType", "0");
        noPicture.addProperty("url", "2");
        noPicture.addProperty("contentType", 1);
        scrollImages().set(1, noPicture);
        MainActivity main = openShop();
        await(() -> bannerPager(main).getAdapter() != null && bannerPager(main).getAdapter().getCount() == 2);

        // Page 0 must open a WebActivity with the entry's url and title. Page 1 must open the
        // product the entry names, productId 12.
        bannerPager(main).getChildAt(0).performClick();
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/sale", web.getStringExtra("url"));
        assertEquals("装修节", web.getStringExtra("title"));

        bannerPager(main).getChildAt(1).performClick();
        Intent product = next(main);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(12, product.getIntExtra("productId", 0));
    }

    @Test
    public void aSingleMarqueeItemOpensFromEitherCopy() {
        // With index 4 removed, one marquee item is left, yet the marquee holds two children.
        // Clicking the second copy must still open product 3.
        scrollImages().remove(4);
        MainActivity main = openShop();
        ViewGroup marquee = main.findViewById(R.id.id_textview_ad_view);
        await(() -> marquee.getChildCount() == 2);
        marquee.getChildAt(1).performClick();
        Intent product = next(main);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(3, product.getIntExtra("productId", 0));
    }

    @Test
    public void entriesOpenTheCatalogueAtTheirCategoryTheCartAndProducts() {
        MainActivity main = openShop();
        main.findViewById(R.id.id_shop_type_1).performClick();
        Intent market = next(main);
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        // The first category entry opens the catalogue at position 5, and id_shop_image opens it
        // at position 0. id_shop_image1 starts nothing and only shows the "敬请期待" toast.
        assertEquals(5, market.getIntExtra("position", -1));

        main.findViewById(R.id.id_shop_image).performClick();
        assertEquals(0, next(main).getIntExtra("position", -1));
        main.findViewById(R.id.id_shop_image1).performClick();
        awaitToast("敬请期待");

        main.findViewById(R.id.id_top_right_iv).performClick();
        assertEquals(ShopCarActivity.class.getName(), next(main).getComponent().getClassName());

        RecyclerView fine = main.findViewById(R.id.id_finegoods_recyclerview);
        // The second fine-goods item must open product 3.
        fine.getChildAt(1).findViewById(R.id.shop_finegoods_image).performClick();
        assertEquals(3, next(main).getIntExtra("productId", 0));
    }

    @Test
    public void twoPartnersAndAnEmptyCategoryShowWithoutTheMissingOnes() {
        // Removes entries from two lists, so the wait below checks only the hot list instead of
        // openShop's full condition. The click then queues no intent, and next() gives null.
        scrollImages().remove(7);
        server.data().getAsJsonObject("shop").getAsJsonArray("recommends").remove(11);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_shop).performClick();
        await(() -> main.findViewById(R.id.id_shop_hot_recommend_rv) != null
                && ((RecyclerView) main.findViewById(R.id.id_shop_hot_recommend_rv)).getAdapter().getItemCount() == 3);
        awaitAnswers();
        main.findViewById(R.id.id_shop_image2).performClick();
        assertNull(next(main));
    }

    @Test
    public void pullingDownReloadsThePage() {
        MainActivity main = openShop();
        // This edit comes after the first load, so the marquee shows it only if the refresh
        // fetches the data again.
        scrollImages().get(3).getAsJsonObject().addProperty("content", "橱柜八折");
        ((LogoSmartRefreshLayout) main.findViewById(R.id.id_shop_smart_refresh)).autoRefresh();
        ViewGroup marquee = main.findViewById(R.id.id_textview_ad_view);
        await(() -> "橱柜八折".equals(((TextView) marquee.getChildAt(0)).getText().toString()));
    }

    @Test
    public void withoutTheServerThePageSaysTheNetworkFailed() {
        // The server stops before the activity is built, so the first load already fails and must
        // end in the network toast.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_shop).performClick();
        awaitToast("网络异常，请稍后重试!");
    }
}
