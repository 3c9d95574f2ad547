/*
 * Checks that ShowEffectActivity loads a "link" extra with no scheme over https in its WebView.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShowEffectActivityTest extends ServerScreen {

    @Test
    public void aLinkWithoutSchemeLoadsOverHttps() {
        ShowEffectActivity effect = Robolectric.buildActivity(ShowEffectActivity.class,
                new Intent().putExtra("link", "vr.example.com/c1")).setup().get();
        WebView web = effect.findViewById(R.id.id_web_view);
        // The SDK WebView wraps a platform WebView, reached through getView, and that view's
        // shadow records the last URL it loaded.
        assertEquals("https://vr.example.com/c1", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}
