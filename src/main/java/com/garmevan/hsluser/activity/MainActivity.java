/*
 * Four tab views map by index to tabIds. Home, Shop and Me each get a fragment that is created on
 * first selection and kept in pages. Index FOUND has no fragment and instead shows the foundPage
 * view, which holds a two-page ViewPager. selectTab keeps the tab highlight, fragment visibility
 * and foundPage in step, and selectFoundPage does the same for the two Found headers. A back press
 * goes first to the visible page if that page can handle it.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;
import com.garmevan.hsluser.fragment.BaseBackPressFragment;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.DictionaryFoundPagerFragment;
import com.garmevan.hsluser.fragment.HomePageFragment;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.fragment.QuestionFoundPagerFragment;
import com.garmevan.hsluser.fragment.ShopFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a bottom tab bar over the app's pages, opening on Home. The Found tab is a pager of
 * the question and dictionary topics; the other tabs show their fragment in the content frame, and
 * the one shown may take the back key first.
 */
public class MainActivity extends BaseActivity {
    /**
     * Index of the Found tab in tabIds; it is the only index with no fragment.
     */
    private static final int FOUND = 2;
    private final int[] tabIds = {R.id.id_tab_home, R.id.id_tab_shop, R.id.id_tab_found, R.id.id_tab_me};
    private final TextView[] tabs = new TextView[tabIds.length];
    /**
     * Filled lazily by selectTab; pages[FOUND] stays null.
     */
    private final Fragment[] pages = new Fragment[tabIds.length];
    private View foundPage;
    private ViewPager foundPager;
    private TextView questionTab;
    private TextView dictionaryTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = findView(tabIds[i]);
            // A tab is shown if it is Found or has a fragment. With newPage as written, all four
            // indices qualify: 0, 1 and 3 return fragments and 2 is FOUND. The fragment built here
            // only serves this test and is not kept.
            tabs[i].setVisibility(i == FOUND || newPage(i) != null ? View.VISIBLE : View.GONE);
        }
        foundPage = findView(R.id.id_found_page);
        foundPager = findView(R.id.id_found_pager);
        questionTab = findView(R.id.id_found_question);
        dictionaryTab = findView(R.id.id_found_dictionary);
    }

    @Override
    protected void initData() {
        List<BaseFragment> foundPages = new ArrayList<>();
        foundPages.add(new QuestionFoundPagerFragment());
        foundPages.add(new DictionaryFoundPagerFragment());
        foundPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), foundPages));
        // Highlights the question header to match the pager's first page; the screen then opens on
        // Home.
        selectFoundPage(0);
        selectTab(0);
    }

    @Override
    protected void initListeners() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        questionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foundPager.setCurrentItem(0);
            }
        });
        dictionaryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foundPager.setCurrentItem(1);
            }
        });
        foundPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectFoundPage(position);
            }
        });
    }

    /** The fragment of a tab other than Found, or null for Found. */
    private Fragment newPage(int index) {
        switch (index) {
            case 0:
                return new HomePageFragment();
            case 1:
                return new ShopFragment();
            case 3:
                return new MeFragment();
            default:
                return null;
        }
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first visit adds the fragment to the content frame; later visits reuse it, so its
        // state survives tab switches.
        if (index != FOUND && pages[index] == null) {
            pages[index] = newPage(index);
            transaction.add(R.id.id_main_content, pages[index]);
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // Null entries are tabs not yet visited, or Found. Every created fragment except the
            // chosen one is hidden, so choosing Found hides all of them.
            if (pages[i] != null) {
                if (i == index) {
                    transaction.show(pages[i]);
                } else {
                    transaction.hide(pages[i]);
                }
            }
        }
        // Commits even if the activity state was already saved; this change is lost if the
        // activity is then recreated.
        transaction.commitAllowingStateLoss();
        // Found's content is a plain view outside the fragment transaction, so it is toggled
        // separately here.
        foundPage.setVisibility(index == FOUND ? View.VISIBLE : View.GONE);
    }

    private void selectFoundPage(int position) {
        questionTab.setSelected(position == 0);
        dictionaryTab.setSelected(position == 1);
    }

    @Override
    public void onBackPressed() {
        // Hidden pages are skipped. The first shown page whose handleBackPress returns true
        // consumes the key; otherwise the default handling runs.
        for (Fragment page : pages) {
            if (page instanceof BaseBackPressFragment && !page.isHidden()
                    && ((BaseBackPressFragment) page).handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
