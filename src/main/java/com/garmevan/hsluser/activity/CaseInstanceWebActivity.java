/*
 * Shows a web page below a header bar whose background fades in as the page scrolls. The content
 * comes from intent extras: an HTML description is wrapped into a document and shown, otherwise
 * the url extra is loaded, otherwise a fixed default address. A JavaScript bridge lets page script
 * hand over a list of image URLs and then open one of them by index in ZoomImageActivity. The
 * share button shares the url extra. On destroy the activity clears cookies, detaches the web
 * clients and empties the cache.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.ShareManager;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.ScrollWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseInstanceWebActivity extends BaseActivity {

    private LinearLayout parentLayout;
    private ImageView topLeftIv;
    private RelativeLayout topLeftLayout;
    private TextView titleView;
    private ImageView topRightIv;
    private RelativeLayout topRightLayout;
    private ScrollWebView webView;
    private String url;
    private String title;
    private String description;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private List<Map<String,String>> imageList = new ArrayList<>();

    /**
     * Wraps an HTML fragment in a minimal document whose stylesheet caps every image at the screen
     * width and keeps its aspect ratio. Only the description branch of initWebView uses it.
     */
    private String wrapHtml(String content) {
        return "<html><head>" + "<style>img{max-width: 100%; width:auto; height: auto;}</style>" + "</head><body>" + content + "</body></html>";
    }

    /**
     * Maps the vertical scroll offset t onto the header over a 206 dp range. For example, at 3x
     * density that range is 618 px, so t = 309 gives a ratio of 0.5 and alpha 127, and the icons
     * stay white because the test is a strict > 0.5. At t = 400 the ratio is about 0.65, alpha is
     * 165, and the dark icons and title colour are used.
     */
    private ScrollWebView.OnScrollChangeListener scrollListener = new ScrollWebView.OnScrollChangeListener() {

        // Holds the ratio from the previous call so that the early return can tell the header has
        // already reached full opacity.
        private float scrollRatio;

        @Override
        public void onScrolledToBottom(int l, int t, int oldl, int oldt) {

        }

        @Override
        public void onScrolledToTop(int l, int t, int oldl, int oldt) {

        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            int scrollHeight = ViewUtil.dpToPx(206);
            // The first call past the range still takes the full path and stores a ratio of at
            // least 1. Later calls only pin the alpha at 255 and skip the icon and colour updates.
            if(t > scrollHeight && scrollRatio >= 1) {
                // mutate() keeps the alpha change on this view's drawable instead of on a drawable
                // state shared with other users of the same resource.
                parentLayout.getBackground().mutate().setAlpha(255);
                return ;
            }
            scrollRatio = t / (float)scrollHeight;
            int alpha = (int) (scrollRatio * 255);
            parentLayout.getBackground().mutate().setAlpha(alpha);
            if(scrollRatio > 0.5) {
                topLeftIv.setImageResource(R.drawable.ic_back);
                topRightIv.setImageResource(R.drawable.ic_transpond_black);
                titleView.setTextColor(getResources().getColor(R.color.color_424242));
            } else {
                topLeftIv.setImageResource(R.drawable.ic_arrow_left_white);
                topRightIv.setImageResource(R.drawable.ic_transpond_white);
                titleView.setTextColor(getResources().getColor(R.color.color_white));
            }
            // Scrolling back to the very top restores the fully transparent header with white
            // items, the same state that initViews sets up.
            if(t == 0) {
                parentLayout.getBackground().mutate().setAlpha(0);
                topLeftIv.setImageResource(R.drawable.ic_arrow_left_white);
                topRightIv.setImageResource(R.drawable.ic_transpond_white);
                titleView.setTextColor(getResources().getColor(R.color.color_white));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_instance_web;
    }

    @Override
    protected void initViews() {
        parentLayout = (LinearLayout)findView(R.id.id_parent_layout);
        topLeftIv = (ImageView)findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleView = (TextView) findView(R.id.id_top_center_tv);
        topRightIv = (ImageView)findView(R.id.id_top_right_iv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        webView = (ScrollWebView)findView(R.id.id_web_view);
        progressLayout = (RelativeLayout)findView(R.id.id_layout_progress_bar);
        progressBar = (ProgressBar)findView(R.id.progressBar);

        // The header starts invisible with white icons and text so that it overlays the top of the
        // page. The right icon is set later, in initData.
        parentLayout.getBackground().mutate().setAlpha(0);
        titleView.setTextColor(getResources().getColor(R.color.color_white));
        topLeftIv.setImageResource(R.drawable.ic_arrow_left_white);
    }

    @Override
    protected void initData() {
        // Any of these extras may be null. initWebView gives the description precedence over the
        // url.
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        url = getIntent().getStringExtra("url");
        topRightIv.setImageResource(R.drawable.ic_transpond_white);
        titleView.setText(title);
        // This must run after the three fields are read, because initWebView chooses what to load
        // from them.
        initWebView();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_layout_top_right:
                    showShareDialog();
                    break;
            }
        }
    };

    /**
     * The popup is anchored on the top-left layout. The chosen channel always shares the url
     * field, even when the description HTML was the content shown.
     */
    private void showShareDialog() {
        List<Map<String, Object>> list = ItemNameProvider.getShareItems();
        SharePopup.show(context, topLeftLayout, list, new SharePopup.OnMenuItemSelectListener() {
            @Override
            public void onItemSelected(String name) {
                ShareManager.getInstance().shareWebPage(context, name, url);
            }
        });
    }

    /**
     * Exposed to page script under the name imageClick. The page must call setImages before
     * openImage, because openImage passes imageList as it stands with the index.
     */
    public class ImageJsBridge {
        @JavascriptInterface
        public void openImage(int position) {
            Intent intent = new Intent(context, ZoomImageActivity.class);
            // Each list entry is a map holding one URL under the key "net". ZoomImageActivity
            // receives the whole list and starts at the given position.
            intent.putExtra("NETLIST", (Serializable) imageList);
            intent.putExtra("POSITION", position);
            startActivity(intent);
        }

        @JavascriptInterface
        public void setImages(String[] images) {
            // The list is cleared first so that each call replaces the previous set instead of
            // appending to it. A null array leaves the list empty.
            imageList.clear();
            if(images == null) {
                return ;
            }
            for(int i=0; i<images.length; i++) {
                HashMap<String,String> map = new HashMap<>();
                map.put("net", images[i]);
                imageList.add(map);
            }
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(false);
        // Uses a cached copy when one exists, even a stale one, and goes to the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }
        // The name registered here is the object name that page scripts call, for example
        // imageClick.setImages(...).
        webView.addJavascriptInterface(new ImageJsBridge(), "imageClick");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 means the load is finished, so the bar is hidden. Any lower value
                // shows the bar and updates it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The bar is hidden on error so it does not stay stuck at partial progress. The
                // error description and code are only logged.
                progressBar.setVisibility(View.GONE);
                LogUtil.log("-=-=-=-=", error.getDescription()+"==="+error.getErrorCode());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当打开新连接时，使新的连接显示于当前的WebView中
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                } else {
                    return true;
                }
            }
        });
        // Content precedence: a non-empty description wins, then a non-empty url, then the fixed
        // default address.
        if(!TextUtils.isEmpty(description)) {
            webView.loadData(wrapHtml(description), "text/html; charset=UTF-8" ,null);
        } else if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        } else {
            webView.loadUrl("https://www.baidu.com");
        }
    }


    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        webView.setOnScrollChangeListener(scrollListener);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and only leaves the activity when
        // there is nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // createInstance must run before CookieSyncManager.getInstance can be used.
        // removeAllCookie clears every cookie held by CookieManager, not only the cookies of this
        // page.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Detaching the clients and turning off JavaScript stops page callbacks from reaching the
        // finished activity.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
}
