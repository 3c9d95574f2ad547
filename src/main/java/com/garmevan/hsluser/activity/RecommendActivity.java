/*
 * Shows an invite code passed in through the launching intent. A tap on the copy icon puts the
 * displayed code on the clipboard. A tap on the invite button opens a popup of share targets, and
 * the chosen item's name goes to ShareManager together with a link carrying the code. A single
 * click listener sends each tap by view id.
 */
package com.garmevan.hsluser.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.ShareManager;

import java.util.List;
import java.util.Map;

// 邀请码 页面
public class RecommendActivity extends BaseActivity {
    private ImageView backIcon;
    private RelativeLayout topLeftLayout;
    private TextView titleText;
    private TextView inviteCodeText;
    private TextView copyText;
    private TextView inviteButton;

    private String inviteCode;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Shared by the back area, the copy icon and the invite button; unknown ids do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_icon_copy://复制图标
                    copyInviteCode();
                    break;
                case R.id.id_invite_btn://分享按钮
                    shareInvite();
                    break;
            }
        }


    };

    //复制邀请码
    private void copyInviteCode() {
        // Copies the trimmed text currently shown on screen, not the inviteCode field, under the
        // label "text".
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipData = ClipData.newPlainText("text", inviteCodeText.getText().toString().trim());
        clipboardManager.setPrimaryClip(clipData);
        showToast("复制成功!");
    }

    //分享邀请码
    private void shareInvite() {
        //获取分享的图标名
        List<Map<String, Object>> shareItems = ItemNameProvider.getShareItems();
        //显示分享菜单
        SharePopup.show(context, titleText, shareItems, new SharePopup.OnMenuItemSelectListener() {
            // Called with the name of the item picked from the list that ItemNameProvider
            // supplies; the popup is anchored to the title view.
            @Override
            public void onItemSelected(String itemName) {
                //分享链接
                String linkUrl = "https://app.example/?type=3&invitationCode=" + inviteCode;
                // The link is built when an item is picked, using the code read in initData;
                // ShareManager chooses how to share based on itemName.
                ShareManager.getInstance().shareLink(context, itemName, linkUrl);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);

        inviteCodeText = findView(R.id.id_invite_code);
        // Despite being a TextView, this is the copy icon; the icon typeface set on it below draws
        // it as a glyph.
        copyText = findView(R.id.id_icon_copy);
        inviteButton = findView(R.id.id_invite_btn);

        //设置图标字体
        App.setTextTypeFace(copyText);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("邀请码");
    }

    @Override
    protected void initData() {
        // Stored in a field so shareInvite can build the link later; also displayed for copying.
        inviteCode = getIntent().getStringExtra("inviteCode");
        inviteCodeText.setText(inviteCode);//显示邀请码
    }

    @Override
    protected void bindListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        copyText.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);
    }
}
