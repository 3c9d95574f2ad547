/*
 * Fills a read-only delivery screen from intent extras alone, with no request. The product picture
 * falls back to a default drawable when no URL is passed. Each text row is a fixed label followed
 * by the matching extra.
 */
package com.garmevan.hsluser.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ImageLoader;

/**
 * 物流详情: the delivery of an order as its extras give it (expressName, expressType, expressTel,
 * expressNumber, expressStatus) beside the picture of its first product (goodImageUrl).
 */
public class DeliverDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deliver_detail;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("物流详情");
    }

    @Override
    protected void initData() {
        String imageUrl = getIntent().getStringExtra("goodImageUrl");
        ImageView goodsImage = findView(R.id.id_goods_iv);
        // An empty or missing URL shows the bundled default picture.
        if (TextUtils.isEmpty(imageUrl)) {
            goodsImage.setImageResource(R.drawable.bg_default_product);
        } else {
            ImageLoader.loadImage(context, imageUrl, goodsImage);
        }
        show(R.id.id_express_status, "物流状态：", "expressStatus");
        show(R.id.id_express_name, "承运公司：", "expressName");
        show(R.id.id_express_type, "配送方式：", "expressType");
        show(R.id.id_express_number, "运单编号：", "expressNumber");
        show(R.id.id_express_tel, "官方电话：", "expressTel");
    }

    /**
     * A missing extra shows the label alone: without expressName the row reads "承运公司：".
     */
    private void show(int id, String label, String extra) {
        String value = getIntent().getStringExtra(extra);
        ((TextView) findView(id)).setText(label + (value == null ? "" : value));
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
