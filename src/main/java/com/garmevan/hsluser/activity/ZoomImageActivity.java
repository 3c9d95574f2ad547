/*
 * initData reads the list and builds an inline PagerAdapter that creates one ImageView per page
 * and removes it on destroy. It then jumps to POSITION and fills the counter. After that, the page
 * listener keeps the counter as n/total.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Pictures full screen, one a page: NETLIST holds them as maps with the address under "net",
 * POSITION is the one shown first. A tap closes the viewer.
 */
public class ZoomImageActivity extends BaseActivity {
    private ViewPager pager;
    private TextView indexText;
    private List<Map<String, String>> images;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zoom_image;
    }

    @Override
    protected void initViews() {
        pager = findView(R.id.id_zoom_vp);
        indexText = findView(R.id.id_zoom_index);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // The extra must be a serializable list of maps; each map's "net" value is the image
        // address.
        images = (List<Map<String, String>>) getIntent().getSerializableExtra("NETLIST");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A view is made fresh for each page and dropped in destroyItem, so only the pages
                // the ViewPager keeps alive exist at once.
                ImageView image = new ImageView(context);
                ImageLoader.display(context, images.get(position).get("net"), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Defaults to the first picture when no POSITION is sent.
        int position = getIntent().getIntExtra("POSITION", 0);
        pager.setCurrentItem(position);
        showIndex(position);
    }

    @Override
    protected void initListeners() {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Shows a one-based counter; for example, position 2 of 5 images gives 3/5.
        indexText.setText((position + 1) + "/" + images.size());
    }
}
