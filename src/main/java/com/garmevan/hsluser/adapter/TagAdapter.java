/*
 * Turns each word into a tag for the flow-layout library, inflating one text view per word from
 * the tag layout.
 */
package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

/** Words as tags of a TagFlowLayout: search keywords, a case's facts. */
public class TagAdapter extends com.zhy.view.flowlayout.TagAdapter<String> {
    private final Context context;

    public TagAdapter(Context context, List<String> words) {
        super(words);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String word) {
        // A new view is inflated on every call; nothing is reused.
        TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flow_layout, parent, false);
        tag.setText(word);
        return tag;
    }
}
