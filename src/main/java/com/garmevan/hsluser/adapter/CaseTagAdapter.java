package com.garmevan.hsluser.adapter;

import android.content.Context;

import java.util.List;

/** A case's facts (area, style, type, price) as tags. */
public class CaseTagAdapter extends TagAdapter {
    public CaseTagAdapter(Context context, List<String> facts) {
        super(context, facts);
    }
}
