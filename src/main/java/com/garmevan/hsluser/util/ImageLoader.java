package com.garmevan.hsluser.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows an image (a URL or a local path) in a view, through Glide. */
public class ImageLoader {
    public static void display(Context context, Object image, ImageView view) {
        if (image == null || image instanceof String) {
            Glide.with(context).load((String) image).into(view);
        } else {
            Glide.with(context).load(image).into(view);
        }
    }

    public static void load(Context context, Object image, ImageView view) {
        display(context, image, view);
    }

    public static void loadImage(Context context, Object image, ImageView view) {
        display(context, image, view);
    }

    /** In a fragment: the image of its activity. */
    public static void display(Fragment fragment, Object image, ImageView view) {
        display(fragment.getActivity(), image, view);
    }
}
