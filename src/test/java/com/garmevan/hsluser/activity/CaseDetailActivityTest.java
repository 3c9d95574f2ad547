/*
 * Drives the case detail screen for case 1 against the state read through server.data(). It checks
 * the title, worker, date, tags and room pictures, collects the case and then uncollects it from a
 * second opening, and checks the signed-out and unknown-case refusals. It also follows the share,
 * effect, contact and picture taps to the intents they start. The open and star helpers are shared
 * by the tests, and star is also used by CasePhotoActivityTest.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.bean.CaseImageBean;
import com.google.gson.JsonArray;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CaseDetailActivityTest extends ServerScreen {

    /** Opens case 1 and waits for its detail and its two rooms of pictures. */
    private static CaseDetailActivity open() {
        // setup() runs create, start and resume, so the requests for the detail and the pictures
        // are already sent when get() returns the activity.
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class,
                new Intent().putExtra("caseId", 1).putExtra("userId", 101)).setup().get();
        RecyclerView list = detail.findViewById(R.id.id_case_recyclerview);
        // The list and the worker name are both filled by replies that come later, so the wait
        // needs both: three adapter items and a non-empty name. Otherwise the assertions would
        // race the screen.
        await(() -> list.getAdapter().getItemCount() == 3 && ((TextView) detail.findViewById(R.id.id_worker_name)).length() > 0);
        return detail;
    }

    static int star(ImageView star) {
        // Gives the resource id that the star's drawable was made from, so a test can tell the red
        // star from the gray one by comparing ids.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private JsonArray collections() {
        // Collections sit under star.collections in the server data. Each collect adds one entry
        // whose content names what was collected.
        return server.data().getAsJsonObject("star").getAsJsonArray("collections");
    }

    @Test
    public void showsTheCaseWithItsWorkerTagsAndPicturesAndCollectsThenUncollectsWhenReopened() {
        signIn();
        CaseDetailActivity detail = open();
        assertEquals("现代简约三居", ((TextView) detail.findViewById(R.id.id_case_title)).getText().toString());
        assertEquals("王建设", ((TextView) detail.findViewById(R.id.id_worker_name)).getText().toString());
        assertEquals("2024-05-01", ((TextView) detail.findViewById(R.id.id_case_time)).getText().toString());
        TagFlowLayout tags = detail.findViewById(R.id.id_tag_flow);
        assertEquals("120m²", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("800元/m²", ((TextView) tags.getChildAt(3)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.id_top_first_iv).getVisibility());

        ImageView star = detail.findViewById(R.id.id_top_second_iv);
        star.performClick();
        awaitToast("收藏成功!");
        assertEquals(R.drawable.ic_star_red, star(star));
        // For a case, the collected content is its id as text, here 1.
        assertEquals("1", collections().get(0).getAsJsonObject().get("content").getAsString());
        // Opened again, the case shows collected: one tap un-collects it.
        star = open().findViewById(R.id.id_top_second_iv);
        // The second opening builds a new activity that reads the collected state again, so the
        // red star comes from the server data and not from the first screen.
        assertEquals(R.drawable.ic_star_red, star(star));
        star.performClick();
        awaitToast("取消收藏成功!");
        assertEquals(R.drawable.ic_star_gray, star(star));
        // Uncollecting removes the entry, which leaves the list empty.
        assertEquals(0, collections().size());
    }

    @Test
    public void signedOutCollectIsRefusedAndAMissingCaseSaysSo() {
        // This test never calls signIn, so the star tap is refused and no collection is written.
        CaseDetailActivity detail = open();
        detail.findViewById(R.id.id_top_second_iv).performClick();
        awaitToast("请先登录");
        assertEquals(0, collections().size());
        // No case 9 exists in the server data, so building its screen ends in the not-found toast.
        // The built screen itself is not kept.
        Robolectric.buildActivity(CaseDetailActivity.class, new Intent().putExtra("caseId", 9)).setup();
        awaitToast("案例不存在");
    }

    @Test
    public void sharesShowsTheEffectContactsTheWorkerAndOpensARoomsPictures() {
        CaseDetailActivity detail = open();
        // The top right icon opens the share popup. Under the test runtime, its first entry ends
        // in the toast saying that no WeChat client is installed.
        detail.findViewById(R.id.id_top_right_iv).performClick();
        ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_items);
        menu.getChildAt(0).performClick();
        awaitToast("您还未安装微信客户端");

        detail.findViewById(R.id.id_top_first_iv).performClick();
        // getNextStartedActivity takes the oldest start not yet read, so each later tap's intent
        // is read in the order the taps happened.
        Intent effect = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowEffectActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals("https://vr.example.com/c1", effect.getStringExtra("link"));

        detail.findViewById(R.id.id_contact_iv).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the worker's account name, worker followed by a phone number,
        // while the title carries the display name.
        assertEquals("worker13900000101", chat.getStringExtra("name"));
        assertEquals("王建设", chat.getStringExtra("title"));

        RecyclerView list = detail.findViewById(R.id.id_case_recyclerview);
        // Robolectric only lays out the rows that fit. The list is therefore scrolled and the main
        // looper idled until row 1 has a view holder; without this,
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(1);
        shadowOf(getMainLooper()).idle();
        ViewGroup livingRoom = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_case_images);
        // Tapping the second picture of that room sends the whole room's list, so index 1 of the
        // extra is the tapped picture, c1b.
        livingRoom.getChildAt(1).performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(CasePhotoActivity.class.getName(), photos.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<CaseImageBean.CaseImage.ImagesBean> images = (List<CaseImageBean.CaseImage.ImagesBean>) photos.getSerializableExtra("imageList");
        assertEquals("https://img.example.com/home/c1b.jpg", images.get(1).getImageUrl());
    }
}
