/*
 * Tests WebActivity's WebView. It covers the title and url extras, the back control finishing the
 * activity, and the JS interface opening pictures and a product. It also covers the WebViewClient
 * routing of web links and other schemes, and the WebChromeClient's geolocation prompt and JS
 * dialogs. The clients come from the platform WebView's shadow and are called directly, as a page
 * would trigger them.
 */
package com.garmevan.hsluser.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends ServerScreen {

    private static WebActivity open() {
        // Every test but the last opens the activity this way, with both a title and a url.
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("title", "装修节")
                .putExtra("url", "https://www.example.com/sale")).setup().get();
    }

    @Test
    public void showsThePageAndItsTitleAndBackCloses() {
        WebActivity web = open();
        assertEquals("装修节", ((TextView) web.findViewById(R.id.id_top_center_tv)).getText().toString());
        assertEquals("https://www.example.com/sale", shadowOf((android.webkit.WebView) web.findViewById(R.id.id_web_view)).getLastLoadedUrl());
        web.findViewById(R.id.id_layout_top_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePageOpensItsPicturesAndItsProduct() {
        WebActivity web = open();
        // ProductJsInterface is an inner class, so web.new binds it to this activity; its methods
        // are then called as the page's script would.
        WebActivity.ProductJsInterface page = web.new ProductJsInterface();
        // The JSON array of imageUrl objects turns into a ZoomImageActivity intent whose NETLIST
        // keeps the array's order, with each URL under "net".
        page.setProductId("[{\"imageUrl\":\"https://img.example.com/a.jpg\"},{\"imageUrl\":\"https://img.example.com/b.jpg\"}]");
        Intent zoom = shadowOf(web).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("https://img.example.com/b.jpg", ((List<Map<String, String>>) zoom.getSerializableExtra("NETLIST")).get(1).get("net"));

        page.shopId("9");
        Intent product = shadowOf(web).getNextStartedActivity();
        // Building ProductDetailActivity from the started intent and waiting for the server's
        // product name shows the intent carries product 9.
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
        await(() -> "水晶吊灯".equals(((TextView) detail.findViewById(R.id.id_product_name)).getText().toString()));
    }

    @Test
    public void webLinksStayInThePageAndOtherLinksGoToTheirApp() {
        WebActivity web = open();
        android.webkit.WebView view = web.findViewById(R.id.id_web_view);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // An https link is loaded in the same WebView.
        client.shouldOverrideUrlLoading(view, "https://www.example.com/next");
        assertEquals("https://www.example.com/next", shadowOf(view).getLastLoadedUrl());
        // A link in the app's own scheme is consumed: the call returns true and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, "hsluser://home"));
        assertEquals(null, shadowOf(web).getNextStartedActivity());
        // A tel: link leaves as ACTION_VIEW, with the link as its data.
        client.shouldOverrideUrlLoading(view, "tel:4000000000");
        Intent other = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("tel:4000000000", other.getDataString());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsAndItsDialogsAreLeftToTheWebView() {
        WebActivity web = open();
        android.webkit.WebView view = web.findViewById(R.id.id_web_view);
        android.webkit.WebChromeClient client = shadowOf(view).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow);
        // The prompt does not answer at once; the callback runs only when a dialog button is
        // pressed, with false for the negative button and true for the positive one.
        client.onGeolocationPermissionsShowPrompt("https://www.example.com/", callback);
        assertTrue(answers.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://www.example.com/ 请求获取您的位置", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        client.onGeolocationPermissionsShowPrompt("https://www.example.com/", callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("https://www.example.com/ false", "https://www.example.com/ true"), answers);
        // Returning false from onJsAlert and onJsConfirm leaves those dialogs to the WebView's own
        // handling.
        assertFalse(client.onJsAlert(view, "https://www.example.com/sale", "已领取", null));
        assertFalse(client.onJsConfirm(view, "https://www.example.com/sale", "确定领取？", null));
    }

    @Test
    public void aLinkNoAppOpensKeepsThePageAndAPauseKeepsWhereTheUserWent() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "https://www.example.com/sale")).setup();
        android.webkit.WebView view = controller.get().findViewById(R.id.id_web_view);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "https://www.example.com/next");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "nosuchapp://open"));
        // Pausing and resuming must neither reload the start url nor finish the activity; the last
        // loaded URL stays the /next link.
        controller.pause().resume();
        assertEquals("https://www.example.com/next", shadowOf(view).getLastLoadedUrl());
        assertFalse(controller.get().isFinishing());
    }
}
