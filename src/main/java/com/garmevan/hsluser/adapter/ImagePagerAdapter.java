/*
 * Gives a pager one ImageView per picture, built in instantiateItem and removed in destroyItem,
 * with the view itself serving as the page key. setPrimaryItem tracks which page is current and
 * passes the picture's url to the listener when the page changes. A tap on any page is reported
 * with no position.
 */
package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmevan.hsluser.bean.CaseImageBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;

/** A case's pictures, one a page; the listener hears of the page shown and of a tap. */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<CaseImageBean.CaseImage.ImagesBean> images;
    private ImagePagerListener listener;
    /**
     * The page object last seen as current. It is compared by identity, so repeated setPrimaryItem
     * calls for the same page report only once.
     */
    private Object shown;

    public interface ImagePagerListener {
        void onImageSelected(String imageUrl);

        void onImageClick();
    }

    public ImagePagerAdapter(Context context, List<CaseImageBean.CaseImage.ImagesBean> images) {
        this.context = context;
        this.images = images;
    }

    public void setImagePagerListener(ImagePagerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, because instantiateItem returns the ImageView.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        ImageLoader.load(context, images.get(position).getImageUrl(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });
        // The page has to be added to the container here; the adapter is responsible for it.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager can call this many times for the same page, and only a change of page object
        // reaches the listener.
        if (object != shown && listener != null) {
            listener.onImageSelected(images.get(position).getImageUrl());
        }
        // Updated even with no listener, so a listener set later hears only of the next change.
        shown = object;
    }
}
