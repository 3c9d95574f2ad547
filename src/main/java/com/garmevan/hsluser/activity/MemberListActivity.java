/*
 * Shows the members invited for one intention order, fetched from the server when the screen opens
 * and again on each pull-to-refresh. initData reads the order id from the intent and builds the
 * adapter over the shared memberList. It relies on memberRecycler having been found by initViews,
 * and it triggers the first load. loadMembers empties and refills that list, then asks the adapter
 * to redraw. The adapter's invite-again callback posts a re-invite and reloads the list on
 * success, and a coloured prompt opens InviteMeActivity.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MemberAdapter2;
import com.garmevan.hsluser.bean.InviteResponseBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListActivity extends BaseActivity {

    private RelativeLayout topLeftLayout;
    private ImageView topLeftIcon;
    private TextView titleView;
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView memberRecycler;
    private TextView inviteTextView;
    private MemberAdapter2 memberAdapter;
    /**
     * This list is handed to the adapter when the adapter is built. loadMembers clears and refills
     * this same instance rather than assigning a new list, so the adapter keeps working on the
     * current rows.
     */
    private List<InviteResponseBean.InviteResponseMessage.InviteResponse> memberList = new ArrayList<>();
    /**
     * Read from the "intentionOrderId" intent extra in initData, and -1 when the extra is absent.
     * It is sent unchanged as the order filter of the list query.
     */
    private int orderId;

    /**
     * A pull-to-refresh reruns the full load. There is no paging, so each refresh replaces the
     * whole list.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            loadMembers();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_receive_invitation:
                    openInviteMe();
                    break;
            }
        }
    };

    /**
     * 再次邀请成员
     */
    private void sendInviteAgain(int id) {
        // Posts the id passed by the adapter's invite-again callback. On code 0 it reloads the
        // list so the row shows the new invite, and otherwise it shows the server's message. A
        // response that does not parse shows nothing.
        String url = "https://app.service.example/userChat/inviteMemberAgain";
        Map<String,Object> params = new HashMap<>();
        params.put("id",id);

        HttpClient.post(url, true, params, new HttpCallback() {

            @Override
            public void onFailure(Exception exception) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=邀请成员-=-=", response);
                SimpleBean simpleBean = JsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showToast( "邀请发送成功，请等待恢复...");
                        loadMembers();
                    }else {
                        showToast(message);
                    }
                }
            }

        });
    }

    private void openInviteMe() {
        Intent intent = new Intent(context, InviteMeActivity.class);
        startActivity(intent);
    }

    private void loadMembers() {
        String url = "https://app.service.example/userChat/listInviteMember";
        Map<String,Object> params = new HashMap<>();
        params.put("intentionOrderId",orderId);
        // Only page 1 is requested, with up to 100 rows, so at most 100 members appear.
        params.put("rows",100);
        params.put("page",1);

        HttpClient.get(url, true, params, new HttpCallback() {

            @Override
            public void onFailure(Exception exception) {
                showToast("网络异常，请稍后重试!");
                // On a network failure the refresh indicator is closed with false as its second
                // argument, and the list already shown stays as it was.
                refreshLayout.finish(0, false, true);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-获取邀请成功成员列表-=-", response);
                // The indicator is closed before parsing, so it stops even when the response fails
                // to parse or carries an error code.
                refreshLayout.finish(0, true, true);
                InviteResponseBean inviteBean = JsonUtil.fromJson(response,InviteResponseBean.class);
                if (inviteBean != null) {
                    int code = inviteBean.getCode();
                    String message = inviteBean.getMessage();
                    if (code == 0) {
                        InviteResponseBean.InviteResponseMessage data = inviteBean.getData();
                        if (data != null) {
                            List<InviteResponseBean.InviteResponseMessage.InviteResponse> list = data.getRows();
                            memberList.clear();
                            memberList.addAll(list);
                        }else {
                            // A code-0 response with no data empties the list, so the screen shows
                            // no members rather than stale ones.
                            memberList.clear();
                        }
                        refreshAdapter();
                    }else {
                        showToast(message);
                    }
                }
            }

        });

    }

    private void refreshAdapter() {
        // The adapter exists only once initData has run; the check keeps an early call from
        // failing.
        if (memberAdapter != null) {
            memberAdapter.refreshNormal();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void initViews() {
        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleView = (TextView) findView(R.id.id_top_center_tv);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        memberRecycler = (RecyclerView) findView(R.id.id_member_recyclerview);
        inviteTextView = (TextView) findView(R.id.id_receive_invitation);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        memberRecycler.setLayoutManager(manager);

        topLeftIcon.setImageResource(R.drawable.ic_back);
        titleView.setText("邀请记录");

        String text = "想看您的收到邀请?";
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_1ACE9B));
        // The text is nine characters long, so the span runs from index 4 up to 8. That colours
        // "收到邀请" and leaves the leading "想看您的" and the trailing "?" in the default colour.
        spannableString.setSpan(foregroundColorSpan,4,text.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        inviteTextView.setText(spannableString);
    }

    @Override
    protected void initData() {
        orderId = this.getIntent().getIntExtra("intentionOrderId", -1);

        memberAdapter = new MemberAdapter2(context, memberList);
        memberAdapter.setOnMemberActionListener(new MemberAdapter2.OnMemberActionListener() {
            @Override
            public void onMemberClick(int orderId, String chiefType, String status) {

            }

            @Override
            public void onInviteAgain(int id) {
                // Forwards the tapped row's id, which is also what the reload after success
                // depends on.
                sendInviteAgain(id);
            }
        });
        memberRecycler.setAdapter(memberAdapter);

        // The first load starts after the adapter is attached, so its response has an adapter to
        // refresh.
        loadMembers();
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        inviteTextView.setOnClickListener(clickListener);
        // A pull gesture on the refresh layout leads to loadMembers.
        refreshLayout.setOnRefreshListener(refreshListener);
    }

}
