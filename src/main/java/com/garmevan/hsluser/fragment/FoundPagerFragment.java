/*
 * Shows a pull-to-refresh list of topics for a Found-tab page, leaving the request to a subclass's
 * loadTopics. The subclass reads currentPage, fills items and calls refreshAdapter on success; on
 * failure it shows a message, which ends the refresh and rolls back a failed next page.
 * isLoadingMore tells both endings whether the last request was a refresh or a load-more.
 */
package com.garmevan.hsluser.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.bean.FoundBean;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the Found tab: a refreshable list of topics that loads currentPage through the
 * subclass's loadTopics. Pulling down reloads page 1; loading more asks for the next page until
 * totalPage.
 */
public abstract class FoundPagerFragment extends BaseFragment {
    protected int currentPage = 1;
    /**
     * Set by the subclass from the reply; while it is still 0, refreshAdapter treats page 1 as the
     * last page.
     */
    protected int totalPage;
    protected boolean isLoadingMore;
    /**
     * Shared with the adapter, so the subclass changes this list in place and refreshAdapter
     * redraws it.
     */
    protected List<FoundBean.FoundMessage.FoundItem> items = new ArrayList<>();
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    /** Asks the server for currentPage; the answer fills items and calls refreshAdapter. */
    protected abstract void loadTopics();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_found_pager;
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.id_smart_refresh);
        recyclerView = findView(R.id.id_found_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    protected void initData() {
        // BaseFragment runs initView before initData, so recyclerView is already found here; the
        // first load starts at page 1.
        adapter = new TopicAdapter(activity, items);
        recyclerView.setAdapter(adapter);
        loadTopics();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A pull-down restarts at page 1 and clears the no-more-data mark, so loading more
                // works again after the last page was reached.
                currentPage = 1;
                isLoadingMore = false;
                refreshLayout.setNoMoreData(false);
                loadTopics();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Advanced before loading; if the request fails, showToast steps currentPage back
                // so the next load-more asks for the same page.
                currentPage++;
                isLoadingMore = true;
                loadTopics();
            }
        });
    }

    /** Shows the loaded items and ends the refresh or load-more, marking the last page. */
    protected void refreshAdapter() {
        // The first argument is 1 after a load-more and 0 after a refresh; e.g. currentPage 3 with
        // totalPage 3 marks no more data.
        refreshLayout.finish(isLoadingMore ? 1 : 0, true, currentPage >= totalPage);
        refreshLayout.setNoMoreData(currentPage >= totalPage);
        adapter.notifyDataSetChanged();
    }

    /** A message means the load failed: it ends the refresh, and a failed next page is asked again. */
    @Override
    public void showToast(String message) {
        super.showToast(message);
        // Any toast here counts as a failed load, including onError, which forwards to showToast.
        refreshLayout.finish(isLoadingMore ? 1 : 0, false, false);
        if (isLoadingMore) {
            // Undoes the increment from onLoadMore: a failed page 4 leaves currentPage at 3, so
            // the next load-more asks for 4 again.
            currentPage--;
        }
    }

    private static class TopicAdapter extends BaseRecyclerAdapter {
        TopicAdapter(android.app.Activity context, List dataList) {
            super(context, dataList);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
            // Items are untyped in the shared adapter and are cast back to topics here.
            FoundBean.FoundMessage.FoundItem topic = (FoundBean.FoundMessage.FoundItem) item;
            TopicHolder topicHolder = (TopicHolder) holder;
            topicHolder.title.setText(topic.getTitle());
            topicHolder.content.setText(topic.getContent());
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new TopicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_found_topic, parent, false));
        }

        static class TopicHolder extends BaseRecyclerViewHolder {
            final TextView title;
            final TextView content;

            TopicHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.id_topic_title);
                content = itemView.findViewById(R.id.id_topic_content);
            }
        }
    }
}
