/*
 * Lists the user's recent chat conversations from the server in a vertical list, with a
 * no-messages placeholder when there are none. loadConversations replaces the shared conversations
 * list in place, and updateEmptyState redraws it. The fetch runs on every onResume and whenever
 * the string "got_new_message" is posted on the event bus. Tapping a row marks the matching chat
 * SDK conversation as read and opens ChatActivity with the peer's identity and avatars.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.ChatListAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.ConversationBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecentChatFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView warningText;

    /**
     * Raw list shared with ChatListAdapter; the item click casts its entries back to
     * ConversationBean.ItemConversation, so only those objects may be added.
     */
    private List conversations = new ArrayList<>();
    private ChatListAdapter adapter;

    private void loadConversations() {
        // The conversation type is fixed in the query string, so the params map stays empty.
        String url = "https://service.example/userChat?type=0";
        Map<String, Object> params = new HashMap<>();
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.log("-=-=获取会话列表-==-", data);
                ConversationBean conversationBean = JsonUtil.fromJson(data, ConversationBean.class);
                if (conversationBean != null) {
                    int code = conversationBean.getCode();
                    String message = conversationBean.getMessage();
                    if (code == 0) {
                        List<ConversationBean.ItemConversation> itemConversations = conversationBean.getData();
                        // A null data block leaves the current list and placeholder as they were;
                        // a non-null one, even an empty one, replaces the whole list.
                        if (itemConversations != null) {
                            // Cleared and refilled rather than reassigned, because the adapter
                            // holds this same list instance.
                            conversations.clear();
                            conversations.addAll(itemConversations);
                            updateEmptyState();
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void updateEmptyState() {
        if (adapter != null) {
            // notifyDataSetChanged redraws every row, matching a list that was replaced wholesale.
            adapter.notifyDataSetChanged();
        }
        if (conversations == null || conversations.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(context, ChatActivity.class);
            ConversationBean.ItemConversation conversation = (ConversationBean.ItemConversation) conversations.get(position);
            String sessionPhone = conversation.getSessionPhone();
            int type = conversation.getType();
            // Chat ids for type 1 peers carry a "worker" prefix: type 1 with phone 12345 gives
            // "worker12345", and any other type uses the phone alone.
            EMConversation emConversation = EMClient.getInstance().chatManager()
                    .getConversation(type == 1 ?  "worker" + sessionPhone : sessionPhone);
            // A null result is skipped, so opening the chat does not depend on a local
            // conversation existing.
            if (emConversation != null) {
                emConversation.markAllMessagesAsRead();
            }
            String sessionUserName = conversation.getSessionUsername();
            String sessionAvatar = conversation.getSessionAvatarImageUrl();
            String userAvatar = conversation.getAvatarImageUrl();
            // The same prefixed id used for the lookup goes out as "name", keeping both keys
            // consistent.
            intent.putExtra("name", type == 1 ? "worker" + sessionPhone : sessionPhone);
            intent.putExtra("title", sessionUserName);
            // imageUrl carries the current user's avatar and oppsiteImageUrl carries the peer's.
            intent.putExtra("imageUrl", userAvatar);
            intent.putExtra("oppsiteImageUrl", sessionAvatar);
            intent.putExtra("type", type);
            intent.putExtra("isGroup", false);
            startActivity(intent);
        }
    };

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so bus events reach the fragment between
        // those two points.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findView(R.id.id_chat_recyclerview);
        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        emptyImage = (ImageView) findView(R.id.id_no_data_iv);
        emptyText = (TextView) findView(R.id.id_no_data_tv);
        warningText = (TextView) findView(R.id.id_waring_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        emptyImage.setImageResource(R.drawable.ic_no_message);
        emptyText.setText("暂无私信");
        warningText.setText("点击工匠可发起私信聊天~");
    }

    @Override
    protected void initData() {
        // The adapter wraps the same conversations list that loadConversations fills later.
        adapter = new ChatListAdapter(context, conversations);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // The click listener is attached only if initData has already created the adapter.
        if (adapter != null) {
            adapter.setOnRItemClickListener(itemClickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_recent_chat;
    }

    @Subscribe
    public void onEventMainThread(String data) {
        // Any String posted on the bus arrives here; only the exact "got_new_message" value
        // triggers a reload.
        if ("got_new_message".equals(data)) {
            loadConversations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen, such as
        // ChatActivity, was in front.
        loadConversations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
