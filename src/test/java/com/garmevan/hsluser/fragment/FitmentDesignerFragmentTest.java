/*
 * Drives the designer process of order 11 as FitmentSignDetailActivity shows it. Most tests first
 * set the status of the first designer process in the server's JSON through open(), which signs
 * in, builds the screen and waits for two door rows. Tests then tap stage buttons, dialogs and the
 * price list. They check both the views and what the JSON holds afterwards: the new status, the
 * inquiry text, a payment or the paid flag. pay() builds the pay screen from the captured intent
 * and hands its result back to the detail screen.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.FitmentSignDetailActivity;
import com.garmevan.hsluser.activity.ListActivity;
import com.garmevan.hsluser.activity.MaterialActivity;
import com.garmevan.hsluser.activity.MemberListActivity;
import com.garmevan.hsluser.activity.PayListActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The designer process of an order, as its detail screen shows it. */
public class FitmentDesignerFragmentTest extends ServerScreen {
    /**
     * Set by open() or directly by a test. The view, text and next helpers read it, so they must
     * only run after it is set.
     */
    private FitmentSignDetailActivity detail;

    /**
     * Returns the live JSON object. Edits made through it before open() decide what the screen
     * loads, and reads after a tap show what the server stored.
     */
    private JsonObject process() {
        return server.data().getAsJsonObject("fitment").getAsJsonArray("designerProcesses").get(0).getAsJsonObject();
    }

    /** Order 11 of the signed-in user, loaded; its process first at the given stage. */
    private void open(int status) {
        // The status is written before the activity is built because the load starts during setup.
        process().addProperty("status", status);
        signIn();
        Intent intent = new Intent().putExtra("intentionOrderId", 11).putExtra("isFromList", true).putExtra("dispatchStatus", 1);
        detail = Robolectric.buildActivity(FitmentSignDetailActivity.class, intent).setup().get();
        // Two door rows are taken as the sign that the order has loaded; the tests read other
        // views only after this.
        await(() -> ((ViewGroup) view(R.id.id_door_content)).getChildCount() == 2);
    }

