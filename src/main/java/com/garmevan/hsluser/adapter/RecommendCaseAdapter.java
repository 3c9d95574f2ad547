/*
 * Shows recommended items as recycler cards of picture and name. onCreate sizes each card's
 * picture from ViewUtil before the view is first laid out, and onBind fills the name and loads the
 * image. RecommendLogoAdapter and RecommendWorkerAdapter reuse it unchanged.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.HomeRecommendCaseBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;

/** Recommended items as cards, picture over name, in the size ViewUtil.setCardSize gave. */
public class RecommendCaseAdapter extends BaseRecyclerAdapter {

    public RecommendCaseAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        HomeRecommendCaseBean.RecommendCase recommend = (HomeRecommendCaseBean.RecommendCase) item;
        CardHolder card = (CardHolder) holder;
        card.name.setText(recommend.getName());
        ImageLoader.load(mContext, recommend.getImageUrl(), card.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend, parent, false);
        // A width of zero or less means no card size was set, so the layout keeps its own size.
        if (ViewUtil.getCardWidth() > 0) {
            // The params are changed in place before the view is attached, so the first layout
            // already uses the card width and height.
            ViewGroup.LayoutParams params = view.findViewById(R.id.id_recommend_iv).getLayoutParams();
            params.width = ViewUtil.getCardWidth();
            params.height = ViewUtil.getCardHeight();
        }
        return new CardHolder(view);
    }

    /**
     * Holds the picture and name views found once when the card is created.
     */
    static class CardHolder extends BaseRecyclerViewHolder {
        final ImageView image;
        final TextView name;

        CardHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.id_recommend_iv);
            name = (TextView) itemView.findViewById(R.id.id_recommend_name);
        }
    }
}
