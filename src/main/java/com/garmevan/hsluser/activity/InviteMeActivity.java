/*
 * Shows the invitations addressed to the user as a paged list and lets each one be accepted or
 * rejected. initData builds the MemberAdapter over the shared members list, routes its accept and
 * reject callbacks to confirmInvite, and fetches page 1. Pull-to-refresh goes through reload and
 * pull-up goes through loadMore, and both end in loadMembers. The fields page, totalPage and
 * loadingMore are shared by these paths and by the HTTP callbacks, which use them to decide
 * whether a response replaces or extends members. loadMembers touches refreshLayout and
 * emptyLayout, so initViews must have run before the first load.
 */
package com.garmevan.hsluser.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MemberAdapter;
import com.garmevan.hsluser.bean.InviteMemberBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请我的
 */
public class InviteMeActivity extends BaseActivity {

    //控件
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView memberList;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;

    //适配器
    private MemberAdapter adapter;

    //参数
    private boolean noMoreData = false;
    /**
     * loadingMore tells the success callback in loadMembers whether to append rows (true) or
     * replace the list (false). It stays true after a load-more until reload clears it.
     */
    private boolean loadingMore = false;
    /**
     * page is the 1-based page number sent to the server. totalPage is the page count from the
     * last successful response and stays 0 until one arrives.
     */
    private int page = 1;
    private int totalPage;

    //数据
    private List<InviteMemberBean.InviteMessage.InviteMember> members = new ArrayList<>();

    //监听
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            reload();
        }
    };
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadMore();
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_layout_top_left) {
                finish();
            }
        }
    };

    /**
     * 提交拒绝或者同意邀请
     */
    private void confirmInvite(int status, int intentionOrderId, final String groupId) {
        // The adapter callbacks in initData pass status 1 for accept and -1 for reject, together
        // with the order id of the tapped entry. A network failure only shows a toast, and a
        // non-zero server code shows the server's message without reloading the list.
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("intentionOrderId", intentionOrderId);

        //提交同意或拒绝
        final String url = "https://app.homeservice.example/userChat/invitedMemberConfirm";
        HttpClient.post(url, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.log("-=-=同意或拒绝邀请=-=", data);
                SimpleBean bean = JsonUtil.fromJson(data, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    if (code == 0) {
                        showToast("提交成功!");
                        // The chat group is joined only after the server answers with code 0. A
                        // reject passes an empty groupId, so joinGroup returns without joining.
                        // reload() then refetches from page 1.
                        joinGroup(groupId);
                        reload();
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * Joins the chat group on a new thread so the blocking call stays off the UI thread. A
     * HyphenateException is printed and told to the user in a toast.
     */
    private void joinGroup(final String groupId) {
        // A null or empty groupId, which is what the reject path passes, returns before any thread
        // is started.
        if (TextUtils.isEmpty(groupId)) return;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.log("-=-=添加工人进群组=-=-", groupId + "======");
                    EMClient.getInstance().groupManager().joinGroup(groupId);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("加入群聊失败，请稍后重试!");
                        }
                    });
                }
            }
        }.start();
    }

    private void reload() {
        // Resets paging so the next response replaces the list: with loadingMore false,
        // loadMembers clears members. The layout's no-more-data state is also cleared so pulling
        // up can load again.
        noMoreData = false;
        refreshLayout.setNoMoreData(false);
        loadingMore = false;
        page = 1;
        loadMembers();
    }

    private void loadMore() {
        // page is advanced before the bound check. Example: with totalPage 3 and page 3, page
        // becomes 4, which is past the last page, so no request is made and the load-more is
        // finished. page then stays at 4 until reload sets it back to 1.
        loadingMore = true;
        page += 1;

        if (totalPage >= page) {
            refreshLayout.setNoMoreData(false);
            loadMembers();
        } else {
            noMoreData = true;
            refreshLayout.finish(1, true, true);
        }
    }


    /**
     * 加载要请我的
     */
    private void loadMembers() {
        //接口地址
        final String url = "https://app.homeservice.example/userChat/isInvitedChat";
        //参数
        Map<String, Object> params = new HashMap<>();
        // Ten rows per page. page is read when the request is built, so reload and loadMore must
        // set it before calling.
        params.put("rows", 10);
        params.put("page", page);

        HttpClient.get(url, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                // Rolls page back after a failed load-more so the next pull-up asks for the same
                // page again. Example: a failed request for page 2 leaves page at 1, and the retry
                // requests 2.
                if (loadingMore) page -= 1;
                refreshLayout.finish(0, false, true);
                refreshLayout.finish(1, false, true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.log("-=-获取要请我的列表=-=", data);
                // The layout's finish calls run before parsing, so they happen even when the body
                // cannot be parsed into a bean.
                refreshLayout.finish(0, true, true);
                refreshLayout.finish(1, true, false);
                InviteMemberBean bean = JsonUtil.fromJson(data, InviteMemberBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    if (code == 0) {
                        InviteMemberBean.InviteMessage message = bean.getData();
                        if (message != null) {
                            // totalPage is refreshed on every successful page, so loadMore
                            // compares against the latest count.
                            totalPage = message.getTotalPage();
                            List<InviteMemberBean.InviteMessage.InviteMember> rows = message.getRows();
                            // On the first load or a reload, the list is replaced. On a load-more,
                            // the new rows are appended after those already shown.
                            if (!loadingMore) {
                                //初次加载
                                members.clear();
                            }
                            members.addAll(rows);
                        } else {
                            // A success code with no data object empties the list, and
                            // refreshViews then shows the empty layout.
                            members.clear();
                        }
                        refreshViews();
                    } else {
                        // The same rollback as in onError, so a page the server refused is
                        // requested again on the next pull-up.
                        if (loadingMore) page -= 1;
                        showToast(msg);
                    }
                }
            }
        });
    }


    private void refreshViews() {
        if (adapter != null) {
            // The adapter gets the same members instance it was built with. The empty layout is
            // visible exactly when that list holds no entries.
            adapter.setData(members);
        }
        if (members == null || members.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_me;
    }

    @Override
    protected void initViews() {

        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        memberList = (RecyclerView) findView(R.id.id_member_listview);
        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        emptyIcon = (ImageView) findView(R.id.id_no_data_iv);
        emptyText = (TextView) findView(R.id.id_no_data_tv);

        titleText.setText("邀请我的");
        backIcon.setImageResource(R.drawable.ic_back);
        emptyIcon.setImageResource(R.drawable.ic_no_search);
        emptyText.setText("暂无邀请函");
        ViewUtil.styleTextViews(emptyText);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        memberList.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        // The adapter and this activity share the members list. The first loadMembers runs with
        // loadingMore false, so it fills the list from page 1.
        adapter = new MemberAdapter(context, members);
        adapter.setMemberActionListener(new MemberAdapter.MemberActionListener() {
            @Override
            public void reject(int orderId) {
                confirmInvite(-1, orderId, "");
            }

            @Override
            public void accept(int orderId, String chatGroupId) {
                confirmInvite(1, orderId, chatGroupId);
            }
        });
        memberList.setAdapter(adapter);
        loadMembers();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }
}
