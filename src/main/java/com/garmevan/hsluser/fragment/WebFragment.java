/*
 * Displays the HTML description passed in the fragment's "description" argument inside a WebView,
 * and opens any tapped image in ZoomImageActivity. buildHtml wraps the content with a style rule
 * and an onload script that centers paragraphs and stretches images to full width. After each page
 * load, injected JavaScript collects every img src into ImageBridge.setImages and gives each image
 * a click handler that calls ImageBridge.openImage with its index. openImage then starts the zoom
 * screen with the shared images list and that index.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ZoomImageActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品的描述
 */
public class WebFragment extends Fragment {

    private String description;
    /**
     * Each entry maps the key "net" to one image URL, in page order. setImages fills the list and
     * openImage reads it.
     */
    private List<Map<String, String>> images = new ArrayList<>();

    private WebView webView;

    /**
     * The content is inserted into the body as is. The script runs on window.onload, after the
     * images are in the document.
     */
    private String buildHtml(String content){
        return "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>" + content +
                "<script type='text/javascript'>" +
                "window.onload = function(){" +

                "for (var i=0;i<document.getElementsByTagName('p').length;i++){ " +
                "document.getElementsByTagName('p')[i].style.textAlign = 'center' " +
                "}" +

                "var $img = document.getElementsByTagName('img');" +
                "for(var p in  $img){" +
                "$img[p].style.width = '100%';" +
                "$img[p].style.height ='auto'" +
                "}" +

                "}" +
                "</script></body></html>";
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheEnabled(false);
        // Cached copies are used when present, and the network is used otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        /**
         * webView 加载 https 和 http 混合内容的解决方案
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Exposes ImageBridge to page scripts as window.imageClick. Only its methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new ImageBridge(), "imageClick");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each finished load. Image indexes match positions in the array passed
                // to setImages, so a tap's index selects the matching entry in images.
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "var images = new Array(); " +
                        "for(var i=0;i<objs.length;i++)  {" +
                        "    images[i] = objs[i].src;" +
                        "    objs[i].index = i;" +
                        "    objs[i].onclick=function()      {" +
                        "          window.imageClick.openImage(this.index);" +
                        "      }  " +
                        "}" +
                        "window.imageClick.setImages(images); " +
                        "})()");
            }
        });

        String content = buildHtml(description);
        webView.loadData(content, "text/html; charset=UTF-8", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        webView = (WebView) root.findViewById(R.id.id_productdescription_wb);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must include a "description" string, because initWebView builds the page
        // from it.
        description = (String) bundle.get("description");

        // This runs after onCreateView, so webView is already assigned.
        initWebView();
    }

    public class ImageBridge{
        @JavascriptInterface
        public void openImage(int index) {
            Intent intent = new Intent(getActivity(), ZoomImageActivity.class);
            // The zoom screen receives the whole image list under "NETLIST" and the tapped index
            // under "POSITION".
            intent.putExtra("NETLIST", (Serializable) images);
            intent.putExtra("POSITION", index);
            startActivity(intent);
        }

        @JavascriptInterface
        public void setImages(String[] urls) {
            // The list is cleared first, so each page load replaces the list instead of adding
            // duplicates. A null array leaves it empty.
            images.clear();

            if (urls != null){
                for (int i=0; i<urls.length; i++){
                    Map<String, String> map = new HashMap<>();
                    map.put("net", urls[i]);
                    images.add(map);
                }
            }
        }
    }

}
