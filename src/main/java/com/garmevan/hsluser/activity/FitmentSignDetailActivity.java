/*
 * Hosts the order's designer process in FitmentDesignerFragment and links to three sub-screens.
 * The fragment receives this screen's whole extras bundle as its arguments. Each button forwards
 * the intentionOrderId extra, and the instalments button also forwards dispatchStatus.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.fragment.FitmentDesignerFragment;

/**
 * 订单详情: the designer process of an intention order (FitmentDesignerFragment, given this
 * screen's extras intentionOrderId, isFromList and isInvite), and the order's members, instalments
 * (with its dispatchStatus) and materials.
 */
public class FitmentSignDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fitment_sign_detail;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("订单详情");
    }

    @Override
    protected void initData() {
        FitmentDesignerFragment fragment = new FitmentDesignerFragment();
        // The whole bundle is handed over, so every extra the caller set reaches the fragment
        // under the same key.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.id_detail_content, fragment).commit();
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.id_detail_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberListActivity.class);
                // -1 when the caller sent no intentionOrderId; all three buttons use the same
                // default.
                intent.putExtra("intentionOrderId", getIntent().getIntExtra("intentionOrderId", -1));
                startActivity(intent);
            }
        });
        findView(R.id.id_detail_pay_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayListActivity.class);
                intent.putExtra("intentionOrderId", getIntent().getIntExtra("intentionOrderId", -1));
                // Only the instalments screen gets dispatchStatus, which is -1 when absent.
                intent.putExtra("dispatchStatus", getIntent().getIntExtra("dispatchStatus", -1));
                startActivity(intent);
            }
        });
        findView(R.id.id_detail_materials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MaterialActivity.class);
                intent.putExtra("intentionOrderId", getIntent().getIntExtra("intentionOrderId", -1));
                startActivity(intent);
            }
        });
    }
}
