/*
 * Shows a web page or an HTML fragment passed in the intent, with a title bar, a progress bar and
 * back navigation through the page history. initData reads the "title", "description" and "url"
 * extras, and initWebView configures the WebView, installs its clients and chooses what to load: a
 * non-empty description first, then url, then a fixed fallback address. Page scripts can call back
 * into the app through the "jsProduct" JavaScript object to open an image viewer or a product
 * page. An AMap location client is started for the WebView in initViews and stopped in onDestroy,
 * where cookies and cache are also cleared.
 */
package com.garmevan.hsluser.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ImageUrlBean;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：通用一个网页activity
 */
public class WebActivity extends BaseActivity {
    private ImageView topLeftIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private WebView webView;
    private ProgressBar progressBar;

    private String title;
    private String description;
    private String url;
    /**
     * Rebuilt on each setProductId call; each entry maps the key "net" to one image address, the
     * form handed to ZoomImageActivity.
     */
    private List<Map<String, String>> productImages = new ArrayList<>();
    /**
     * Created with the activity and tied to the WebView by startAssistantLocation in initViews;
     * stopAssistantLocation in onDestroy ends it.
     */
    private AMapLocationClient locationHelper = new AMapLocationClient(context);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        topLeftIcon = findView(R.id.id_top_left_iv);
        backLayout = findView(R.id.id_layout_top_left);
        titleText = findView(R.id.id_top_center_tv);
        webView = findView(R.id.id_web_view);
        progressBar = findView(R.id.progressBar);

        topLeftIcon.setImageResource(R.drawable.ic_back);
        locationHelper.startAssistantLocation(webView);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        url = getIntent().getStringExtra("url");
        titleText.setText(title);
        initWebView();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
    }
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * Wraps a body fragment in a full document whose style limits images to the page width and
     * keeps their aspect ratio, so large images in the description do not overflow the screen.
     */
    private String wrapHtml(String html) {
        return "<html><head>" +
                "<style>img{max-width: 100%; width:auto; height: auto;}</style>"
                + "</head><body>" + html + "</body></html>";
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setDomStorageEnabled(true); //// 开启 DOM storage API 功能
        settings.setDatabaseEnabled(true);   //开启 database storage API 功能
        // A private app directory named "database", used below as the storage path for geolocation
        // data.
        String cacheDirPath = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        // 开启定位
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(cacheDirPath);
        settings.setAppCacheEnabled(false); //appCache
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //有缓存时使用缓存，否则从网络上取数据。
        // 设置支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //开启硬件加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许混合内容，使http图片可以在https页面中加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Exposes ProductJsInterface to page scripts as window.jsProduct; JavaScript must stay
        // enabled for these calls to reach the app.
        webView.addJavascriptInterface(new ProductJsInterface(), "jsProduct");
        webView.setWebChromeClient(new WebChromeClient() {
            //网页请求定位时询问用户，用户允许才授予
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // The page gets its answer only when the user taps a button: "拒绝" invokes the
                // callback with allow false, "允许" with allow true, and the third argument false
                // means the choice is not kept for later requests from that origin.
                DialogUtil.showDialog(context, origin + " 请求获取您的位置", "拒绝", "允许", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog();
                        callback.invoke(origin, false, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog();
                        callback.invoke(origin, true, false);
                    }
                });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // 返回false：由WebView显示网页的alert、confirm对话框，并把用户的选择交回网页
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Any value below 100, such as 40, shows the bar at 40; only 100 hides it.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    // 设置进度值
                    progressBar.setProgress(progress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 显示加载结果
                progressBar.setVisibility(View.GONE);
                LogUtil.log("-=-=-=-=", error.getDescription() + "===" + error.getErrorCode());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routes navigation by scheme: http and https stay in this WebView, "hsluser:"
                // links are consumed with no action, and any other scheme is offered to other apps
                // as a browsable VIEW intent, so a tel: link, for example, opens a dialer if one
                // is installed.
                LogUtil.log("--webview--", WebActivity.this.url);
                // 判断是否是特殊scheme
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                } else if (url.startsWith("hsluser:")) {
                    return true;
                }
                // 处理自定义scheme
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有应用能打开此链接，留在当前页面
                }

                // Returning true stops the WebView from trying to load the non-web scheme itself,
                // whether or not another app handled it.
                return true;
            }
        });

        // Description takes priority over url: when both extras are present, only the wrapped HTML
        // is shown.
        if (!TextUtils.isEmpty(description)) {
            webView.loadData(wrapHtml(description), "text/html; charset=UTF-8", null);
        } else {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("https://www.baidu.com");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; the activity closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();//返回上一页面
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log("onDestroy", "onDestroy");
        // CookieSyncManager.getInstance requires createInstance to have run, so the instance is
        // created here before cookies are removed and synced.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        locationHelper.stopAssistantLocation();
        // Detaching both clients and turning JavaScript off stops further callbacks into the
        // destroyed activity; clearCache(true) also removes disk-cached files.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView along with the activity suspends its extra processing while the
        // screen is hidden; onResume below restarts it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    public class ProductJsInterface {

        @JavascriptInterface
        public void setProductId(String json) {
            productImages.clear();
            LogUtil.log("-=-webview-返回=-=-", json + "=======");
            Gson gson = new Gson();
            Type type = new TypeToken<List<ImageUrlBean>>() {
            }.getType();  //将Json转换为List
            List<ImageUrlBean> imageUrlBeans = gson.fromJson(json, type);
            for (ImageUrlBean item : imageUrlBeans) {
                Map<String, String> map = new HashMap<>();
                map.put("net", item.getImageUrl());
                productImages.add(map);
            }
            Intent intent = new Intent(context, ZoomImageActivity.class);
            intent.putExtra("NETLIST", (Serializable) productImages);
            startActivity(intent);
        }

        @JavascriptInterface
        public void shopId(String json) {
            LogUtil.log("-=-webview-返回=-=-", json + "=======");
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("productId", json);
            startActivity(intent);
        }

    }

}
