/*
 * Builds one equal-width ListView for each inner list of options inside the dialog's container and
 * checks a starting row in each. The selection lives only in those ListViews: the confirm button
 * dismisses the dialog and passes their checked positions on.
 */
package com.garmevan.hsluser.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garmevan.hsluser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of side-by-side lists of choices, each with one checked (the given position, or the
 * first); 确定 hands the checked positions to the listener.
 */
public class OptionsPicker {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int first, int second, int third, int fourth);
    }

    /**
     * selected needs an entry for every list, and the confirm handler reads exactly four lists, so
     * options must hold at least four.
     */
    public static void show(Context context, List<List<String>> options, int[] selected,
                            final OnOptionsSelectListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_options_picker);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lists = (LinearLayout) dialog.findViewById(R.id.id_picker_lists);
        final List<ListView> views = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            ListView list = new ListView(context);
            list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, options.get(i)));
            // A start position past the end of its list falls back to 0; for example, 5 on a list
            // of 3 items checks the first row.
            int checked = selected[i] < options.get(i).size() ? selected[i] : 0;
            list.setItemChecked(checked, true);
            list.setSelection(checked);
            // Zero width with weight 1 gives each list an equal share of the row.
            lists.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            views.add(list);
        }
        dialog.findViewById(R.id.id_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.id_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onOptionsSelect(views.get(0).getCheckedItemPosition(), views.get(1).getCheckedItemPosition(),
                        views.get(2).getCheckedItemPosition(), views.get(3).getCheckedItemPosition());
            }
        });
        dialog.show();
    }
}
