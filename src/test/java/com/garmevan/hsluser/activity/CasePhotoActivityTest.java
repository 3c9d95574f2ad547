/*
 * Exercises the case picture viewer with three pictures passed as image beans. Paging updates the
 * counter, and the star collects and uncollects the picture currently shown. A pause and resume
 * keeps the star aimed at the page shown, a missing or empty list hides the counter, and a
 * signed-out user is sent to login once. Replies are let in by settle, which idles the main looper
 * for a fixed half second rather than waiting on a condition.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.bean.CaseImageBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CasePhotoActivityTest extends ServerScreen {

    /** The viewer's extras: three pictures of case 1. */
    private static Intent photos() {
        ArrayList<CaseImageBean.CaseImage.ImagesBean> images = new ArrayList<>();
        for (String name : Arrays.asList("c1a", "c1b", "c1c")) {
            // Each bean is built from JSON that holds only imageUrl, so every other field keeps
            // its default.
            images.add(new Gson().fromJson("{\"imageUrl\":\"https://img.example.com/home/" + name + ".jpg\"}",
                    CaseImageBean.CaseImage.ImagesBean.class));
        }
        return new Intent().putExtra("imageList", images);
    }

    private static CasePhotoActivity open() {
        return Robolectric.buildActivity(CasePhotoActivity.class, photos()).setup().get();
    }

    /** Lets the main thread take the replies of half a second. */
    private static void settle() {
        // A single idle would miss replies posted after it ran. Idling therefore repeats until 500
        // ms of wall time have passed, and Thread.yield lets other threads run between passes.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.yield();
        }
    }

    private JsonArray collections() {
        return server.data().getAsJsonObject("star").getAsJsonArray("collections");
    }

    @Test
    public void pagesThroughThePicturesCollectsOneUncollectsItAndShares() {
        signIn();
        CasePhotoActivity photos = open();
        settle();
        TextView status = photos.findViewById(R.id.id_num_status);
        // The counter is one-based: page 0 of 3 shows 1/3, and setCurrentItem(1) changes it
        // straight away to 2/3.
        assertEquals("1/3", status.getText().toString());
        ((ViewPager) photos.findViewById(R.id.id_photo_viewpager)).setCurrentItem(1);
        assertEquals("2/3", status.getText().toString());
        // Settling after the page change lets the collected state of the new page arrive before
        // the star is tapped.
        settle();

        ImageView star = photos.findViewById(R.id.id_top_second_iv);
        star.performClick();
        awaitToast("收藏成功!");
        // For a picture, the collected content is its URL, here c1b, the page shown after moving
        // to index 1.
        assertEquals("https://img.example.com/home/c1b.jpg", collections().get(0).getAsJsonObject().get("content").getAsString());
        // The star is checked only after settling, so the collect reply has been handled before
        // the drawable is read.
        settle();
        assertEquals(R.drawable.ic_star_red, CaseDetailActivityTest.star(star));

        star.performClick();
        awaitToast("取消收藏成功!");
        assertEquals(R.drawable.ic_star_gray, CaseDetailActivityTest.star(star));
        assertEquals(0, collections().size());

        photos.findViewById(R.id.id_top_right_iv).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_items)).getChildAt(0).performClick();
        awaitToast("您还未安装微信客户端");
    }

    @Test
    public void afterAReturnTheStarCollectsThePictureShown() {
        signIn();
        ActivityController<CasePhotoActivity> controller = Robolectric.buildActivity(CasePhotoActivity.class, photos()).setup();
        ((ViewPager) controller.get().findViewById(R.id.id_photo_viewpager)).setCurrentItem(2);
        settle();
        // Pausing and resuming runs the screen's resume path again. The collect after it must
        // still target page 2, c1c.
        controller.pause().resume();
        settle();
        controller.get().findViewById(R.id.id_top_second_iv).performClick();
        awaitToast("收藏成功!");
        assertEquals("https://img.example.com/home/c1c.jpg", collections().get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void withNoPicturesTheViewerStillOpens() {
        signIn();
        // Both a missing imageList extra and an empty list are tried. Either way the screen opens
        // and hides the counter.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("imageList", new ArrayList<CaseImageBean.CaseImage.ImagesBean>())}) {
            CasePhotoActivity photos = Robolectric.buildActivity(CasePhotoActivity.class, intent).setup().get();
            assertEquals(View.GONE, photos.findViewById(R.id.id_num_status).getVisibility());
        }
    }

    @Test
    public void aSignedOutUserIsSentToLoginOnce() {
        Activity photos = open();
        awaitToast("请先登录!");
        Intent login = shadowOf(photos).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After settling, no second start is queued, so the login screen is requested only once.
        settle();
        assertNull(shadowOf(photos).getNextStartedActivity());
    }
}
