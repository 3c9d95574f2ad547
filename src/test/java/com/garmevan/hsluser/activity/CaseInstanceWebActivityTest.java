/*
 * Opens the web case page with a title and a URL, then checks the title bar and the URL loaded
 * into the inner WebView. It calls the JavaScript bridge registered as imageClick to open the zoom
 * viewer, and finally taps the second share entry.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.view.ScrollWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CaseInstanceWebActivityTest extends ServerScreen {

    @Test
    public void showsThePageSharesItAndItsPicturesOpenZoomed() {
        CaseInstanceWebActivity web = Robolectric.buildActivity(CaseInstanceWebActivity.class,
                new Intent().putExtra("title", "实例详情").putExtra("url", "https://app.example/?id=1&type=0")).setup().get();
        assertEquals("实例详情", ((TextView) web.findViewById(R.id.id_top_center_tv)).getText().toString());
        // ScrollWebView wraps a platform WebView, reached through getView, and the shadow of that
        // inner view records the loads and the JavaScript interfaces.
        ShadowWebView page = shadowOf((android.webkit.WebView) ((ScrollWebView) web.findViewById(R.id.id_web_view)).getView());
        assertEquals("https://app.example/?id=1&type=0", page.getLastLoadedUrl());

        // The bridge is called directly, as page script would call it. setImages must run before
        // openImage, so that index 1 has a picture to point at.
        CaseInstanceWebActivity.ImageJsBridge bridge = (CaseInstanceWebActivity.ImageJsBridge) page.getJavascriptInterface("imageClick");
        bridge.setImages(new String[]{"https://img.example.com/a.jpg", "https://img.example.com/b.jpg"});
        bridge.openImage(1);
        Intent zoom = shadowOf(web).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        // POSITION keeps the tapped index, and NETLIST holds one map per picture with its URL
        // under the net key.
        assertEquals(1, zoom.getIntExtra("POSITION", 0));
        @SuppressWarnings("unchecked")
        List<Map<String, String>> images = (List<Map<String, String>>) zoom.getSerializableExtra("NETLIST");
        assertEquals("https://img.example.com/b.jpg", images.get(1).get("net"));

        web.findViewById(R.id.id_layout_top_right).performClick();
        ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_items);
        // The second popup entry is used here, while the case detail test uses the first. Both end
        // in the toast about the missing WeChat client.
        menu.getChildAt(1).performClick();
        awaitToast("您还未安装微信客户端");
    }
}
