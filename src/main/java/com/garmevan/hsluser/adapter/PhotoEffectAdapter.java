/*
 * Shows one recycler row per style: the style name over a strip of effect images, each with a
 * checkbox labelled with its name and price. The adapter keeps its own selection list. A tap
 * toggles the image in that list, redraws all rows so the boxes follow, and then reports the
 * tapped image to the listener. The screen can replace the whole selection through
 * setSelectedList.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.PhotoPriceBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Effect images, a row a style: each image with its name and price, ticked while chosen; a tapped image is reported. */
public class PhotoEffectAdapter extends BaseRecyclerAdapter {
    private OnEffectClickListener effectClickListener;
    /**
     * Membership is tested with contains and remove, so it depends on the image bean's equals.
     */
    private List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> selectedList = new ArrayList<>();

    public interface OnEffectClickListener {
        void onEffectClick(PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean vosBean);
    }

    public PhotoEffectAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        effectClickListener = listener;
    }

    /** The chosen images, as the screen chose them all or none. */
    public void setSelectedList(List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> list) {
        // Copies the given list, so later changes to the caller's list do not alter the selection,
        // and taps here do not change the caller's list.
        selectedList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        PhotoPriceBean.PhotoPrice style = (PhotoPriceBean.PhotoPrice) item;
        ((TextView) holder.itemView.findViewById(R.id.id_style_name)).setText(style.getStyleName());
        LinearLayout effectsLayout = (LinearLayout) holder.itemView.findViewById(R.id.id_layout_effects);
        // The holder may be recycled from another style, so its old cells are dropped before the
        // strip is rebuilt.
        effectsLayout.removeAllViews();
        // A style with no image list shows only its name.
        if (style.getEffectImageDetailsVos() == null) {
            return;
        }
        for (final PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean image : style.getEffectImageDetailsVos()) {
            View cell = LayoutInflater.from(mContext).inflate(R.layout.item_effect_image, effectsLayout, false);
            ImageLoader.load(mContext, image.getImageUrl(), (ImageView) cell.findViewById(R.id.id_effect_iv));
            CheckBox check = (CheckBox) cell.findViewById(R.id.id_effect_check);
            check.setText(image.getName() + " ￥" + image.getPrice());
            // The box is set from the selection list on every rebuild, not from its own earlier
            // state.
            check.setChecked(selectedList.contains(image));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the image: remove returns false when the image was absent, and only
                    // then is it added.
                    if (!selectedList.remove(image)) {
                        selectedList.add(image);
                    }
                    // Rebuilds every row, so the box of the tapped cell and any equal image in
                    // other rows show the new state.
                    notifyDataSetChanged();
                    // The listener is told which image was tapped, after the toggle, but not
                    // whether it was added or removed.
                    if (effectClickListener != null) {
                        effectClickListener.onEffectClick(image);
                    }
                }
            });
            effectsLayout.addView(cell);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo_effect, parent, false));
    }
}
