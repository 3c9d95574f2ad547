/*
 * Binds a list of case entries to RecyclerView rows that each show one image, loading it through
 * ImageLoader when the entry has a url. Rows get different horizontal margins depending on whether
 * their position is even or odd. setData swaps the whole list and redraws every row.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.AllCaseBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;

/**
 * 全部案例，每个item显示的布局
 */

public class CaseAdapter extends BaseRecyclerAdapter
{
    public CaseAdapter(Activity context, List dataList)
    {
        super(context, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, Object data)
    {
        CaseViewHolder caseViewHolder = (CaseViewHolder) viewHolder;
        // The entry is read from dataList by position; the data argument is not used here.
        AllCaseBean.AllCaseMessage.AllCase allCase =
                (AllCaseBean.AllCaseMessage.AllCase) dataList.get(position);
        String imageUrl = allCase.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl))
        {
            ImageLoader.load(mContext, imageUrl, caseViewHolder.imageView);
        } else
        {
            // A recycled row would otherwise keep the previous entry's image, so an empty url
            // clears it with resource 0.
            caseViewHolder.imageView.setImageResource(0);
        }
        // Even positions get a 20dp left margin and no right margin; odd ones get 15dp left and
        // 20dp right, so rows 0 and 1 are spaced differently.
        if (position % 2 == 0)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) caseViewHolder
                    .imageView.getLayoutParams();
            layoutParams.leftMargin = ViewUtil.dpToPx(20);
            layoutParams.rightMargin = 0;
        } else
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) caseViewHolder
                    .imageView.getLayoutParams();
            layoutParams.leftMargin = ViewUtil.dpToPx(15);
            layoutParams.rightMargin = ViewUtil.dpToPx(20);
        }

        // The margins are changed on the existing params object, so requestLayout is needed for
        // them to take effect.
        caseViewHolder.imageView.requestLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_all_case, parent, false);
        return new CaseViewHolder(itemView);
    }

    class CaseViewHolder extends BaseRecyclerViewHolder
    {
        private final ImageView imageView;

        public CaseViewHolder(View itemView)
        {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.id_case_iv);
        }
    }

    /**
     * Replaces the list reference, not its contents, and redraws all rows.
     */
    public void setData(List dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
