package com.garmevan.hsluser.adapter;

import android.app.Activity;

import java.util.List;

/** The home page's recommended brands, as cards. */
public class RecommendLogoAdapter extends RecommendCaseAdapter {
    public RecommendLogoAdapter(Activity context, List dataList) {
        super(context, dataList);
    }
}
