/*
 * Builds the "me" tab: a header showing the user's avatar, name and real-name status, a menu list
 * below it, and shortcuts to messages, settings, services and the wallet. Whenever the fragment
 * becomes visible it asks the server whether the user is logged in and, if so, fetches the profile
 * to fill the header. The isLoggedIn flag set by that check gates almost every click: if it is
 * false, the user is sent to the login screen, and returning from there re-runs the check. The
 * fragment also listens on the default EventBus for a new-message event and refreshes the menu
 * when one arrives.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.MeAdapter;
import com.garmevan.hsluser.activity.FitmentSignListActivity;
import com.garmevan.hsluser.activity.InviteMeActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MarketSignActivity;
import com.garmevan.hsluser.activity.MyAccountActivity;
import com.garmevan.hsluser.activity.MyBasicMessageActivity;
import com.garmevan.hsluser.activity.MyChatMessageActivity;
import com.garmevan.hsluser.activity.MyMessageActivity;
import com.garmevan.hsluser.activity.SettingActivity;
import com.garmevan.hsluser.activity.StarActivity;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.ShareManager;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {

    private RelativeLayout topLeftLayout;
    private RelativeLayout topRightLayout;
    private ImageView topLeftImage;
    private RecyclerView recyclerView;
    private ImageView topRightImage;
    private View titleDivider;
    /**
     * Each map holds a display "name" and an "icon" drawable id, and MeAdapter renders them.
     */
    private List<Map<String,Object>> menuItems = new ArrayList<>();
    private CircularImageView avatarImage;
    private ImageView realNameStatusImage;
    private TextView userNameText;
    private LinearLayout fitmentLayout;
    private LinearLayout shopLayout;
    private LinearLayout accountLayout;
    private MeAdapter menuAdapter;
    /**
     * Starts false, so clicks lead to login until the first status check succeeds.
     */
    private boolean isLoggedIn;
    /**
     * Filled by bindUser and passed to settings; it stays null until the profile has loaded.
     */
    private String inviteCode;
    /**
     * Inflated without attaching it to the RecyclerView and handed to the adapter as its header,
     * so the header views are looked up on it rather than through findView.
     */
    private View headerView;

    @Override
    protected void initViews() {
        // The registration check keeps a repeated initViews from registering twice; onDestroy
        // unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        topLeftImage = findView(R.id.id_top_left_iv);
        topLeftLayout = findView(R.id.id_layout_top_left);
        topRightLayout = findView(R.id.id_layout_top_right);
        titleDivider = findView(R.id.id_title_divider);
        recyclerView = findView(R.id.id_recyclerview);
        topRightImage = findView(R.id.id_top_right_iv);
        topRightImage.setImageResource(R.drawable.ic_mine_setting);
        titleDivider.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        headerView = LayoutInflater.from(context).inflate(R.layout.layout_me_header,recyclerView,false);
        avatarImage = headerView.findViewById(R.id.id_me_header);
        realNameStatusImage = headerView.findViewById(R.id.id_real_name_status);
        userNameText = headerView.findViewById(R.id.id_user_name);
        fitmentLayout = headerView.findViewById(R.id.id_layout_fitment);
        shopLayout = headerView.findViewById(R.id.id_layout_shop);
        accountLayout = headerView.findViewById(R.id.id_layout_account);

        ViewUtil.setBold(userNameText);

        topLeftImage.setImageResource(R.drawable.ic_nav_inform);
    }

    /** 获取是否登录 */
    private void checkLoginStatus() {
        String url = "https://api.service.example/users/isLogin";
        Map<String,Object> params = new HashMap<>();
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                // On failure, isLoggedIn keeps its previous value.
                onError("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("=-=-获取是否登录=-=",result);

                SimpleBean simpleBean = JsonUtil.fromJson(result, SimpleBean.class);
                if(simpleBean==null){
                    return;
                }
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if(code==0){
                    Object data = simpleBean.getData();
                    // data is a Boolean; a missing one counts as logged out. This flag gates every
                    // click, so a stale value keeps sending the user to login or lets them through.
                    isLoggedIn = data != null && (Boolean) data;
                    // A logged-in result chains to fetchUserInfo; otherwise the header is reset to
                    // the default avatar, a blank status icon and the login prompt text.
                    if(isLoggedIn){
                        fetchUserInfo();
                    }else{
                        realNameStatusImage.setImageResource(R.color.color_00000000);
                        avatarImage.setImageResource(R.drawable.ic_header);
                        userNameText.setText("点击登录");
                    }
                }else{
                    onError(message);
                }
            }
        });
    }

    /** 获取基本信息 */
    private void fetchUserInfo() {
        String url = "https://api.service.example/users/info";
        Map<String,Object> params = new HashMap<>();
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                onError("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("====获取我的基本信息=====",result);

                UserBean userBean = JsonUtil.fromJson(result, UserBean.class);
                // An unparsable response is dropped silently and the header keeps what it showed
                // before.
                if(userBean!=null){
                    int code = userBean.getCode();
                    String message = userBean.getMessage();
                    if(code==0){
                        UserBean.User user = userBean.getData();
                        bindUser(user);
                    }else{
                        onError(message);
                    }
                }
            }
        });
    }

    private void bindUser(UserBean.User user) {
        // A null user leaves inviteCode and the header unchanged.
        if(user==null){
            return;
        }
        inviteCode = user.getInviteCode();
        String imageUrl = user.getAvatarImageUrl();
        String name = user.getUsername();
        int authenticationStatus = user.getRealNameStatus();
        // An empty or null avatar URL falls back to the default header drawable instead of loading
        // an image.
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.load(context,imageUrl,avatarImage);
        }else{
            avatarImage.setImageResource(R.drawable.ic_header);
        }
        // Only status 2 shows the green icon; every other value shows the gray one.
        realNameStatusImage.setImageResource(authenticationStatus==2
                ?R.drawable.ic_confirm_green
                :R.drawable.ic_confirm_gray);
        userNameText.setText(name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes from goLogin, and the login state is re-checked whatever the
        // result code is. Code 101 comes from openChat and refreshes the menu. Other codes are
        // ignored.
        switch (requestCode){
            case 100:
                checkLoginStatus();
                break;
            case 101:
                if(menuAdapter!=null){
                    menuAdapter.refreshNormal();
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // The menu items are filled before the adapter is built on the same list.
        initMenuItems();

        menuAdapter = new MeAdapter(context, menuItems);
        menuAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(menuAdapter);
    }

    private void initMenuItems() {
        // Clearing first means a repeated call rebuilds the three entries instead of adding
        // duplicates.
        menuItems.clear();
        Map<String,Object> map = null;
        for(int i=0;i<3;i++){
            switch (i){
                case 0:
                    // Each case creates a fresh map so the three list entries don't share one
                    // instance.
                    map = new HashMap<>();
                    map.put("name","聊天消息");
                    map.put("icon",R.drawable.ic_me_chat);
                    break;
                case 1:
                    map = new HashMap<>();
                    map.put("name","我的收藏");
                    map.put("icon",R.drawable.ic_my_collect);
                    break;
                case 2:
                    map = new HashMap<>();
                    map.put("name","收到邀请");
                    map.put("icon",R.drawable.ic_invite_me);
                    break;
            }
            menuItems.add(map);
        }
    }

    @Override
    protected void bindListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);

        avatarImage.setOnClickListener(clickListener);
        userNameText.setOnClickListener(clickListener);

        fitmentLayout.setOnClickListener(clickListener);
        shopLayout.setOnClickListener(clickListener);
        accountLayout.setOnClickListener(clickListener);

        // menuAdapter must already exist, since it is created in initData.
        menuAdapter.setOnRItemClickListener(itemClickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The login gate runs before the view id is checked, so every view bound here,
            // including the avatar and the login prompt, leads to login while logged out.
            if(!isLoggedIn){
                goLogin();
                return;
            }
            switch (v.getId()){
                // 个人基本信息
                case R.id.id_me_header:
                case R.id.id_user_name:
                    openProfile();
                    break;
                // 消息
                case R.id.id_layout_top_left:
                    openMessages();
                    break;
                // 设置
                case R.id.id_layout_top_right:
                    openSettings();
                    break;
                // 装修服务
                case R.id.id_layout_fitment:
                    openFitment();
                    break;
                case R.id.id_layout_shop:
                    openShop();
                    break;
                case R.id.id_layout_account:
                    openAccount();
                    break;
            }
        }
    };

    /** 钱包 */
    private void openAccount() {
        Intent intent = new Intent(context, MyAccountActivity.class);
        startActivity(intent);
    }

    /** 摆摊服务 */
    private void openShop() {
        Intent intent = new Intent(context, MarketSignActivity.class);
        startActivity(intent);
    }
    /** 装修服务 */
    private void openFitment() {
        Intent intent = new Intent(context, FitmentSignListActivity.class);
        startActivity(intent);
    }

    /** 设置页面 */
    private void openSettings() {
        Intent intent = new Intent(context,SettingActivity.class);
        // Passes the invite code from the last profile load, which may be null if none has
        // completed.
        intent.putExtra("inviteCode",inviteCode);
        startActivity(intent);
    }

    /** 消息列表 */
    private void openMessages() {
        Intent intent = new Intent(context,MyMessageActivity.class);
        startActivity(intent);
    }

    /** 基本信息 */
    private void openProfile() {
        Intent intent = new Intent(context,MyBasicMessageActivity.class);
        startActivity(intent);
    }
    private void goLogin() {
        Intent intent = new Intent(context,LoginActivity.class);
        // Started for result with code 100 so onActivityResult can refresh the login state
        // afterwards.
        startActivityForResult(intent,100);
    }

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Positions 0 to 2 each require login before opening chat, favorites or invitations.
            // Position 3 opens the share popup without a login check, and other positions do
            // nothing.
            switch (position){
                case 0:// 聊天消息
                    if(!isLoggedIn){
                        goLogin();
                        return;
                    }
                    openChat();
                    break;
                case 1:
                    if(!isLoggedIn){
                        goLogin();
                        return;
                    }
                    openStar();
                    break;
                case 2://收到邀请
                    if(!isLoggedIn){
                        goLogin();
                        return;
                    }
                    openInvite();
                    break;
                case 3:// 分享推荐
                    showMenuPopup();
                    break;
            }
        }
    };

    private void openStar() {
        startActivity(new Intent(context,StarActivity.class));
    }

    /** 邀请 */
    private void openInvite() {
        startActivity(new Intent(context,InviteMeActivity.class));
    }

    private void openChat() {
        Intent intent = new Intent(context,MyChatMessageActivity.class);
        // Started for result with code 101 so the menu is refreshed when the chat screen returns.
        startActivityForResult(intent,101);
    }

    private void showMenuPopup() {
        // The popup is anchored to the top-right settings button, and the name of the selected
        // item is passed to the share manager.
        List<Map<String ,Object>> items = ItemNameProvider.getItems();
        SharePopup.show(context, topRightLayout, items, new SharePopup.OnMenuItemSelectListener() {
            @Override
            public void onItemSelected(String name) {
                ShareManager.getInstance().share(context,name);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Each time the tab becomes visible, the menu is refreshed and the login state is checked
        // again, so the header and isLoggedIn follow logins made elsewhere.
        if(isVisible){
            if(menuAdapter!=null){
                menuAdapter.refreshNormal();
            }
            checkLoginStatus();
        }
    }

    /**
     * Delivered on the main thread because it updates the adapter. Any other string event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if("got_new_message".equals(event)){
            if(menuAdapter!=null){
                menuAdapter.refreshNormal();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so the destroyed fragment stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
