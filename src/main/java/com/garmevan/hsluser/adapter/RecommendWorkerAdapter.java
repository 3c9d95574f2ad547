package com.garmevan.hsluser.adapter;

import android.app.Activity;

import java.util.List;

/** The home page's recommended workers, as cards. */
public class RecommendWorkerAdapter extends RecommendCaseAdapter {
    public RecommendWorkerAdapter(Activity context, List dataList) {
        super(context, dataList);
    }
}
