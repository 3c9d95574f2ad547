/*
 * Adapts the banner library's loader to ImageLoader.display, so banner pictures load like the
 * app's other images.
 */
package com.garmevan.hsluser.util;

import android.content.Context;
import android.widget.ImageView;

/** Loads the banner's pictures through Glide. */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader.display(context, path, imageView);
    }
}