    private View view(int id) {
        return detail.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Intents are handed back in start order, so repeated calls pair with the taps in the order
     * they were made.
     */
    private Intent next() {
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Returns the most recently shown alert, so a call right after a tap reads the dialog that tap
     * opened.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsEachStageAndFoldsIt() {
        open(5);
        assertEquals("备注：南北通透，三室两厅一卫", text(R.id.id_first_desc));
        assertEquals(View.GONE, view(R.id.id_layout_first_pipe).getVisibility());
        // Child 1 of the door container is the second door row.
        TextView door = ((ViewGroup) view(R.id.id_door_content)).getChildAt(1).findViewById(R.id.id_door_type);
        assertEquals("主卧门", door.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.id_layout_fourth).getVisibility());
        assertEquals("共2张效果图", text(R.id.id_total_photo));
        // All price rows start ticked, so the total is 300 + 200.5 = 500.5 over two images.
        assertEquals("￥500.5", text(R.id.id_total_money));
        assertEquals("六、清单", text(R.id.id_list_tv));
        assertEquals(View.GONE, view(R.id.id_fourth_btn).getVisibility());

        // The expand control toggles the first stage's layout: the first tap hides it and the
        // second shows it again.
        view(R.id.id_one_expand).performClick();
        assertEquals(View.GONE, view(R.id.id_layout_first).getVisibility());
        view(R.id.id_one_expand).performClick();
        assertEquals(View.VISIBLE, view(R.id.id_layout_first).getVisibility());

        // Each of the three entries starts one screen with order id 11. The pay list also carries
        // dispatchStatus 1 from the intent that opened the detail screen.
        view(R.id.id_detail_members).performClick();
        Intent members = next();
        assertEquals(MemberListActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(11, members.getIntExtra("intentionOrderId", -1));
        view(R.id.id_detail_pay_list).performClick();
        Intent instalments = next();
        assertEquals(PayListActivity.class.getName(), instalments.getComponent().getClassName());
        assertEquals(11, instalments.getIntExtra("intentionOrderId", -1));
        assertEquals(1, instalments.getIntExtra("dispatchStatus", -1));
        view(R.id.id_detail_materials).performClick();
        Intent materials = next();
        assertEquals(MaterialActivity.class.getName(), materials.getComponent().getClassName());
        assertEquals(11, materials.getIntExtra("intentionOrderId", -1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void opensDrawingsFullScreenAndReadsACase() {
        open(5);
        // The entrance door is the fifth house drawing: the empty pipe shaft is left out.
        view(R.id.id_come_add).performClick();
        Intent zoom = next();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        List<Map<String, String>> images = (List<Map<String, String>>) zoom.getSerializableExtra("NETLIST");
        assertEquals(5, images.size());
        assertEquals(4, zoom.getIntExtra("POSITION", -1));
        assertEquals("https://img.example.com/fitment/11/home.jpg", images.get(4).get("net"));
        assertEquals("designer", zoom.getStringExtra("COME"));
        // The original layout opens every time it is tapped.
        view(R.id.id_second_add).performClick();
        view(R.id.id_second_add).performClick();
        assertEquals(0, next().getIntExtra("POSITION", -1));
        assertEquals(0, next().getIntExtra("POSITION", -1));
        view(R.id.id_layout_ground).performClick();
        // The ground layout opens the zoom screen at index 6.
        assertEquals(6, next().getIntExtra("POSITION", -1));

        assertEquals("案例说明", text(R.id.id_case_desc_two));
        view(R.id.id_case_desc_two).performClick();
        // Tapping the case note shows its full text as the message of an alert dialog.
        assertEquals("新中式风格，胡桃木家具", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void confirmingAStageAsksFirstAndMovesItOn() {
        // Stage 1 shows the first confirm button, enabled.
        open(1);
        View button = view(R.id.id_first_btn);
        assertTrue(button.isEnabled());
        button.performClick();
        // The button is disabled on the tap itself, before the dialog is answered. Cancelling
        // enables it again and leaves status 1 on the server.
        assertFalse(button.isEnabled());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(button.isEnabled());
        assertEquals(1, process().get("status").getAsInt());

        // Meanwhile the stage moved on elsewhere: the server's word, no success, the button back.
        process().addProperty("status", 2);
        button.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("订单状态已变更");
        assertFalse(ShadowToast.showedToast("确认成功!"));
        assertTrue(button.isEnabled());

        // With the status back at 1, the confirm succeeds and the server moves it to 2. The second
        // stage's button then shows and the first one hides.
        process().addProperty("status", 1);
        button.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("确认成功!");
        assertEquals(2, process().get("status").getAsInt());
        await(() -> view(R.id.id_second_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void afterStageFourAsksPricesOfChosenDrawings() {
        // With inquiryInfo emptied, confirming stage four goes on to a dialog for choosing the
        // drawings to price.
        process().addProperty("inquiryInfo", "");
        open(4);
        view(R.id.id_fourth_btn).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "请选择需要报价的图纸".equals(String.valueOf(shadowOf(dialog()).getTitle())));
        // The status is already 5 when the choice dialog shows: the stage is confirmed first, and
        // only then are the drawings asked for.
        assertEquals(5, process().get("status").getAsInt());
        // The dialog's view has one row group per kind of drawing. The picks at row 0 child 1 and
        // row 2 child 2 are saved as one comma-joined string of names, in the order they were
        // picked.
        ViewGroup rows = (ViewGroup) shadowOf(dialog()).getView();
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) rows.getChildAt(2)).getChildAt(2).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("上传成功，请耐心等待!");
        assertEquals("客厅平面图,主卧全景图", process().get("inquiryInfo").getAsString());
    }

    /**
     * Waits until both price rows are laid out and the pay button shows, so that tick() can reach
     * the rows' children.
     */
    private ListView prices() {
        ListView prices = (ListView) view(R.id.id_price_listview);
        await(() -> prices.getChildCount() == 2 && view(R.id.id_price_fifth_btn).getVisibility() == View.VISIBLE);
        return prices;
    }

    /**
     * A row's check toggles it. Since rows start ticked, ticking 0 and 1 leaves none, and ticking
     * only 1 leaves row 0's 300.
     */
    private static void tick(ListView prices, int row) {
        prices.getChildAt(row).findViewById(R.id.id_price_check).performClick();
    }

    @Test
    public void payingForNoEffectImageIsRefused() {
        open(5);
        ListView prices = prices();
        tick(prices, 0);
        tick(prices, 1);
        // With both rows unticked the count is 0. The pay tap then only toasts, keeps the button
        // enabled and starts no screen.
        assertEquals("共0张效果图", text(R.id.id_total_photo));
        view(R.id.id_price_fifth_btn).performClick();
        awaitToast("请选择需要的效果图!");
        assertTrue(view(R.id.id_price_fifth_btn).isEnabled());
        assertNull(next());
    }

    /** Pays on the pay screen that the tap opened, and hands its answer back. */
    private void pay() {
        view(R.id.id_price_fifth_btn).performClick();
        // The pay screen is started for a result. Its intent is taken from that record and reused
        // to build the screen and to match the result afterwards.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        SelectPayMethodActivity pay = Robolectric.buildActivity(SelectPayMethodActivity.class, started.intent).setup().get();
        pay.findViewById(R.id.id_pay_btn).performClick();
        await(pay::isFinishing);
        // receiveResult delivers the pay screen's result code and intent to the detail screen,
        // keyed by the intent that started it.
        shadowOf(detail).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void choosesEffectImagesAndPaysForThem() {
        open(5);
        ListView prices = prices();
        tick(prices, 1);
        assertEquals("￥300.0", text(R.id.id_total_money));
        pay();
        // Takes one more started intent off the queue without checking it.
        shadowOf(detail).getNextStartedActivity();
        // The first payment stored on the server holds the order id, the name of the one ticked
        // drawing and 300, all as strings.
        JsonObject payment = server.data().getAsJsonObject("orders").getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals("11", payment.get("intentionOrderId").getAsString());
        assertEquals("客厅全景图", payment.get("effectIds").getAsString());
        assertEquals("300", payment.get("amount").getAsString());
        // Unpaid by default: still to be paid.
        await(() -> view(R.id.id_price_fifth_btn).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.id_fifth_cancle_btn).getVisibility());
        assertFalse(process().get("paid").getAsBoolean());

        // After answerPaidOnce, the second pay() leaves the process marked paid. The pay and
        // decline buttons are then gone and the row checks are disabled.
        PayTask.answerPaidOnce();
        pay();
        await(() -> view(R.id.id_price_fifth_btn).getVisibility() == View.GONE);
        assertTrue(process().get("paid").getAsBoolean());
        assertEquals(View.GONE, view(R.id.id_fifth_cancle_btn).getVisibility());
        assertFalse(prices.getChildAt(0).findViewById(R.id.id_price_check).isEnabled());
    }

    @Test
    public void decliningEffectImagesSkipsToTheList() {
        open(5);
        prices();
        // Declining asks for confirmation first. On yes, the pay button hides and the server
        // status goes from 5 to 7, which brings up the seventh stage's button.
        view(R.id.id_fifth_cancle_btn).performClick();
        assertEquals("是否确定不需要效果图？", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(View.GONE, view(R.id.id_price_fifth_btn).getVisibility());
        await(() -> view(R.id.id_seven_btn).getVisibility() == View.VISIBLE);
        assertEquals(7, process().get("status").getAsInt());
    }

    @Test
    public void opensTheListAndChatsWithTheDesigner() {
        open(5);
        // The list entry passes the list stage's title and flowId 1101 from the loaded process.
        view(R.id.id_layout_edit).performClick();
        Intent list = next();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("六、清单", list.getStringExtra("title"));
        assertEquals(1101, list.getIntExtra("flowId", -1));

        // The chat opens one-to-one, with isGroup false, with the designer's account name and
        // display name.
        view(R.id.id_layout_chat).performClick();
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("worker13900000002", chat.getStringExtra("name"));
        assertEquals("王师傅", chat.getStringExtra("title"));
        assertFalse(chat.getBooleanExtra("isGroup", true));
        // The designer joins the order's chat group.
        await(() -> EMClient.getInstance().groupManager().getGroup("g1001") != null
                && EMClient.getInstance().groupManager().getGroup("g1001").getMembers().contains("worker13900000002"));
    }

    @Test
    public void anOrderWithoutADesignerShowsNoneAndAStrangersIsRefused() {
        // Order 12 has no designer, so the screen shows the no-order layout and its notice.
        signIn();
        detail = Robolectric.buildActivity(FitmentSignDetailActivity.class,
                new Intent().putExtra("intentionOrderId", 12)).setup().get();
        await(() -> view(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
        assertEquals("暂无订单", text(R.id.id_no_data_tv));

        // With the second invitation's status set to -1, opening order 22 only gives the
        // order-missing toast.
        server.data().getAsJsonObject("chat").getAsJsonArray("invitations").get(1).getAsJsonObject().addProperty("status", -1);
        Robolectric.buildActivity(FitmentSignDetailActivity.class, new Intent().putExtra("intentionOrderId", 22)).setup();
        awaitToast("订单不存在");
    }

    @Test
    public void aPriceRowWithoutAPriceIsTickedWithoutChangingTheTotal() {
        // The third entry has a name but no "=price" part.
        process().addProperty("inquiryInfo", "客厅全景图=300,主卧全景图=200.5,书房全景图");
        open(5);
        ListView prices = (ListView) view(R.id.id_price_listview);
        // Three entries in inquiryInfo give three price rows.
        await(() -> prices.getChildCount() == 3);
        tick(prices, 2);
        assertEquals("共2张效果图", text(R.id.id_total_photo));
        // After the tick the count reads 2 while the money stays at 300 + 200.5 = 500.5, so the
        // row without a price never enters the sum.
        assertEquals("￥500.5", text(R.id.id_total_money));
    }
}
