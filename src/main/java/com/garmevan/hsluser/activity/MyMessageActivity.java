/*
 * Shows the user's messages in a pull-to-refresh list that pages through the server ten rows at a
 * time. Pulling down resets to page 1 and replaces the list. Pulling up moves to the next page and
 * appends it, unless the page number has passed the total page count from the last reply. Each
 * pull also starts a short delayed task that closes the refresh indicator and, when the end was
 * reached during a load-more, shows a no-more-data notice. pageNum, totalPage, loadingMore and
 * noMoreData are shared by the refresh listener, the delayed task and the request callback.
 */
package com.garmevan.hsluser.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MessageAdapter;
import com.garmevan.hsluser.bean.MessageBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity{

    /****控件****/
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private PullToRefreshListView refreshList;
    private ListView listView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    /****适配器****/
    private MessageAdapter adapter;

    /****变量****/
    private List<MessageBean.MyMessage.Rows> messageList = new ArrayList<>();//消息列表
    /**
     * 1-based page sent as the page parameter; it is rolled back by one when a load-more request
     * fails.
     */
    private int pageNum = 1;
    /**
     * Set from every successful reply and zero until the first one arrives, so an early pull-up
     * before any reply counts as past the end.
     */
    private int totalPage;//总页数
    private boolean noMoreData = false;//是否没有更多消息
    /**
     * Decides in the callback whether a reply appends (true) or replaces the list (false), and
     * whether a failure rolls pageNum back.
     */
    private boolean loadingMore = false;//是否在加载更多


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        refreshList = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        listView = refreshList.getRefreshableView();
        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        emptyImage = (ImageView) findView(R.id.id_no_data_iv);
        emptyText = (TextView) findView(R.id.id_no_data_tv);
        emptyImage.setImageResource(R.drawable.ic_no_message);
        emptyText.setText("暂无消息\n让我偷偷懒吧~");
        titleText.setText("");
        backIcon.setImageResource(R.drawable.ic_back);
        // BOTH enables pull-down refresh and pull-up load-more, and refreshListener handles both.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setSelector(R.color.color_00000000);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
    }

    @Override
    protected  void initData() {
        // If the reply arrives before adapter is assigned, updateEmptyView skips setData because
        // of its null check.
        loadMessages();
        adapter = new MessageAdapter(activity,messageList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
        refreshList.setOnRefreshListener(refreshListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.id_layout_top_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * 刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2(){
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The indicator is closed by this timer rather than by the request callback, so it
            // closes after 250 ms whether or not the request has finished.
            new DelayRefreshTask().execute();
            //下拉刷新
            loadingMore = false;
            // Resetting to page 1 with loadingMore false makes the reply replace messageList
            // instead of appending to it.
            pageNum = 1;
            loadMessages();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            new DelayRefreshTask().execute();
            //上拉加载更多
            pageNum++;
            loadingMore = true;
            // Example: with totalPage 3 and pageNum 3, this pull makes it 4, which exceeds 3, so
            // no request is sent and the delayed task shows the no-more-data notice.
            if(pageNum > totalPage){
                noMoreData = true;
            }
            if(!noMoreData){
                loadMessages();
            }
        }
    };

    //延迟刷新
    private class DelayRefreshTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeps off the UI thread; onPostExecute then runs on the UI thread, where the
                // views may be touched.
                Thread.sleep(250);
            } catch (InterruptedException e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            refreshList.onRefreshComplete();
            // The flag is reset here so the notice appears once for each pull-up that went past
            // the last page.
            if(noMoreData && loadingMore){
                noMoreData = false;
                ViewUtil.showNoMoreData(activity);
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * 获取消息列表
     */
    private void loadMessages() {
        final Map<String,String> params = new HashMap<>();
        params.put("page",pageNum +"");
        params.put("rows","10");
        HttpClient.request("https://app.decorhome.example/messages",true,params,new HttpCallback(){
            @Override
            public void onSuccess(String jsonResponse) {
                LogUtil.log("",jsonResponse);
                MessageBean messageBean = JsonUtil.fromJson(jsonResponse,MessageBean.class);
                int code = messageBean.getCode();
                String message = messageBean.getMessage();
                // Code 0 is the only success case; any other code shows the server's message.
                if(code == 0){
                    MessageBean.MyMessage myMessage = messageBean.getData();
                    totalPage = myMessage.getTotalPage();
                    List<MessageBean.MyMessage.Rows> messages = myMessage.getRows();
                    // A refresh replaces the list, while a load-more appends the new page after
                    // the rows already shown.
                    if(!loadingMore){
                        messageList.clear();
                    }
                    messageList.addAll(messages);
                    updateEmptyView();
                }else {
                    // Undoes the pageNum++ from onPullUpToRefresh so the next pull-up asks for the
                    // same page again; for example, a failed page 2 sets pageNum back to 1.
                    if(loadingMore) pageNum--;
                    showError(message);
                }
            }

            @Override
            public void onError(Exception e) {
                // Same rollback as for a non-zero code; a failed refresh leaves pageNum at 1.
                if(loadingMore) pageNum--;
                showError("");
                e.printStackTrace();
            }
        });
    }

    /**
     * 隐藏或显示emptyview
     */
    private void updateEmptyView() {
        if(null != adapter){
            if(null != messageList){
                adapter.setData(messageList);
            }
        }
        // The empty placeholder is shown only when the list is null or has no rows.
        if(null == messageList || messageList.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
