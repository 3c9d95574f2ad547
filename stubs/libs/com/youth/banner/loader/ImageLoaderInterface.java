package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/** Stand-in for the banner library's image loader type (com.youth.banner 1.4): makes and fills a page. */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
