/*
 * Shows a web page whose address comes from the launching intent's "link" extra, inside a Tencent
 * smtt WebView with a progress bar and a back header. initView looks up the header, web view and
 * progress bar, and initData relies on those references, so it has to run after initView. initData
 * configures the settings, installs a progress client and a navigation client, then loads the
 * address, adding an https prefix when the scheme is missing. The back key walks the page history
 * before leaving. The pause, resume and destroy hooks forward the activity lifecycle to the web
 * view and tear it down at the end.
 */
package com.garmevan.hsluser.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.LogUtil;

public class ShowEffectActivity extends BaseActivity {

    private ImageView topLeftIcon;
    private RelativeLayout topLeftLayout;
    private TextView titleView;
    /**
     * Set to null in onDestroy; onPause and onResume use it without a null check, so they rely on
     * never running after destruction.
     */
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_show_effect;
    }

    @Override
    protected void initView() {

        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleView = (TextView) findView(R.id.id_top_center_tv);
        webView = (WebView) findView(R.id.id_web_view);
        progressBar = (ProgressBar) findView(R.id.progressBar);


        titleView.setText("");
        topLeftIcon.setImageResource(R.drawable.ic_back);

    }

    @Override
    protected void initData() {

        String url = getIntent().getStringExtra("link");


        WebSettings settings = webView.getSettings();
        // Every load goes to the network instead of the cache, so reopening the screen always
        // fetches fresh content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);//允许js脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);//显示放大按钮

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // 2: mixed content compatibility mode
            settings.setMixedContentMode(2);
        }


        // A value of 100 hides the bar; any other value shows it at that value, so 40 shows the
        // bar 40 percent full.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                if (i==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }

            }
        });

        // A failed load hides the bar, so it does not stay stuck at a partial value, and shows a
        // toast.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

                super.onReceivedError(webView, webResourceRequest, webResourceError);
                progressBar.setVisibility(View.GONE);

                showToast("");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                LogUtil.log("",url);

                // Links with an http or https scheme load in this same view. Any other scheme
                // returns true, which marks the link as handled, so the view does not navigate to
                // it.
                if (url.startsWith("http:") || url.startsWith("https:")) {

                    webView.loadUrl(url);
                    return false;
                }
                return true;
            }
        });

        String lowerUrl = url.trim().toLowerCase(java.util.Locale.ROOT);
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")){
            webView.loadUrl(url.trim());

        }else{
            LogUtil.log("---https---",url);
            webView.loadUrl("https://"+url);

        }


    }

    @Override
    protected void initListener() {

        topLeftLayout.setOnClickListener(backClickListener);

    }

    /**
     * The id check means this listener finishes the screen only for the header's left layout, even
     * if it is attached to other views.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.id_layout_top_left) {

                finish();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited inside the web view, and only closes the
        // activity once there is no history left.
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent and its clients are dropped before destroy(). This
        // keeps the callbacks, which touch progressBar and show toasts, from firing on a finished
        // activity. Setting the field to null afterwards makes a second pass skip the block.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.setVisibility(View.GONE);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // The view is paused after the activity, and the web timers are stopped with it; onResume
        // restarts them in the reverse order.
        webView.onPause();
        webView.pauseTimers();

    }

    @Override
    protected void onResume() {

        super.onResume();

        webView.resumeTimers();
        webView.onResume();
    }
}
