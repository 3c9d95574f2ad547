/*
 * Shows the user's chat groups in a vertical list and opens a group chat when one is tapped. The
 * list is fetched from the server on every resume and again whenever a "got_new_message" string
 * arrives on the default EventBus. Each successful fetch refills groupList in place, which the
 * adapter shares, then notifies the adapter and toggles the empty-state layout. The fragment
 * registers with EventBus while building its views and unregisters in onDestroy, so the two calls
 * must stay paired.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.GroupAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.GroupBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的群聊
 */
public class MyChatGroupFragment extends BaseFragment {

    private RecyclerView groupRecyclerView;
    private GroupAdapter groupAdapter;
    /**
     * Holds GroupBean.ItemGroup entries; the adapter is built on this same instance, so it is
     * cleared and refilled rather than reassigned.
     */
    private List groupList = new ArrayList();
    private LinearLayout noOrderLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private TextView warningText;
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_my_group;
    }

    @Override
    protected void initView() {
        // Needed for onEventMainThread to receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        groupRecyclerView = (RecyclerView) findView(R.id.id_group_recyclerview);
        noOrderLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        noDataText = (TextView) findView(R.id.id_no_data_tv);
        warningText = (TextView) findView(R.id.id_waring_tv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupRecyclerView.setLayoutManager(layoutManager);

        noDataImage.setImageResource(R.drawable.ic_no_message);
        noDataText.setText("暂无私信");
        warningText.setText("点击工匠可发起私信聊天~");
    }

    @Override
    protected void initAdapter() {
        groupAdapter = new GroupAdapter(context,groupList);
        groupRecyclerView.setAdapter(groupAdapter);
    }

    @Override
    protected void initListener() {
        // The click listener is attached only if initAdapter has already created the adapter;
        // otherwise taps on rows do nothing.
        if (groupAdapter != null) {
            groupAdapter.setOnRItemClickListener(itemClickListener);
        }
    }

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes groupList directly, so it relies on the adapter showing the
            // list in the same order.
            GroupBean.ItemGroup itemGroup = (GroupBean.ItemGroup) groupList.get(position);
            String groupId = itemGroup.getGroupId();
            String groupName = itemGroup.getGroupName();
            String url = itemGroup.getAvatarImageUrl();

            EMGroup emGroup =  EMClient.getInstance().groupManager().getGroup(groupId);
            // A group that has never been opened may have no local conversation yet, which is why
            // both lookups are null-checked below.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
            if (emGroup != null) {
                String groupOwner = emGroup.getOwner();
                LogUtil.log("-=-=-=-", groupOwner + "-=-=-=-=");
            }
            if (conversation != null) {
                // Clears the group's unread state before the chat opens, so its unread count is
                // reset.
                conversation.markAllMessagesAsRead();
            }

            // ChatActivity receives the group id under the "name" key, and the isGroup flag marks
            // the chat as a group conversation.
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("title", groupName);
            intent.putExtra("name", groupId);
            intent.putExtra("imageUrl", url);
            intent.putExtra("isGroup", true);
            startActivity(intent);
        }
    };

    /**
     * 获取群聊列表
     */
    private void loadGroups() {
        final String getGroupUrl = "https://api.fitment.example/userChat/listGroup?type=0";
        Map mapParams = new HashMap();
        HttpClient.request(getGroupUrl, true, mapParams, new HttpCallback(){
            @Override
            public void onSuccess(String body) {
                LogUtil.log("-=-=获取群列表-=-=", body);
                GroupBean groupBean = JsonUtil.parse(body, GroupBean.class);
                if (groupBean != null) {
                    int code = groupBean.getCode();
                    String message = groupBean.getMessage();
                    if (code == 0) {
                        // A null data list leaves the previous entries and the empty-state view
                        // untouched, while an empty list clears them and shows the empty layout.
                        List<GroupBean.ItemGroup> itemGroupList = groupBean.getData();
                        if (itemGroupList != null) {
                            groupList.clear();
                            groupList.addAll(itemGroupList);
                            refreshEmptyState();
                        }
                    } else {
                        // Non-zero codes show the server's message; a body that fails to parse is
                        // ignored without any feedback.
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void refreshEmptyState(){
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        // Example: a response with zero groups shows noOrderLayout, and a response with three
        // groups hides it.
        if (groupList == null || groupList.size() == 0) {
            noOrderLayout.setVisibility(View.VISIBLE);
        } else {
            noOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The group list is reloaded every time onResume() runs, after super.onResume().
     */
    @Override
    public void onResume() {
        super.onResume();
        loadGroups();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives any String posted to the default bus; only "got_new_message" triggers a reload, so
     * each such event costs one list request.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if ("got_new_message".equals(event)) {
            loadGroups();
        }
    }
}
