/*
 * Binds StarCaseBean.StarCaseMessage.StarCase entries into RecyclerView cards showing a cover
 * image and a title, and gives even and odd positions different side margins. onCreate inflates
 * item_star_house_list into a StarCaseViewHolder. onBind sets the image, title and margins every
 * time, so recycled holders carry nothing over from their last position.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.StarCaseBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;

public class StarCaseAdapter extends BaseRecyclerAdapter {

    public StarCaseAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setData(List<StarCaseBean.StarCaseMessage.StarCase> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        StarCaseViewHolder viewHolder = (StarCaseViewHolder) holder;
        StarCaseBean.StarCaseMessage.StarCase starCase = (StarCaseBean.StarCaseMessage.StarCase) dataList.get(position);
        String imageUrl = starCase.getImageUrl();
        String title = starCase.getTitle();

        // Without a url the card falls back to bg_cover_default, replacing whatever a recycled
        // card showed.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(mContext, imageUrl, viewHolder.image);
        }else  {
            viewHolder.image.setImageResource(R.drawable.bg_cover_default);
        }
        viewHolder.titleView.setText(title);

        //设置item左右间距
        LinearLayout.LayoutParams layoutParams = null;
        // Even positions get a 20dp left margin and no right margin; odd ones get 15dp left and
        // 20dp right. So position 0 gets (20, 0) and position 1 gets (15, 20). Both margins are
        // written in each branch because a holder can move between even and odd positions.
        if (position % 2 == 0) {
            // The cast needs the card's parent in item_star_house_list to be a LinearLayout; any
            // other parent would throw ClassCastException here.
            layoutParams = (LinearLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
            layoutParams.leftMargin = ViewUtil.dp2px(20);
            layoutParams.rightMargin = 0;
        } else {
            layoutParams = (LinearLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
            layoutParams.leftMargin = ViewUtil.dp2px(15);
            layoutParams.rightMargin = ViewUtil.dp2px(20);
        }
        // The margins were changed on the existing params object, so requestLayout is needed for
        // them to take effect.
        viewHolder.cardView.requestLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_star_house_list, parent, false);
        return new StarCaseViewHolder(view);
    }


    class StarCaseViewHolder extends BaseRecyclerViewHolder {

        private final ImageView image;
        private final TextView titleView;
        private final CardView cardView;

        public StarCaseViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.id_card_view);
            image = (ImageView) itemView.findViewById(R.id.id_house_bg);
            titleView = (TextView) itemView.findViewById(R.id.id_case_title);
        }
    }
}
