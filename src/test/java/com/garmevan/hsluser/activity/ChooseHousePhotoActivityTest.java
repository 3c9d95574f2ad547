/*
 * Checks choosing effect images for an intention order. Tapping images and the check-all box
 * updates the total and enables or disables pay. Paying opens SelectPayMethodActivity with the
 * chosen ids, which the server data then records as a fitment plan order, and the chooser finishes
 * on the returned result.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseHousePhotoActivityTest extends ServerScreen {

    private static View image(ChooseHousePhotoActivity screen, int index) {
        RecyclerView styles = screen.findViewById(R.id.id_photo_recyclerview);
        // One style row is expected. The wait covers the reply that fills it, and index picks an
        // image inside that row's effects layout.
        await(() -> styles.getChildCount() == 1);
        return ((LinearLayout) styles.getChildAt(0).findViewById(R.id.id_layout_effects)).getChildAt(index);
    }

    private static String total(ChooseHousePhotoActivity screen) {
        return ((TextView) screen.findViewById(R.id.id_total_price)).getText().toString();
    }

    @Test
    public void chosenEffectImagesArePaidForAndBecomeTheOrders() {
        signIn();
        Intent intent = new Intent().putExtra("style", "2").putExtra("intentionOrderId", "11");
        ChooseHousePhotoActivity screen = Robolectric.buildActivity(ChooseHousePhotoActivity.class, intent).setup().get();
        View pay = screen.findViewById(R.id.id_pay_btn);
        CheckBox all = screen.findViewById(R.id.id_check_all);
        assertFalse(pay.isEnabled());
        image(screen, 0).performClick();
        // The first image costs 800.00, and choosing any image enables pay.
        assertEquals("合计：￥800.00", total(screen));
        assertTrue(pay.isEnabled());
        assertTrue(((CheckBox) image(screen, 0).findViewById(R.id.id_effect_check)).isChecked());
        // Two images of the style are all there is to choose.
        image(screen, 1).performClick();
        // The second image adds 600.00, so 800.00 + 600.00 = 1400.00. With both chosen, check-all
        // ticks itself.
        assertEquals("合计：￥1400.00", total(screen));
        assertTrue(all.isChecked());
        all.performClick();
        // Unticking check-all clears every image. An empty total shows as 0 with no decimals, and
        // pay is disabled again.
        assertEquals("合计：￥0", total(screen));
        assertFalse(pay.isEnabled());
        assertFalse(((CheckBox) image(screen, 1).findViewById(R.id.id_effect_check)).isChecked());
        all.performClick();
        assertEquals("合计：￥1400.00", total(screen));
        assertTrue(((CheckBox) image(screen, 1).findViewById(R.id.id_effect_check)).isChecked());

        pay.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("支付效果图费用", ((TextView) popup.findViewById(R.id.id_popup_title)).getText().toString());
        popup.findViewById(R.id.id_popup_pay).performClick();
        Intent payIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The chosen ids are joined with commas in order: 1,2.
        assertEquals("1,2", payIntent.getStringExtra("effectIds"));
        SelectPayMethodActivity payScreen = Robolectric.buildActivity(SelectPayMethodActivity.class, payIntent).setup().get();
        // answerPaidOnce is called on PayTask before the pay tap that the pay screen handles.
        PayTask.answerPaidOnce();
        payScreen.findViewById(R.id.id_pay_btn).performClick();
        await(payScreen::isFinishing);
        // The order stores the same ids as a JSON array, [1,2].
        assertEquals("[1,2]", server.data().getAsJsonObject("fitmentPlan").getAsJsonArray("orders").get(0)
                .getAsJsonObject().get("effectImageIds").toString());
        // The pay screen's result is passed back by hand with RESULT_OK, and that makes the
        // chooser finish.
        shadowOf(screen).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(payScreen).getResultIntent());
        assertTrue(screen.isFinishing());
    }
}
