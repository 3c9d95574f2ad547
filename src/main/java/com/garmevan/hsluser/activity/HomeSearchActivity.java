/*
 * Shows search results for a keyword in ProductSearchFragment. The first keyword comes from the
 * searchText extra and goes both into the search box and into the fragment's arguments. Later
 * searches from the keyboard's search key are posted as a SearchBean on the default EventBus, and
 * the fragment stays in place.
 */
package com.garmevan.hsluser.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.eventBean.SearchBean;
import com.garmevan.hsluser.fragment.ProductSearchFragment;
import com.garmevan.hsluser.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

/** The goods found for a home search (extra searchText); a new keyword searches again in place. */
public class HomeSearchActivity extends BaseActivity {
    private EditText searchEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_search;
    }

    @Override
    protected void initViews() {
        searchEdit = findView(R.id.id_search_et);
    }

    @Override
    protected void initData() {
        String searchText = getIntent().getStringExtra("searchText");
        searchEdit.setText(searchText);
        ProductSearchFragment fragment = new ProductSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString("searchText", searchText);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.id_search_content, fragment).commit();
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so their default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // The keyboard is hidden before the new search is posted.
                ViewUtil.hideKeyboard(searchEdit);
                SearchBean searchBean = new SearchBean();
                // The keyword is trimmed, so "  sofa " is posted as "sofa".
                searchBean.setSearchText(searchEdit.getText().toString().trim());
                EventBus.getDefault().post(searchBean);
                // Returning true consumes the search action.
                return true;
            }
        });
    }
}
