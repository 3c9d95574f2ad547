package com.garmevan.hsluser.util;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares through the WeChat SDK, to a friend or to Moments by the menu's name. */
public class ShareManager {
    public static final String WECHAT = "微信好友";
    public static final String MOMENTS = "朋友圈";
    /** The app's WeChat id, as the pay screen registers it. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** Sends the link as a web page; where WeChat isn't installed the user is told so. */
    public void shareLink(Context context, String itemName, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(APP_ID);
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = "邀请您加入";
        message.description = url;
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "webpage" + System.currentTimeMillis();
        request.message = message;
        request.scene = MOMENTS.equals(itemName) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }

    public void share(Context context, String itemName, String url) {
        shareLink(context, itemName, url);
    }

    public void shareWebPage(Context context, String itemName, String url) {
        shareLink(context, itemName, url);
    }

    /** An image is shared as the link to it. */
    public void shareImage(Context context, String imageUrl, String itemName) {
        shareLink(context, itemName, imageUrl);
    }

    /** Recommends the app: its page, to a friend or to Moments. */
    public void share(Context context, String itemName) {
        shareLink(context, itemName, "https://app.example/");
    }
}
