/*
 * Shows one renovation order's designer workflow as stacked, collapsible stages, and lets the user
 * confirm each stage, choose paid effect images and open a chat. loadTaskDetail fetches the order
 * by intentionOrderId and hands it to bindTask. bindTask turns the server status into a step,
 * binds that stage and every earlier one through a chain of section binders, and shows only the
 * current step's button. Confirm buttons go through a dialog and then setStatus, which reloads the
 * order on success. The checked price rows and their running total feed the payment screen, and
 * its result triggers checkPaySuccess.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.PriceAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.ListActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.DesignerTaskBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshScrollViewEmpty;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.util.ViewUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设计师装修流程页面
 */
public class FitmentDesignerFragment extends BaseFragment {

    /**
     * showEmptyState hides this wrapper in favour of emptyLayout, and showContentState reverses
     * that, so the page shows either the stages or the empty notice.
     */
    private PullToRefreshScrollViewEmpty refreshScrollView;

    /**
     * 设计师头像
     */
    private ImageView headerIv;
    private TextView designerTv;

    /**
     * 对话
     */
    private LinearLayout chatLayout;
    private TextView chatIconTv;

    private LinearLayout oneExpandLayout;
    private ImageView oneIv;
    private View firstLayout;

    private LinearLayout twoExpandLayout;
    private ImageView twoIv;
    private View secondLayout;

    private LinearLayout threeExpandLayout;
    private ImageView threeIv;
    private View thirdLayout;

    private TextView detailIconTv;
    private LinearLayout fourExpandLayout;
    private ImageView fourIv;
    private View fourthLayout;

    private LinearLayout priceFiveExpandLayout;
    private ImageView priceFiveIv;

    private LinearLayout fiveExpandLayout;
    private ImageView fiveIv;

    /**
     * 清单
     */
    private TextView editLayout;

    /**
     * 户型图
     */
    private ImageView firstAddIv;
    private TextView firstDescTv;
    private ImageView balconyAdd;
    private ImageView kitchenAdd;
    private ImageView bathroomAdd;
    private ImageView pipeAdd;
    private ImageView comeAdd;
    private TextView allDesc;

    /**
     * 门窗
     */
    private LinearLayout doorContent;
    private LinearLayout windowContent;
    private Button firstBtn;
    private LinearLayout houseTypeLayout;
    private LinearLayout balconyLayout;
    private LinearLayout kitchenLayout;
    private LinearLayout bathroomLayout;
    private LinearLayout pipeLayout;
    private LinearLayout comeLayout;
    private View sizeDivider;

    private ImageView secondAdd;
    private TextView secondDesc;
    private ImageView caseOneAdd;
    private ImageView caseTwoAdd;
    private ImageView caseThreeAdd;
    private TextView caseDescOne;
    private TextView caseDescTwo;
    private TextView caseDescThree;
    private Button secondBtn;

    private LinearLayout caseLayout1;
    private LinearLayout caseLayout2;
    private LinearLayout caseLayout3;

    /**
     * 平面图
     */
    private ImageView thirdAdd;
    private Button thirdBtn;

    /**
     * 设计图
     */
    private ImageView paperCatalogueAdd;
    private ImageView designDescAdd;
    private ImageView destroyWallAdd;
    private ImageView buildWallAdd;
    private ImageView topAdd;
    private ImageView toggleAdd;
    private ImageView groundAdd;
    private ImageView waterAdd;
    private ImageView strongElecAdd;
    private ImageView weakElecAdd;
    private ImageView lampAdd;
    private ImageView indexAdd;

    private Button fourthBtn;
    private LinearLayout paperCatalogueLayout;
    private LinearLayout designDescLayout;
    private LinearLayout destroyWallLayout;
    private LinearLayout buildWallLayout;
    private LinearLayout topLayout;
    private LinearLayout toggleLayout;
    private LinearLayout groundLayout;
    private LinearLayout waterLayout;
    private LinearLayout strongElecLayout;
    private LinearLayout weakElecLayout;
    private LinearLayout lampLayout;
    private LinearLayout indexLayout;

    /**
     * 参考价格
     */
    private ListView priceListView;
    private Button priceFifthBtn;
    private LinearLayout priceLayout;

    /**
     * 总价
     */
    private TextView totalPhotoTv;
    private TextView totalMoneyTv;

    private Button cancelBtn;
    private View priceFifthLayout;

    private LinearLayout panoramaContainer;
    private Button fifthBtn;
    private LinearLayout effectLayout;
    private View fifthLayout;

    private Button sevenBtn;
    private LinearLayout sevenExpand;
    private ImageView sevenIv;
    private View sevenLayout;

    private TextView titleOneTv;
    private TextView titleTwoTv;
    private TextView titleThreeTv;
    private TextView titleFourTv;
    private TextView listTitleTv;

    private LinearLayout emptyLayout;
    private ImageView emptyIv;
    private TextView emptyTv;

    /**
     * Image URLs for the first stage, slot by slot: 0 layout, 1 balcony, 2 kitchen, 3 bathroom, 4
     * pipeline, 5 entrance. The slots match the index passed to openImageViewer(1, n) in
     * clickListener, so reordering one side means reordering the other.
     */
    private String[] houseImages = new String[6];
    /**
     * Slot 0 holds the original plane layout and slots 1 to 3 the three case images.
     * updateStepButtons step 2 requires all four to be non-empty before it enables the second
     * button.
     */
    private String[] caseImages = new String[4];
    /**
     * Single slot for the plane image, read by openImageViewer(3, 0) and by updateStepButtons step
     * 3. bindPlaneSection writes it only when the server sends a non-empty value.
     */
    private String[] planeImages = new String[1];
    /**
     * Twelve design drawing URLs in the order bindDesignSection assigns them, from the drawing
     * catalogue at 0 to the facade at 11. openImageViewer(4, n) uses the same order, and step 4
     * needs every slot filled.
     */
    private String[] designImages = new String[12];
    /**
     * Parallel arrays sized to the comma-separated entries of resultInfo; an entry without '='
     * leaves its effectUrls slot null.
     */
    private String[] effectUrls;
    private String[] effectNames;
    /**
     * Raw list of maps with the keys name (String), price (String, empty when the entry had no
     * price) and isCheck (Boolean). It is shared with priceAdapter and rebuilt in place by
     * bindPriceSection, so the adapter and this fragment index the same rows.
     */
    private List priceItems = new ArrayList<>();
    /**
     * URL maps for the panorama items that have a URL, in the same order as the children added to
     * panoramaContainer. A child's index is therefore also its index here, and the whole list is
     * handed to the image viewer.
     */
    List<Map<String, String>> netImageList = new ArrayList<>();

    private String layoutRemark;
    private String volumeRoomRemark;
    /**
     * Server workflow status from the last loaded order; bindTask and updateSectionVisibility
     * rewrite 0 as 1. updateSectionVisibility and checkPaySuccess read this field rather than a
     * parameter, so it must be set before they run.
     */
    private int status;
    private String originalPlaneLayoutRemark;
    private String caseDescription1;
    private String caseDescription2;
    private String caseDescription3;

    /**
     * Built once in initViews around priceItems; checkPaySuccess and confirmSkipEffect switch its
     * check boxes off with setCheckable(false).
     */
    private PriceAdapter priceAdapter;

    /**
     * 各阶段是否处于展开状态
     */
    private boolean oneExpanded = true;
    /**
     * Expansion flags for each stage, all starting true. A true flag means the next toggleExpand
     * call collapses that stage. toggleExpand flips the flags one at a time, while
     * updateSectionVisibility only ever sets them to false for stages after the current status.
     */
    private boolean twoExpanded = true;
    private boolean threeExpanded = true;
    private boolean fourExpanded = true;
    private boolean priceFiveExpanded = true;
    private boolean fiveExpanded = true;
    private boolean sevenExpanded = true;

    /**
     * Workflow record id from the loaded order. setStatus and submitInquiry send it as id, and
     * openEdit sends it as flowId; it stays 0 until a load succeeds.
     */
    private int taskId;

    /**
     * Item names picked in the uploadSelections dialog, looked up by index in
     * ItemNameProvider.getNames(). submitInquiry joins them and clears both lists only after the
     * server accepts them.
     */
    private List<String> selectedPlanes = new ArrayList<>();
    private List<String> selectedPanoramas = new ArrayList<>();

    /**
     * 总价
     */
    private BigDecimal totalPrice = new BigDecimal(0);

    /**
     * Order id as a string. initData sets it from the arguments; when it is empty, loadTaskDetail,
     * checkPaySuccess, submitEffectSelection and openChat fall back to the stored
     * current_intentionorder_id value.
     */
    private String intentionOrderId;

    /**
     * 计数
     */
    private int photoCount;

    /**
     * RefreshTask shows the notice only when both flags are true at the end of a pull-to-refresh,
     * and it clears pendingNotice so the notice appears once.
     */
    private boolean pendingNotice = false;
    private boolean noticeReady = false;

    /**
     * Contact data copied from the order in bindTask. phone also decides whether the chat row is
     * shown, and it forms the chat name "worker" + phone used by openChat and addWorkerToGroup.
     */
    private String phone;
    private String avatarUrl;
    private String ownerAvatarUrl;
    private String username;

    /**
     * 打开方式
     */
    private boolean isFromList = false;
    /**
     * Set from the arguments. When true, bindTask hides the chat row and updateStepButtons hides
     * all seven step buttons.
     */
    private boolean isInvite;

    /**
     * 下拉刷新事件
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        // RefreshTask and loadTaskDetail run side by side, so the spinner ends after the task's
        // short delay, not when the reload answers. The start_scroll event posted here is paired
        // with the end_scroll event the task posts.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            new RefreshTask().execute();
            loadTaskDetail();
            EventBus.getDefault().post("start_scroll");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    /**
     * Single click handler for every row, image and button registered in bindListeners, dispatched
     * on view id. Confirm buttons are disabled before confirmStep; its cancel path and the failure
     * paths of setStatus enable them again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_one_expand:
                    toggleExpand(oneExpanded, oneIv, firstLayout);
                    break;

                case R.id.id_two_expand:
                    toggleExpand(twoExpanded, twoIv, secondLayout);
                    break;

                case R.id.id_three_expand:
                    toggleExpand(threeExpanded, threeIv, thirdLayout);
                    break;

                case R.id.id_four_expand:
                    toggleExpand(fourExpanded, fourIv, fourthLayout);
                    break;

                case R.id.id_fourth_btn:
                    //确认完成第四步
                    fourthBtn.setEnabled(false);
                    // With no break, this case runs on into the price toggle below. Tapping the
                    // fourth button therefore also flips the price section as soon as the dialog
                    // opens, before the user answers it, and cancelling does not undo that toggle.
                    confirmStep(5, fourthBtn);
                    //继续执行下一分支，同时切换价格部分的展开状态
                case R.id.id_price_five_expand:
                    toggleExpand(priceFiveExpanded, priceFiveIv, priceFifthLayout);
                    break;

                case R.id.id_five_expand:
                    toggleExpand(fiveExpanded, fiveIv, fifthLayout);
                    break;

                case R.id.id_seven_expand:
                    toggleExpand(sevenExpanded, sevenIv, sevenLayout);
                    break;

                // Each confirm button posts the next status: first 2, second 3, third 4, fourth 5,
                // fifth 7 and seventh 8. Skipping effect images through confirmSkipEffect also
                // posts 7.
                case R.id.id_first_btn:
                    //确认完成第一步
                    firstBtn.setEnabled(false);
                    confirmStep(2, firstBtn);
                    break;

                case R.id.id_first_add:
                    //查看户型图
                    openImageViewer(1, 0);
                    break;
                case R.id.id_balcony_add:
                    //查看阳台图
                    openImageViewer(1, 1);
                    break;
                case R.id.id_kitchen_add:
                    //查看厨房图
                    openImageViewer(1, 2);
                    break;
                case R.id.id_bathroom_add:
                    //查看卫生间图
                    openImageViewer(1, 3);
                    break;
                case R.id.id_pipe_add:
                    //查看管道井图
                    openImageViewer(1, 4);
                    break;
                case R.id.id_come_add:
                    //查看进户门图
                    openImageViewer(1, 5);
                    break;

                case R.id.id_second_btn:
                    //确认完成第二步
                    secondBtn.setEnabled(false);
                    confirmStep(3, secondBtn);
                    break;
                case R.id.id_second_add:
                    openImageViewer(2, 0);
                    break;
                case R.id.id_case_one_add:
                    //查看案例图1
                    openImageViewer(2, 1);
                    break;
                case R.id.id_case_two_add:
                    //查看案例图2
                    openImageViewer(2, 2);
                    break;
                case R.id.id_case_three_add:
                    //查看案例图3
                    openImageViewer(2, 3);
                    break;
                // Tapping a case description opens a dialog that uses the description as its title
                // and the matching case image URL from caseImages as its body.
                case R.id.id_case_desc_one:
                    showAlert(caseDescription1, caseImages[1]);
                    break;
                case R.id.id_case_desc_two:
                    showAlert(caseDescription2, caseImages[2]);
                    break;
                case R.id.id_case_desc_three:
                    showAlert(caseDescription3, caseImages[3]);
                    break;

                case R.id.id_third_btn:
                    //确认完成第三步
                    thirdBtn.setEnabled(false);
                    confirmStep(4, thirdBtn);
                    break;
                case R.id.id_third_add:
                    //查看平面图
                    openImageViewer(3, 0);
                    break;

                case R.id.id_paper_catalogue_add:
                    //查看图纸目录
                    openImageViewer(4, 0);
                    break;
                case R.id.id_design_desc_add:
                    //查看设计说明
                    openImageViewer(4, 1);
                    break;
                case R.id.id_layout_destroy_wall:
                    openImageViewer(4, 2);
                    break;
                case R.id.id_layout_build_wall:
                    openImageViewer(4, 3);
                    break;
                case R.id.id_layout_top:
                    openImageViewer(4, 4);
                    break;
                case R.id.id_layout_toggle:
                    openImageViewer(4, 5);
                    break;
                case R.id.id_layout_ground:
                    openImageViewer(4, 6);
                    break;
                case R.id.id_layout_water:
                    openImageViewer(4, 7);
                    break;
                case R.id.id_layout_strong_elec:
                    openImageViewer(4, 8);
                    break;
                case R.id.id_layout_weak_elec:
                    openImageViewer(4, 9);
                    break;
                case R.id.id_layout_lamp:
                    openImageViewer(4, 10);
                    break;
                case R.id.id_layout_index:
                    openImageViewer(4, 11);
                    break;

                case R.id.id_fifth_btn:
                    fifthBtn.setEnabled(false);
                    confirmStep(7, fifthBtn);
                    break;

                // Leads to the payment screen with the checked price rows. The cancel button below
                // instead posts status 7 after a confirmation.
                case R.id.id_price_fifth_btn:
                    //提交效果图选择
                    submitEffectSelection();
                    break;

                case R.id.id_fifth_cancle_btn:
                    //不需要效果图
                    confirmSkipEffect();
                    break;
                case R.id.id_seven_btn:
                    sevenBtn.setEnabled(false);
                    confirmStep(8, sevenBtn);
                    break;
                case R.id.id_layout_chat:
                    //打开对话页面
                    openChat();
                    break;
                case R.id.id_layout_edit:
                    //打开清单编辑
                    openEdit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_fitment_designer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unless the page was opened from the order list, the id is cleared, so the next
        // loadTaskDetail reads the stored current_intentionorder_id value instead of reusing this
        // one.
        if (!isFromList) {
            //非从订单列表进入,可以清空intentionOrderId
            intentionOrderId = "";
        }
    }

    @Override
    protected void initViews() {
        // Every view field used by the binders and the click handler is assigned here; those
        // methods dereference the fields without null checks.
        refreshScrollView = (PullToRefreshScrollViewEmpty) findView(R.id.id_refresh_scrollview);

        headerIv = (ImageView) findView(R.id.id_designer_header_iv);
        designerTv = (TextView) findView(R.id.id_designer_tv);
        chatLayout = (LinearLayout) findView(R.id.id_layout_chat);
        chatIconTv = (TextView) findView(R.id.id_icon_chat);

        oneExpandLayout = (LinearLayout) findView(R.id.id_one_expand);
        oneIv = (ImageView) findView(R.id.id_one_iv);
        firstLayout = (View) findView(R.id.id_layout_first);

        twoExpandLayout = (LinearLayout) findView(R.id.id_two_expand);
        twoIv = (ImageView) findView(R.id.id_two_iv);
        secondLayout = (View) findView(R.id.id_layout_second);

        threeExpandLayout = (LinearLayout) findView(R.id.id_three_expand);
        threeIv = (ImageView) findView(R.id.id_three_iv);
        thirdLayout = (View) findView(R.id.id_layout_third);

        detailIconTv = (TextView) findView(R.id.id_icon_detail);
        fourExpandLayout = (LinearLayout) findView(R.id.id_four_expand);
        fourIv = (ImageView) findView(R.id.id_four_iv);
        fourthLayout = (View) findView(R.id.id_layout_fourth);

        priceFiveExpandLayout = (LinearLayout) findView(R.id.id_price_five_expand);
        priceFiveIv = (ImageView) findView(R.id.id_price_five_iv);

        fiveExpandLayout = (LinearLayout) findView(R.id.id_five_expand);
        fiveIv = (ImageView) findView(R.id.id_five_iv);

        editLayout = (TextView) findView(R.id.id_layout_edit);

        firstAddIv = (ImageView) findView(R.id.id_first_add);
        firstDescTv = (TextView) findView(R.id.id_first_desc);
        balconyAdd = (ImageView) findView(R.id.id_balcony_add);
        kitchenAdd = (ImageView) findView(R.id.id_kitchen_add);
        bathroomAdd = (ImageView) findView(R.id.id_bathroom_add);
        pipeAdd = (ImageView) findView(R.id.id_pipe_add);
        comeAdd = (ImageView) findView(R.id.id_come_add);
        allDesc = (TextView) findView(R.id.id_all_desc);

        doorContent = (LinearLayout) findView(R.id.id_door_content);
        windowContent = (LinearLayout) findView(R.id.id_window_content);

        firstBtn = (Button) findView(R.id.id_first_btn);
        houseTypeLayout = (LinearLayout) findView(R.id.id_layout_house_type);
        balconyLayout = (LinearLayout) findView(R.id.id_layout_first_bacony);
        kitchenLayout = (LinearLayout) findView(R.id.id_layout_first_kitchen);
        bathroomLayout = (LinearLayout) findView(R.id.id_layout_first_bathroom);
        pipeLayout = (LinearLayout) findView(R.id.id_layout_first_pipe);
        comeLayout = (LinearLayout) findView(R.id.id_layout_first_come);
        sizeDivider = (View) findView(R.id.id_size_divider);

        secondAdd = (ImageView) findView(R.id.id_second_add);
        secondDesc = (TextView) findView(R.id.id_second_desc);
        caseOneAdd = (ImageView) findView(R.id.id_case_one_add);
        caseTwoAdd = (ImageView) findView(R.id.id_case_two_add);
        caseThreeAdd = (ImageView) findView(R.id.id_case_three_add);
        caseDescOne = (TextView) findView(R.id.id_case_desc_one);
        caseDescTwo = (TextView) findView(R.id.id_case_desc_two);
        caseDescThree = (TextView) findView(R.id.id_case_desc_three);
        secondBtn = (Button) findView(R.id.id_second_btn);

        caseLayout1 = (LinearLayout) findView(R.id.id_layout_case1);
        caseLayout2 = (LinearLayout) findView(R.id.id_layout_case2);
        caseLayout3 = (LinearLayout) findView(R.id.id_layout_case3);

        thirdAdd = (ImageView) findView(R.id.id_third_add);
        thirdBtn = (Button) findView(R.id.id_third_btn);

        paperCatalogueAdd = (ImageView) findView(R.id.id_paper_catalogue_add);
        designDescAdd = (ImageView) findView(R.id.id_design_desc_add);
        destroyWallAdd = (ImageView) findView(R.id.id_destroy_wall_add);
        buildWallAdd = (ImageView) findView(R.id.id_build_wall_add);
        topAdd = (ImageView) findView(R.id.id_top_add);
        toggleAdd = (ImageView) findView(R.id.id_toggle_add);
        groundAdd = (ImageView) findView(R.id.id_ground_add);
        waterAdd = (ImageView) findView(R.id.id_water_add);
        strongElecAdd = (ImageView) findView(R.id.id_strong_elec_add);
        weakElecAdd = (ImageView) findView(R.id.id_weak_elec_add);
        lampAdd = (ImageView) findView(R.id.id_lamp_add);
        indexAdd = (ImageView) findView(R.id.id_index_add);

        fourthBtn = (Button) findView(R.id.id_fourth_btn);

        paperCatalogueLayout = (LinearLayout) findView(R.id.id_layout_paper_catalogue);
        designDescLayout = (LinearLayout) findView(R.id.id_layout_design_desc);
        destroyWallLayout = (LinearLayout) findView(R.id.id_layout_destroy_wall);
        buildWallLayout = (LinearLayout) findView(R.id.id_layout_build_wall);
        topLayout = (LinearLayout) findView(R.id.id_layout_top);
        toggleLayout = (LinearLayout) findView(R.id.id_layout_toggle);
        groundLayout = (LinearLayout) findView(R.id.id_layout_ground);
        waterLayout = (LinearLayout) findView(R.id.id_layout_water);
        strongElecLayout = (LinearLayout) findView(R.id.id_layout_strong_elec);
        weakElecLayout = (LinearLayout) findView(R.id.id_layout_weak_elec);
        lampLayout = (LinearLayout) findView(R.id.id_layout_lamp);
        indexLayout = (LinearLayout) findView(R.id.id_layout_index);

        priceListView = (ListView) findView(R.id.id_price_listview);

        priceFifthBtn = (Button) findView(R.id.id_price_fifth_btn);
        priceLayout = (LinearLayout) findView(R.id.id_layout_price);

        totalPhotoTv = (TextView) findView(R.id.id_total_photo);
        totalMoneyTv = (TextView) findView(R.id.id_total_money);

        cancelBtn = (Button) findView(R.id.id_fifth_cancle_btn);
        priceFifthLayout = (View) findView(R.id.id_layout_price_fifith);

        panoramaContainer = (LinearLayout) findView(R.id.id_panorama_container);
        fifthBtn = (Button) findView(R.id.id_fifth_btn);
        effectLayout = (LinearLayout) findView(R.id.id_layout_effect);
        fifthLayout = (View) findView(R.id.id_layout_fifth);

        sevenBtn = (Button) findView(R.id.id_seven_btn);
        sevenExpand = (LinearLayout) findView(R.id.id_seven_expand);
        sevenIv = (ImageView) findView(R.id.id_seven_iv);
        sevenLayout = (View) findView(R.id.id_layout_seven);

        titleOneTv = (TextView) findView(R.id.id_title_one);
        titleTwoTv = (TextView) findView(R.id.id_title_two);
        titleThreeTv = (TextView) findView(R.id.id_title_three);
        titleFourTv = (TextView) findView(R.id.id_title_four);
        listTitleTv = (TextView) findView(R.id.id_list_tv);

        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        emptyIv = (ImageView) findView(R.id.id_no_data_iv);
        emptyTv = (TextView) findView(R.id.id_no_data_tv);
        // The empty state always reads as "no order". showEmptyState shows it when there is no
        // order id or when the server returns no data.
        emptyIv.setImageResource(R.drawable.ic_no_order);
        emptyTv.setText("暂无订单");

        App.setTextTypeFace(chatIconTv, detailIconTv);

        // The adapter receives priceItems itself, which bindPriceSection refills in place and
        // passes back through setData.
        priceAdapter = new PriceAdapter(context, priceItems);
        priceAdapter.setPriceCheckListener(new PriceAdapter.PriceCheckListener() {
            @Override
            public void onCheckChanged(int i, boolean isChecked) {
                if (priceItems != null) {
                    // The adapter's position indexes priceItems directly, so the adapter must hold
                    // this same list. An empty price counts as 0. Example: with rows of
                    // 200 and 150.5 both checked the total is 350.5; unchecking 150.5 gives 200.0
                    // and "共1张效果图". Count and total are adjusted one step at a time here and fully
                    // recomputed only in bindPriceSection.
                    Map<String, Object> map = (Map<String, Object>) priceItems.get(i);
                    String price = (String) map.get("price");
                    BigDecimal nowPrice = TextUtils.isEmpty(price) ? new BigDecimal(0) : new BigDecimal(price);
                    if (isChecked) {
                        photoCount++;
                        totalPrice = totalPrice.add(nowPrice);
                    } else {
                        photoCount--;
                        totalPrice = totalPrice.subtract(nowPrice);
                    }
                    // Writing the flag back into the row is what submitEffectSelection later reads
                    // to build the paid list, so the map and the adapter's check box have to
                    // agree.
                    map.put("isCheck", isChecked);
                    totalPhotoTv.setText("共" + photoCount + "张效果图");
                    totalMoneyTv.setText("￥" + totalPrice);
                }
            }
        });
        priceListView.setAdapter(priceAdapter);

        // Only pull-down refresh is set. The price and effect blocks start hidden and the list
        // title starts as stage five; the binders show those blocks and renumber the title when
        // their data arrives.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        priceLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        listTitleTv.setText("五、清单");
    }

    @Override
    protected void initData() {
        // Reads the order id and the two open-mode flags, then starts the first load. Without
        // arguments, loadTaskDetail falls back to the stored id.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is missing. Arguments without an order id
            // therefore still give the string "0", which is not empty and skips the stored-id
            // fallback.
            int orderId = arguments.getInt("intentionOrderId");
            isFromList = arguments.getBoolean("isFromList");
            intentionOrderId = "" + orderId;
            isInvite = arguments.getBoolean("isInvite");
        }
        loadTaskDetail();
    }

    @Override
    protected void bindListeners() {
        // Several design rows register the whole row (destroyWallLayout and the rows after it),
        // while the first two design rows register their image. Each matches the ids tested in
        // clickListener, so a new clickable view must be added in both places.
        chatLayout.setOnClickListener(clickListener);
        firstAddIv.setOnClickListener(clickListener);
        balconyAdd.setOnClickListener(clickListener);
        kitchenAdd.setOnClickListener(clickListener);
        bathroomAdd.setOnClickListener(clickListener);
        pipeAdd.setOnClickListener(clickListener);
        comeAdd.setOnClickListener(clickListener);
        firstBtn.setOnClickListener(clickListener);
        oneExpandLayout.setOnClickListener(clickListener);
        secondBtn.setOnClickListener(clickListener);
        twoExpandLayout.setOnClickListener(clickListener);
        caseDescOne.setOnClickListener(clickListener);
        caseDescTwo.setOnClickListener(clickListener);
        caseDescThree.setOnClickListener(clickListener);
        secondAdd.setOnClickListener(clickListener);
        caseOneAdd.setOnClickListener(clickListener);
        caseTwoAdd.setOnClickListener(clickListener);
        caseThreeAdd.setOnClickListener(clickListener);
        threeExpandLayout.setOnClickListener(clickListener);
        thirdAdd.setOnClickListener(clickListener);
        thirdBtn.setOnClickListener(clickListener);
        fourExpandLayout.setOnClickListener(clickListener);
        paperCatalogueAdd.setOnClickListener(clickListener);
        designDescAdd.setOnClickListener(clickListener);
        destroyWallLayout.setOnClickListener(clickListener);
        buildWallLayout.setOnClickListener(clickListener);
        topLayout.setOnClickListener(clickListener);
        toggleLayout.setOnClickListener(clickListener);
        groundLayout.setOnClickListener(clickListener);
        waterLayout.setOnClickListener(clickListener);
        strongElecLayout.setOnClickListener(clickListener);
        weakElecLayout.setOnClickListener(clickListener);
        lampLayout.setOnClickListener(clickListener);
        indexLayout.setOnClickListener(clickListener);
        fourthBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        priceFifthBtn.setOnClickListener(clickListener);
        priceFiveExpandLayout.setOnClickListener(clickListener);
        fifthBtn.setOnClickListener(clickListener);
        fiveExpandLayout.setOnClickListener(clickListener);
        sevenBtn.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        sevenExpand.setOnClickListener(clickListener);
        refreshScrollView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the code submitEffectSelection uses for the payment screen. Only a
        // RESULT_OK return rechecks the payment; any other result leaves the page as it was.
        if (requestCode == 100) {
            //支付页面返回
            requireHost();
            if (resultCode == Activity.RESULT_OK) {
                checkPaySuccess();
            }
        }
    }

    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The 250 ms sleep runs off the main thread in doInBackground, and onPostExecute
                // then runs on the main thread, where the views may be touched. An interruption
                // just ends the wait early.
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // end_scroll closes the start_scroll that refreshListener posted when the pull began.
            EventBus.getDefault().post("end_scroll");
            refreshScrollView.onRefreshComplete();

            //检测公告信息
            if (pendingNotice && noticeReady) {
                pendingNotice = false;
                ViewUtil.showNotice(context);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 刷新订单信息
     */
    private void loadTaskDetail() {
        // The order id is resolved in this order: the argument value, then the stored
        // current_intentionorder_id. With neither, the empty state is shown and no request is
        // made.
        if (TextUtils.isEmpty(intentionOrderId)) {
            //可能通过其他方式进入fragment页面
            intentionOrderId = SpUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(intentionOrderId)) {
                showEmptyState();
                return;
            }
        }

        // The reply is parsed as DesignerTaskBean. Code 0 hands its data to bindTask, any other
        // code only shows the server message, and a reply that cannot be parsed is ignored without
        // feedback.
        HttpClient.request("https://app.decoration.example/designerProcesses/findByIntentionOrderId/" + intentionOrderId, true, new HashMap<String, String>(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String jsonData) {
                        LogUtil.log("-=-=获取设计师订单详情=--=-", jsonData);
                        DesignerTaskBean taskBean = JsonUtil.fromJson(jsonData, DesignerTaskBean.class);
                        if (taskBean != null) {
                            int code = taskBean.getCode();
                            String message = taskBean.getMessage();
                            if (code == 0) {
                                DesignerTaskBean.ItemDesignerTask data = taskBean.getData();
                                bindTask(data);
                            } else {
                                showToast(message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }
                });
    }

    /**
     * 绑定数据到UI
     *
     * @param data
     */
    private void bindTask(DesignerTaskBean.ItemDesignerTask data) {
        // A successful reply without data counts as no order. Any other data switches back to the
        // content view before binding starts.
        if (data == null) {
            showEmptyState();
            return;
        } else {
            showContentState();
        }

        //检测是否支付成功
        checkPaySuccess();

        phone = data.getPhone();
        username = data.getUsername();
        ownerAvatarUrl = data.getOwnerAvatarImageUrl();
        taskId = data.getId();
        avatarUrl = data.getAvatarImageUrl();
        status = data.getStatus();

        // The chat row needs a phone to build the chat name, and invited viewers do not get the
        // row.
        if (TextUtils.isEmpty(phone) || isInvite) {
            chatLayout.setVisibility(View.GONE);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
        }

        // An empty avatar URL leaves whatever image headerIv already shows.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.display(this, avatarUrl, headerIv);
        }

        // Maps status to the step used by updateStepButtons and picks the deepest binder. Each
        // binder first calls the binder for the stage before it, so status 5 binds layout, case,
        // plane, design and then price. status must be assigned above before this point, because
        // bindLayoutSection reaches updateSectionVisibility, which reads the field.
        int step = 1;
        if (status == 0 || status == 1) {
            status = 1;
            bindLayoutSection(data);
        } else if (status == 2) {
            step = 2;
            bindCaseSection(data);
        } else if (status == 3) {
            step = 3;
            bindPlaneSection(data);
        } else if (status == 4) {
            step = 4;
            bindDesignSection(data);
        } else if (status == 5) {
            step = 5;
            bindPriceSection(data);
        } else if (status == 6) {
            step = 6;
            bindEffectSection(data);
        } else if (status == 7) {
            step = 7;
            bindListSection(data);
        } else {
            // Any status outside 0 to 7, for example 8 or a negative value, binds everything up to
            // the list and uses step 8. That step falls to the default branch of updateStepButtons
            // and hides all step buttons.
            bindListSection(data);
            updateStepButtons(8, data);
            return;
        }

        updateStepButtons(step, data);
    }

    /**
     * 绑定清单数据
     *
     * @param data
     */
    private void bindListSection(DesignerTaskBean.ItemDesignerTask data) {
        // The list stage adds nothing of its own beyond the title colour; the title text is chosen
        // by the price and effect binders.
        bindEffectSection(data);
        listTitleTv.setTextColor(getResources().getColor(R.color.color_333333));
    }

    /**
     * 绑定效果图数据
     *
     * @param data
     */
    private void bindEffectSection(DesignerTaskBean.ItemDesignerTask data) {
        // resultInfo is a comma-separated list of name=url entries. For example, "a=u1,b" gives
        // two names, one panorama item for u1 and a null URL slot for b. The container and
        // netImageList are cleared together before the loop, so the panorama click positions line
        // up with the list.
        bindPriceSection(data);
        String resultInfo = data.getResultInfo();
        if (!TextUtils.isEmpty(resultInfo)) {
            panoramaContainer.removeAllViews();
            String[] split = resultInfo.split(",");

            int length = split.length;
            effectUrls = new String[length];
            effectNames = new String[length];
            netImageList.clear();
            for (int i = 0; i < split.length; i++) {
                String[] split2 = split[i].split("=");
                // Only entries that have a URL show the effect block and switch the title to stage
                // seven, overriding the stage six title that bindPriceSection set first. Because
                // of split("="), only the text between the first and second '=' is kept as the
                // URL.
                if (split2.length < 2) {
                    String name = split2[0];
                    effectNames[i] = name;
                    addPanoramaItem(name, "");
                } else {
                    effectLayout.setVisibility(View.VISIBLE);
                    listTitleTv.setText("七、清单");
                    String name = split2[0];
                    String url = split2[1];
                    effectNames[i] = name;
                    effectUrls[i] = url;
                    addPanoramaItem(name, url);
                }
            }
        } else {
            // Only an empty resultInfo hides the effect block; a non-empty value with no URLs
            // leaves its visibility as it was.
            effectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定价格数据
     *
     * @param data
     */
    private void bindPriceSection(DesignerTaskBean.ItemDesignerTask data) {
        // inquiryInfo is a comma-separated list of name=price entries, and every row starts
        // checked. For example, "a=200,b=150.5,c" gives three rows, a totalPrice of 350.5 and
        // "共3张效果图". A row without a price still counts as a picture but adds nothing to the total.
        bindDesignSection(data);
        priceItems.clear();
        // The total restarts at zero on every bind, so the step-by-step updates in the adapter
        // listener always start from this recomputed sum rather than from earlier taps.
        totalPrice = new BigDecimal(0);
        String inquiryInfo = data.getInquiryInfo();
        if (!TextUtils.isEmpty(inquiryInfo)) {
            String[] split = inquiryInfo.split(",");
            for (int i = 0; i < split.length; i++) {
                Map<String, Object> map = new HashMap<>();
                String[] split1 = split[i].split("=");
                if (split1.length < 2) {
                    String name = split1[0];
                    map.put("name", name);
                    map.put("isCheck", true);
                    map.put("price", "");
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    listTitleTv.setText("六、清单");
                    String name = split1[0];
                    String price = split1[1];
                    // The price text must parse as a decimal, or the BigDecimal constructor throws
                    // NumberFormatException and binding stops here.
                    BigDecimal bigDecimal = new BigDecimal(price);
                    totalPrice = totalPrice.add(bigDecimal);
                    map.put("isCheck", true);
                    map.put("name", name);
                    map.put("price", price);
                }
                priceItems.add(map);
            }
            // photoCount counts every row, priced or not, because all rows start checked.
            photoCount = priceItems.size();
            totalPhotoTv.setText("共" + photoCount + "张效果图");
            totalMoneyTv.setText("￥" + totalPrice);

            // The adapter receives priceItems again after the list has been refilled.
            if (priceAdapter != null) {
                priceAdapter.setData(priceItems);
            }

        } else {
            // With no inquiry info the price block is hidden. priceItems has already been cleared
            // above, so a later submit finds nothing checked.
            priceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定设计图数据
     *
     * @param data
     */
    private void bindDesignSection(DesignerTaskBean.ItemDesignerTask data) {
        // Title four is darkened whenever the design stage is bound, which happens for every
        // status from 4 upward, including those outside 0 to 7.
        bindPlaneSection(data);
        titleFourTv.setTextColor(getResources().getColor(R.color.color_333333));
        //绑定设计图
        String drawingCatalog = data.getDrawingCatalog();
        String designDesc = data.getDesignDesc();
        String demolitionWall = data.getDemolitionWall();
        String buildWall = data.getBuildWall();
        String ceiling = data.getCeiling();
        String onOff = data.getOnOff();
        String ground = data.getGround();
        String waterway = data.getWaterway();
        String strongElectricity = data.getStrongElectricity();
        String weakElectricity = data.getWeakElectricity();
        String lanterns = data.getLanterns();
        String facade = data.getFacade();
        // The array order must stay in step with the openImageViewer(4, n) cases in clickListener
        // and with updateStepButtons step 4, which needs all twelve slots non-empty. Empty values
        // are stored too, so URLs from an earlier load are overwritten.
        designImages[0] = drawingCatalog;
        designImages[1] = designDesc;
        designImages[2] = demolitionWall;
        designImages[3] = buildWall;
        designImages[4] = ceiling;
        designImages[5] = onOff;
        designImages[6] = ground;
        designImages[7] = waterway;
        designImages[8] = strongElectricity;
        designImages[9] = weakElectricity;
        designImages[10] = lanterns;
        designImages[11] = facade;
        // Each drawing row is shown and loaded only when its URL is non-empty and is hidden
        // otherwise, so rows can disappear on a reload.
        if (!TextUtils.isEmpty(drawingCatalog)) {
            paperCatalogueLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, drawingCatalog, paperCatalogueAdd);
        } else {
            paperCatalogueLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(designDesc)) {
            designDescLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, designDesc, designDescAdd);
        } else {
            designDescLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(demolitionWall)) {
            destroyWallLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, demolitionWall, destroyWallAdd);
        } else {
            destroyWallLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(buildWall)) {
            buildWallLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, buildWall, buildWallAdd);
        } else {
            buildWallLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ceiling)) {
            topLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, ceiling, topAdd);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(onOff)) {
            toggleLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, onOff, toggleAdd);
        } else {
            toggleLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(ground)) {
            groundLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, ground, groundAdd);
        } else {
            groundLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(waterway)) {
            waterLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, waterway, waterAdd);
        } else {
            waterLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(strongElectricity)) {
            strongElecLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, strongElectricity, strongElecAdd);
        } else {
            strongElecLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(weakElectricity)) {
            weakElecLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, weakElectricity, weakElecAdd);
        } else {
            weakElecLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(lanterns)) {
            lampLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, lanterns, lampAdd);
        } else {
            lampLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(facade)) {
            indexLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, facade, indexAdd);
        } else {
            indexLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定格局图与案例数据
     *
     * @param data
     */
    private void bindCaseSection(DesignerTaskBean.ItemDesignerTask data) {
        // Binds the layout stage first, then the original plane layout, the three case images and
        // their descriptions. A case row stays visible when either its image or its description is
        // present, and is hidden only when both are empty.
        bindLayoutSection(data);
        titleTwoTv.setTextColor(getResources().getColor(R.color.color_333333));
        String originalPlaneLayout = data.getOriginalPlaneLayout();
        String originalPlaneLayoutRemark = data.getOriginalPlaneLayoutRemark();
        String case1 = data.getCase1();
        String case2 = data.getCase2();
        String case3 = data.getCase3();
        String description1 = data.getDescription1();
        String description2 = data.getDescription2();
        String description3 = data.getDescription3();
        caseImages[0] = originalPlaneLayout;
        caseImages[1] = case1;
        caseImages[2] = case2;
        caseImages[3] = case3;
        this.originalPlaneLayoutRemark = originalPlaneLayoutRemark;
        caseDescription1 = description1;
        caseDescription2 = description2;
        caseDescription3 = description3;

        // The text is set before the visibility check; when the remark is empty, setTextOrHide
        // hides the label, so its text is not seen.
        secondDesc.setText("备注：" + this.originalPlaneLayoutRemark);
        setTextOrHide(this.originalPlaneLayoutRemark, secondDesc);
        setTextOrHide(caseDescription1, caseDescOne);
        setTextOrHide(caseDescription2, caseDescTwo);
        setTextOrHide(caseDescription3, caseDescThree);

        if (!TextUtils.isEmpty(originalPlaneLayout)) {
            secondAdd.setVisibility(View.VISIBLE);
            ImageLoader.display(this, originalPlaneLayout, secondAdd);
        } else {
            secondAdd.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(case1)) {
            caseOneAdd.setVisibility(View.VISIBLE);
            caseLayout1.setVisibility(View.VISIBLE);
            ImageLoader.display(this, case1, caseOneAdd);
        } else {
            caseOneAdd.setVisibility(View.GONE);
            // Without an image, the row survives only when there is a description. The description
            // then sits alone and can still be tapped to open the dialog.
            if (TextUtils.isEmpty(caseDescription1)) {
                caseLayout1.setVisibility(View.GONE);
            } else {
                caseLayout1.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(case2)) {
            caseTwoAdd.setVisibility(View.VISIBLE);
            caseLayout2.setVisibility(View.VISIBLE);
            ImageLoader.display(this, case2, caseTwoAdd);
        } else {
            caseTwoAdd.setVisibility(View.GONE);
            if (TextUtils.isEmpty(caseDescription2)) {
                caseLayout2.setVisibility(View.GONE);
            } else {
                caseLayout2.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(case3)) {
            caseThreeAdd.setVisibility(View.VISIBLE);
            caseLayout3.setVisibility(View.VISIBLE);
            ImageLoader.display(this, case3, caseThreeAdd);
        } else {
            caseThreeAdd.setVisibility(View.GONE);
            if (TextUtils.isEmpty(caseDescription3)) {
                caseLayout3.setVisibility(View.GONE);
            } else {
                caseLayout3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定平面图数据
     *
     * @param data
     */
    private void bindPlaneSection(DesignerTaskBean.ItemDesignerTask data) {
        // Binds the case stage first. planeImages[0] is written only for a non-empty value, so the
        // step 3 check reads whatever was last stored there.
        bindCaseSection(data);
        titleThreeTv.setTextColor(getResources().getColor(R.color.color_333333));
        String planeLayout = data.getPlaneLayout();
        if (!TextUtils.isEmpty(planeLayout)) {
            planeImages[0] = planeLayout;
            thirdAdd.setVisibility(View.VISIBLE);
            ImageLoader.display(this, planeLayout, thirdAdd);
        } else {
            thirdAdd.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定户型图数据
     *
     * @param data
     */
    private void bindLayoutSection(DesignerTaskBean.ItemDesignerTask data) {
        // updateSectionVisibility, called just below, hides every stage body and then shows those
        // the current status reaches, so it decides the final visibility of this layout.
        firstLayout.setVisibility(View.VISIBLE);
        titleOneTv.setTextColor(getResources().getColor(R.color.color_333333));

        //设置各阶段的展开状态
        updateSectionVisibility();

        //绑定户型图
        String layout = data.getLayout();
        String layoutRemark = data.getLayoutRemark();
        String balcony = data.getBalcony();
        String kitchen = data.getKitchen();
        String bathroom = data.getBathroom();
        String pipeline = data.getPipeline();
        String home = data.getHome();
        String doorInfo = data.getDoorInfo();
        String windowInfo = data.getWindowInfo();
        String volumeRoomRemark = data.getVolumeRoomRemark();

        // Slots 0 to 5 follow the openImageViewer(1, n) cases. Empty values are stored as they
        // come, and the matching rows below are hidden.
        houseImages[0] = layout;
        houseImages[1] = balcony;
        houseImages[2] = kitchen;
        houseImages[3] = bathroom;
        houseImages[4] = pipeline;
        houseImages[5] = home;
        this.layoutRemark = layoutRemark;
        this.volumeRoomRemark = volumeRoomRemark;
        if (!TextUtils.isEmpty(layout)) {
            houseTypeLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, layout, firstAddIv);
        } else {
            houseTypeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(balcony)) {
            balconyLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, balcony, balconyAdd);
        } else {
            balconyLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(kitchen)) {
            kitchenLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, kitchen, kitchenAdd);
        } else {
            kitchenLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bathroom)) {
            bathroomLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, bathroom, bathroomAdd);
        } else {
            bathroomLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pipeline)) {
            pipeLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, pipeline, pipeAdd);
        } else {
            pipeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(home)) {
            comeLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(this, home, comeAdd);
        } else {
            comeLayout.setVisibility(View.GONE);
        }


        // Both remarks get the same prefix and are hidden when empty.
        if (!TextUtils.isEmpty(this.layoutRemark)) {
            firstDescTv.setVisibility(View.VISIBLE);
            firstDescTv.setText("备注：" + this.layoutRemark);
        } else {
            firstDescTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.volumeRoomRemark)) {
            allDesc.setVisibility(View.VISIBLE);
            allDesc.setText("备注：" + this.volumeRoomRemark);
        } else {
            allDesc.setVisibility(View.GONE);
        }

        // The divider before the size lists shows when at least one of door info or window info is
        // present.
        if (TextUtils.isEmpty(doorInfo) && TextUtils.isEmpty(windowInfo)) {
            sizeDivider.setVisibility(View.GONE);
        } else {
            sizeDivider.setVisibility(View.VISIBLE);
        }

        // Both calls empty their containers first, so a reload does not duplicate rows.
        addDoors(doorInfo);
        addWindows(windowInfo);
    }

    /**
     * 选择按钮
     */
    private void updateStepButtons(int step, DesignerTaskBean.ItemDesignerTask data) {

        // Invited viewers see no step buttons at all, whatever the step.
        if (isInvite) {
            //客户发起邀请不允许操作
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.GONE);
            fourthBtn.setVisibility(View.GONE);
            priceFifthBtn.setVisibility(View.GONE);
            fifthBtn.setVisibility(View.GONE);
            sevenBtn.setVisibility(View.GONE);
            return;
        }

        // All buttons start disabled, and each case below enables only its own button. Only the
        // current button's visibility is raised; buttons of later steps keep the visibility they
        // already had.
        firstBtn.setEnabled(false);
        secondBtn.setEnabled(false);
        thirdBtn.setEnabled(false);
        fourthBtn.setEnabled(false);
        priceFifthBtn.setEnabled(false);
        fifthBtn.setEnabled(false);
        sevenBtn.setEnabled(false);

        // Example: step 2 with caseImages [plan, c1, "", c3] stops at slot 2 and leaves the second
        // button disabled; with all four slots filled, the button is enabled.
        switch (step) {
            case 1:
                firstBtn.setVisibility(View.VISIBLE);
                // Step one can be confirmed only once window info exists; door info and photos are
                // not checked.
                String windowInfo = data.getWindowInfo();
                if (TextUtils.isEmpty(windowInfo)) {
                    firstBtn.setEnabled(false);
                } else {
                    firstBtn.setEnabled(true);
                }
                break;
            case 2:
                firstBtn.setVisibility(View.GONE);
                secondBtn.setVisibility(View.VISIBLE);
                boolean canCommit = true;
                for (int i = 0; i < caseImages.length; i++) {
                    String s = caseImages[i];
                    if (TextUtils.isEmpty(s)) {
                        canCommit = false;
                        secondBtn.setEnabled(false);
                        break;
                    }

                }
                if (canCommit) {
                    secondBtn.setEnabled(true);
                }
                break;
            case 3:
                firstBtn.setVisibility(View.GONE);
                secondBtn.setVisibility(View.GONE);
                thirdBtn.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(planeImages[0])) {
                    thirdBtn.setEnabled(false);
                } else {
                    thirdBtn.setEnabled(true);
                }

                break;
            case 4:
                firstBtn.setVisibility(View.GONE);
                secondBtn.setVisibility(View.GONE);
                thirdBtn.setVisibility(View.GONE);
                fourthBtn.setVisibility(View.VISIBLE);
                boolean canFinish = true;
                for (int i = 0; i < designImages.length; i++) {
                    String s = designImages[i];
                    if (TextUtils.isEmpty(s)) {
                        canFinish = false;
                        fourthBtn.setEnabled(false);
                        break;
                    }

                }
                if (canFinish) {
                    fourthBtn.setEnabled(true);
                }
                break;
            // Steps 5 to 7 need no data check: their button is simply shown and enabled. At step
            // 5, the checkPaySuccess reply may also show or hide priceFifthBtn and cancelBtn when
            // it arrives.
            case 5:
                firstBtn.setVisibility(View.GONE);
                secondBtn.setVisibility(View.GONE);
                thirdBtn.setVisibility(View.GONE);
                fourthBtn.setVisibility(View.GONE);
                priceFifthBtn.setVisibility(View.VISIBLE);
                priceFifthBtn.setEnabled(true);
                break;
            case 6:
                firstBtn.setVisibility(View.GONE);
                secondBtn.setVisibility(View.GONE);
                thirdBtn.setVisibility(View.GONE);
                fourthBtn.setVisibility(View.GONE);
                priceFifthBtn.setVisibility(View.GONE);
                fifthBtn.setVisibility(View.VISIBLE);
                fifthBtn.setEnabled(true);
                break;
            case 7:
                firstBtn.setVisibility(View.GONE);
                secondBtn.setVisibility(View.GONE);
                thirdBtn.setVisibility(View.GONE);
                fourthBtn.setVisibility(View.GONE);
                priceFifthBtn.setVisibility(View.GONE);
                fifthBtn.setVisibility(View.GONE);
                sevenBtn.setVisibility(View.VISIBLE);
                sevenBtn.setEnabled(true);
                break;
            // Step 8, or any other value, hides every button.
            default:
                firstBtn.setVisibility(View.GONE);
                secondBtn.setVisibility(View.GONE);
                thirdBtn.setVisibility(View.GONE);
                fourthBtn.setVisibility(View.GONE);
                priceFifthBtn.setVisibility(View.GONE);
                fifthBtn.setVisibility(View.GONE);
                sevenBtn.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 更新各阶段的显示状态
     */
    private void updateSectionVisibility() {

        // Starts with every body hidden and every header locked, then opens the bodies and headers
        // up to the current status. Status 1 shows stage one, 2 adds stage two, 3 adds stage
        // three, 4 to 6 add stage four, and 7 or more also adds stage seven. Locked headers get an
        // INVISIBLE arrow rather than a GONE one, so the arrow keeps its space in the header.
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.GONE);
        fourthLayout.setVisibility(View.GONE);
        sevenLayout.setVisibility(View.GONE);

        oneExpandLayout.setEnabled(false);
        oneIv.setVisibility(View.INVISIBLE);

        twoExpandLayout.setEnabled(false);
        twoIv.setVisibility(View.INVISIBLE);

        threeExpandLayout.setEnabled(false);
        threeIv.setVisibility(View.INVISIBLE);

        fourExpandLayout.setEnabled(false);
        fourIv.setVisibility(View.INVISIBLE);

        sevenExpand.setEnabled(false);
        sevenIv.setVisibility(View.INVISIBLE);

        // status 0 is rewritten as 1 here too, matching bindTask.
        if (status == 0 || status == 1) {
            status = 1;
            firstLayout.setVisibility(View.VISIBLE);
            oneExpandLayout.setEnabled(true);
            oneIv.setVisibility(View.VISIBLE);

            twoExpanded = false;
            threeExpanded = false;
        } else if (status == 2) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            oneExpandLayout.setEnabled(true);
            oneIv.setVisibility(View.VISIBLE);
            twoExpandLayout.setEnabled(true);
            twoIv.setVisibility(View.VISIBLE);

            threeExpanded = false;
        } else if (status == 3) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            oneExpandLayout.setEnabled(true);
            oneIv.setVisibility(View.VISIBLE);
            twoExpandLayout.setEnabled(true);
            twoIv.setVisibility(View.VISIBLE);
            threeExpandLayout.setEnabled(true);
            threeIv.setVisibility(View.VISIBLE);
        } else if (status < 7) {
            // Statuses 4, 5 and 6 land in this branch. sevenExpanded is cleared; status 4 also
            // clears the price and effect flags, status 5 clears only the effect flag, and the
            // early return skips the clearing at the end.
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            fourthLayout.setVisibility(View.VISIBLE);
            oneExpandLayout.setEnabled(true);
            oneIv.setVisibility(View.VISIBLE);
            twoExpandLayout.setEnabled(true);
            twoIv.setVisibility(View.VISIBLE);
            threeExpandLayout.setEnabled(true);
            threeIv.setVisibility(View.VISIBLE);
            fourExpandLayout.setEnabled(true);
            fourIv.setVisibility(View.VISIBLE);

            sevenExpanded = false;
            if (status == 4) {
                priceFiveExpanded = false;
                fiveExpanded = false;
            } else if (status == 5) {
                fiveExpanded = false;
            }
            return;
        } else {
            // Status 7 or more shows every body, including the list stage, and leaves all flags
            // untouched.
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            fourthLayout.setVisibility(View.VISIBLE);
            sevenLayout.setVisibility(View.VISIBLE);
            oneExpandLayout.setEnabled(true);
            oneIv.setVisibility(View.VISIBLE);
            twoExpandLayout.setEnabled(true);
            twoIv.setVisibility(View.VISIBLE);
            threeExpandLayout.setEnabled(true);
            threeIv.setVisibility(View.VISIBLE);
            fourExpandLayout.setEnabled(true);
            fourIv.setVisibility(View.VISIBLE);
            sevenExpand.setEnabled(true);
            sevenIv.setVisibility(View.VISIBLE);
            return;
        }

        // Reached only for statuses up to 3. The stages after the current one are marked not
        // expanded, so the next toggleExpand on any of them shows its body.
        fourExpanded = false;
        priceFiveExpanded = false;
        fiveExpanded = false;
        sevenExpanded = false;

    }

    /**
     * 添加门
     *
     * @param doorInfo
     */
    private void addDoors(String doorInfo) {
        // doorInfo is a ';'-separated list of name=height,width,thickness entries; for example,
        // "a=2000,900,50;b=2100,800,40" adds two rows. Each entry needs an '=' and at least three
        // sizes, or the array reads below throw ArrayIndexOutOfBoundsException.
        doorContent.removeAllViews();
        if (!TextUtils.isEmpty(doorInfo)) {
            //门信息不为空，填充数据
            doorContent.setVisibility(View.VISIBLE);
            String[] split = doorInfo.split(";");
            for (int i = 0; i < split.length; i++) {
                String door = split[i];
                String[] split1 = door.split("=");
                String name = split1[0];
                String sizes = split1[1];
                String[] split2 = sizes.split(",");
                addDoorItem(name, split2[0], split2[1], split2[2]);
            }
        } else {
            doorContent.setVisibility(View.GONE);
        }
    }

    /**
     * 添加窗
     *
     * @param windowInfo
     */
    private void addWindows(String windowInfo) {
        // Same format and rules as addDoors, with the rows added to windowContent.
        windowContent.removeAllViews();
        if (!TextUtils.isEmpty(windowInfo)) {
            //窗信息不为空，填充数据
            windowContent.setVisibility(View.VISIBLE);
            String[] split = windowInfo.split(";");
            for (int i = 0; i < split.length; i++) {
                String window = split[i];
                String[] split1 = window.split("=");
                String name = split1[0];
                String sizes = split1[1];
                String[] split2 = sizes.split(",");
                addWindowItem(name, split2[0], split2[1], split2[2]);
            }
        } else {
            windowContent.setVisibility(View.GONE);
        }
    }

    /**
     * 添加门信息
     *
     * @param type
     * @param height
     * @param width
     * @param thick
     */
    private void addDoorItem(String type, String height, String width, String thick) {
        // Inflated without a parent and then added to doorContent. A blank type keeps the layout's
        // own text in the type view.
        View item = LayoutInflater.from(context).inflate(R.layout.item_door, null, false);
        TextView typeTv = (TextView) item.findViewById(R.id.id_door_type);
        TextView heightTv = (TextView) item.findViewById(R.id.id_height_et);
        TextView widthTv = (TextView) item.findViewById(R.id.id_width_et);
        TextView thickTv = (TextView) item.findViewById(R.id.id_thick_et);
        if (!TextUtils.isEmpty(type)) {
            typeTv.setText(type);
        }
        heightTv.setText(height);
        widthTv.setText(width);
        thickTv.setText(thick);

        doorContent.addView(item);
    }

    /**
     * 添加窗信息
     *
     * @param type
     * @param height
     * @param width
     * @param thick
     */
    private void addWindowItem(String type, String height, String width, String thick) {
        // Window rows use their own layout and ids but otherwise mirror addDoorItem.
        View item = LayoutInflater.from(context).inflate(R.layout.item_window, null, false);
        TextView typeTv = (TextView) item.findViewById(R.id.id_window_type);
        TextView heightTv = (TextView) item.findViewById(R.id.id_window_height);
        TextView widthTv = (TextView) item.findViewById(R.id.id_window_width);
        TextView thickTv = (TextView) item.findViewById(R.id.id_window_thick);
        if (!TextUtils.isEmpty(type)) {
            typeTv.setText(type);
        }
        heightTv.setText(height);
        widthTv.setText(width);
        thickTv.setText(thick);

        windowContent.addView(item);
    }

    /**
     * 切换展开
     *
     * @param isExpand
     * @param arrow
     * @param content
     */
    private void toggleExpand(boolean isExpand, ImageView arrow, View content) {
        // isExpand is the current flag passed by value, so the field itself is flipped below by
        // matching the arrow view against each stage's arrow. Example: with fourExpanded true, a
        // tap shows the down arrow, hides the body and sets fourExpanded to false.
        if (isExpand) {
            arrow.setImageResource(R.drawable.ic_arrow_down);
            content.setVisibility(View.GONE);
        } else {
            arrow.setImageResource(R.drawable.ic_arrow_up);
            content.setVisibility(View.VISIBLE);
        }

        // An arrow that matches none of the seven stage arrows leaves every flag as it was.
        if (arrow == oneIv) {
            oneExpanded = !oneExpanded;
        } else if (arrow == twoIv) {
            twoExpanded = !twoExpanded;
        } else if (arrow == threeIv) {
            threeExpanded = !threeExpanded;
        } else if (arrow == fourIv) {
            fourExpanded = !fourExpanded;
        } else if (arrow == priceFiveIv) {
            priceFiveExpanded = !priceFiveExpanded;
        } else if (arrow == fiveIv) {
            fiveExpanded = !fiveExpanded;
        } else if (arrow == sevenIv) {
            sevenExpanded = !sevenExpanded;
        }
    }

    /**
     * 查看对应的图片
     *
     * @param index
     */
    private void openImageViewer(int come, int index) {
        // Builds the viewer list from the non-empty slots of one image array and opens
        // ZoomImageActivity at the tapped picture.
        List<Map<String, String>> netList = new ArrayList<>();
        Intent intent = new Intent(context, ZoomImageActivity.class);
        // come picks the array: 1 is house images, 2 cases, 3 plane, 4 design. index is the slot
        // in that array. Any other come sends an empty list.
        String[] images = null;
        switch (come){
            case 1:
                images = houseImages;
                fillNetList(images, netList);
                break;
            case 2:
                images = caseImages;
                fillNetList(images, netList);
                break;
            case 3:
                images = planeImages;
                fillNetList(images, netList);
                break;
            case 4:
                images = designImages;
                fillNetList(images, netList);
                break;
        }

        intent.putExtra("NETLIST", (Serializable) netList);
        // The tapped slot's place among the filled slots, which are all that the viewer gets.
        int position = 0;
        // Example: houseImages with slot 1 empty and a tap on slot 3 counts slots 0 and 2, giving
        // position 2.
        for (int i = 0; images != null && i < index; i++) {
            position += TextUtils.isEmpty(images[i]) ? 0 : 1;
        }
        intent.putExtra("POSITION", position);
        intent.putExtra("COME", "designer");
        startActivity(intent);
    }

    /**
     * 填充图片网络list
     *
     * @param images
     * @param netList
     */
    private void fillNetList(String[] images, List<Map<String, String>> netList) {
        // Empty slots are left out; for example ["a", "", "c"] passes "a" and "c".
        for (int i = 0; i < images.length; i++) {
            if (!TextUtils.isEmpty(images[i])) {
                Map<String, String> map = new HashMap<>();
                map.put("net", images[i]);
                netList.add(map);
            }
        }
    }

    /**
     * 提交审核状态
     *
     * @param status
     * @param btn
     */
    private void setStatus(final int status, final Button btn) {
        // Posts the record id and the new status. Success shows a toast and reloads the order,
        // which redraws the buttons. A reply that cannot be parsed, a server error code or a
        // network failure re-enables btn so the step can be retried.
        Map<String, String> params = new HashMap<>();
        params.put("id", taskId + "");
        params.put("status", status + "");
        HttpClient.request("https://app.decoration.example/designerProcesses", true, params, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                LogUtil.log("-=-=确认完成-=-=", jsonData);
                SimpleBean simpleBean = JsonUtil.fromJson(jsonData, SimpleBean.class);
                if (simpleBean == null) {
                    btn.setEnabled(true);
                    return;
                }
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    showToast("确认成功!");
                    // Leaving the design stage (status 5) first opens the inquiry selection
                    // dialog; the reload below runs without waiting for it.
                    if (status == 5) {
                        uploadSelections();
                    }
                    loadTaskDetail();
                } else {
                    showToast(message);
                    btn.setEnabled(true);
                }
            }

            @Override
            public void onFailure(String message) {
                btn.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 显示弹窗
     *
     * @param title
     * @param message
     */
    private void showAlert(String title, String message) {
        DialogUtil.show(context, title, message);
    }

    /**
     * 文字为空时隐藏控件
     */
    private void setTextOrHide(String text, TextView tv) {
        // GONE rather than INVISIBLE, so an empty text frees its space.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

    }

    /**
     * 添加全景图
     *
     * @param title
     * @param url
     */
    private void addPanoramaItem(String title, String url) {
        // Entries without a URL add no view and no list entry, which keeps the container children
        // and netImageList aligned index for index.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The URL is appended before the view is added, and position is the child count before
        // addView, so it equals this URL's index in netImageList. Example: after two items, the
        // third gets position 2.
        Map<String, String> map = new HashMap<>();
        map.put("net", url);
        netImageList.add(map);
        //当前图片在列表中的位置
        final int position = panoramaContainer.getChildCount();

        View view = LayoutInflater.from(context).inflate(R.layout.item_add_image, null, false);
        TextView tv = (TextView) view.findViewById(R.id.id_add_tv);
        ImageView imgIv = (ImageView) view.findViewById(R.id.id_add_iv);
        // The click passes the whole netImageList, so the viewer can page through every panorama,
        // starting from this one.
        imgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZoomImageActivity.class);
                intent.putExtra("NETLIST", (Serializable) netImageList);
                intent.putExtra("POSITION", position);
                intent.putExtra("COME", "designer");
                startActivity(intent);
            }
        });
        tv.setText(title);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.display(this, url, imgIv);
        }
        panoramaContainer.addView(view);
    }


    /**
     * 检测支付是否成功
     */
    private void checkPaySuccess() {
        // Same id fallback as loadTaskDetail; with no id at all, it shows the empty state and
        // skips the request.
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = SpUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(intentionOrderId)) {
                showEmptyState();
                return;
            }
        }

        HttpClient.request("https://app.decoration.example/designerProcesses/isPaySuccess/" + intentionOrderId, true, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onSuccess(String jsonData) {
                LogUtil.log("-=-=获取支付是否成功-=-", jsonData);
                SimpleBean simpleBean = JsonUtil.fromJson(jsonData, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                Boolean data = (Boolean) simpleBean.getData();
                // On code 0, a paid order locks the price check boxes. An unpaid order at status 5
                // or lower shows the pay and cancel buttons and returns. Every other code 0 case
                // hides both buttons. status is read when the reply arrives, not when the request
                // is sent.
                if (code == 0) {
                    if (data != null && data) {
                        //支付成功
                        if (priceAdapter != null) {
                            priceAdapter.setCheckable(false);
                        }
                    } else {
                        //未支付
                        if (status <= 5) {
                            priceFifthBtn.setVisibility(View.VISIBLE);
                            priceFifthBtn.setEnabled(true);
                            cancelBtn.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    priceFifthBtn.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.GONE);
                } else {
                    // Any other code only shows the server message and leaves both buttons as they
                    // were.
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 提交选中的效果图并进入支付
     */
    private void submitEffectSelection() {
        // The button is disabled while the list is built and re-enabled here only when nothing is
        // checked. After the payment screen opens, it stays disabled until a reload or
        // checkPaySuccess enables it.
        priceFifthBtn.setEnabled(false);
        String result = "";
        if (priceItems != null) {
            // isCheck is unboxed from the row map, so each row must carry it, as every row built
            // by bindPriceSection does. Checked names are joined with commas; for example, a and c
            // give "a,c" once the trailing comma is cut.
            for (int i = 0; i < priceItems.size(); i++) {
                Map<String, Object> map = (Map<String, Object>) priceItems.get(i);
                boolean isCheck = (Boolean) map.get("isCheck");
                String name = (String) map.get("name");
                if (isCheck) {
                    result += name + ",";
                }
            }
        }

        // When nothing is checked, or there are no price rows at all, there is no payment.
        if (TextUtils.isEmpty(result)) {
            showToast("请选择需要的效果图!");
            priceFifthBtn.setEnabled(true);
            return;
        }
        result = result.substring(0, result.length() - 1);
        LogUtil.log("-=-resultInfo=-=-", result);
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = SpUtil.getString("current_intentionorder_id");
        }

        // The query carries the current total, the stored session id, type 13 with the joined
        // names behind ext1, and the order id behind ext2. Example: a and b checked with a total
        // of 350.5 give orderAmount=350.5 and ext1=13;a,b.
        String url = "https://app.decoration.example/pay;jsessionid="+SpUtil.getString("session_id")+"?orderAmount=" + totalPrice + "&ext1=13;" + result + "&ext2=" + intentionOrderId;
        Intent intent = new Intent(context, SelectPayMethodActivity.class);
        intent.putExtra("isProduct",false);
        intent.putExtra("payUrl",url);
        intent.putExtra("subject","支付效果图费用");
        intent.putExtra("totalPrice",totalPrice);
        intent.putExtra("type",13);
        intent.putExtra("effectIds",result);
        intent.putExtra("intentionOrderId",""+intentionOrderId);
        // Request code 100 routes the result to onActivityResult, which calls checkPaySuccess on
        // RESULT_OK. totalPrice travels as a BigDecimal extra, which is Serializable.
        startActivityForResult(intent, 100);

    }

    /**
     * 不需要效果图
     */
    private void confirmSkipEffect() {
        // Cancel only closes the dialog. Confirm posts status 7 and at once locks the price list
        // and hides the pay and cancel buttons, without waiting for the reply.
        DialogUtil.showDialog(context, "是否确定不需要效果图？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
                priceFifthBtn.setEnabled(false);
                setStatus(7, priceFifthBtn);
                if (priceAdapter != null) {
                    //设置为不可选择
                    priceAdapter.setCheckable(false);
                    cancelBtn.setVisibility(View.GONE);
                    priceFifthBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 打开编辑页面
     */
    private void openEdit() {
        // The list screen gets the current title text, so its stage number (五, 六 or 七) follows
        // whichever blocks were shown; taskId is sent as flowId.
        Intent intent = new Intent(context, ListActivity.class);
        CharSequence text = listTitleTv.getText();
        intent.putExtra("title", text.toString());
        intent.putExtra("flowId", taskId);
        startActivity(intent);
    }

    /**
     * 无订单的显示
     */
    private void showEmptyState() {
        // Used when no order id can be found or the server returns no data; showContentState
        // undoes it.
        refreshScrollView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 有订单的显示
     */
    private void showContentState() {
        emptyLayout.setVisibility(View.GONE);
        refreshScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 确认是否完成本步骤
     */
    private void confirmStep(int status, Button btn) {
        // The caller has already disabled the button. Cancel enables it again; confirm leaves it
        // disabled and hands off to setStatus, which decides whether to enable it.
        DialogUtil.showDialog(context, "是否确认完成此步骤？", "取消", "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
                btn.setEnabled(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
                setStatus(status, btn);
            }
        });

    }

    /**
     * 上传选项之前弹窗
     */
    private void uploadSelections() {
        // Opens the selection dialog and then installs its listeners. Each check adds or removes
        // the name at the given index of ItemNameProvider.getNames() in the plane or panorama
        // list; remove drops only the first equal name.
        DialogUtil.showSelectDialog(context);
        DialogUtil.setItemCheckListener(new DialogUtil.ItemCheckListener() {
            @Override
            public void onPlaneChecked(int i, boolean isChecked) {
                if (selectedPlanes == null) {
                    selectedPlanes = new ArrayList<>();
                }
                if (isChecked) {
                    selectedPlanes.add(ItemNameProvider.getNames().get(i));
                } else {
                    selectedPlanes.remove(ItemNameProvider.getNames().get(i));
                }
            }

            @Override
            public void onPanoramaChecked(int i, boolean isChecked) {
                if (selectedPanoramas == null) {
                    selectedPanoramas = new ArrayList<>();
                }

                if (isChecked) {
                    selectedPanoramas.add(ItemNameProvider.getNames().get(i));
                } else {
                    selectedPanoramas.remove(ItemNameProvider.getNames().get(i));
                }
            }
        });
        DialogUtil.setConfirmListener(new DialogUtil.ConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirm) {
                // Confirm submits the inquiry; a refusal posts status 7 through priceFifthBtn, the
                // same status as skipping effect images.
                if (isConfirm) {
                    submitInquiry();
                } else {
                    setStatus(7, priceFifthBtn);
                }
            }
        });
    }

    /**
     * 上传选择结果
     */
    private void submitInquiry() {
        // There is nothing to send when both lists are empty. Otherwise plane names get the 平面图
        // suffix and panorama names the 全景图 suffix, joined by commas with none at the end.
        // Example: planes [a, b] and panoramas [c] give "a平面图,b平面图,c全景图"; planes [a] alone gives
        // "a平面图".
        if ((selectedPlanes == null || selectedPlanes.size() == 0) &&
                (selectedPanoramas == null || selectedPanoramas.size() == 0)) {
            return;
        }

        String inquiry = "";
        for (int i = 0; i < selectedPlanes.size(); i++) {
            String s = selectedPlanes.get(i);
            if (i != selectedPlanes.size() - 1) {
                inquiry += s + "平面图,";
            } else if (selectedPanoramas.size() == 0) {
                inquiry += s + "平面图";
            } else {
                inquiry += s + "平面图,";
            }
        }

        for (int i = 0; i < selectedPanoramas.size(); i++) {
            String s = selectedPanoramas.get(i);
            if (i != selectedPanoramas.size() - 1) {
                inquiry += s + "全景图,";
            } else {
                inquiry += s + "全景图";
            }
        }

        // The inquiry goes to the same path as setStatus, but carries inquiryInfo instead of
        // status. The lists are cleared only on code 0, so a failed upload keeps the selection for
        // another try.
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + taskId);
        params.put("inquiryInfo", inquiry);
        HttpClient.request("https://app.decoration.example/designerProcesses", true, params, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                LogUtil.log("-=-=询价请求成功-=-=", jsonData);
                SimpleBean simpleBean = JsonUtil.fromJson(jsonData, SimpleBean.class);
                if (simpleBean == null) return;
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    showToast("上传成功，请耐心等待!");
                    selectedPlanes.clear();
                    selectedPanoramas.clear();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 打开对话页面
     */
    private void openChat() {
        // Same stored-id fallback as the other requests, but without an empty-state check.
        if(TextUtils.isEmpty(intentionOrderId)){
            intentionOrderId = SpUtil.getString("current_intentionorder_id");
            //可能通过其他方式进入fragment页面
        }
        // Starting the chat screen does not depend on the result of the group lookup.
        fetchGroupId(intentionOrderId);

        Intent intent = new Intent(context, ChatActivity.class);
        // The chat peer is named "worker" + phone, the same name addWorkerToGroup adds to the
        // group, and the chat opens as a one-to-one chat with isGroup false.
        intent.putExtra("name", "worker" + phone);
        intent.putExtra("title", username);
        intent.putExtra("oppsiteImageUrl", avatarUrl);
        intent.putExtra("imageUrl", ownerAvatarUrl);
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }

    /**
     * 根据订单获取群组id
     *
     * @param intentionOrderId
     */
    private void fetchGroupId(String intentionOrderId) {
        // Code 0 passes the returned data, cast to String, to addWorkerToGroup. Other codes show
        // the message, and a reply that cannot be parsed is ignored.
        HttpClient.request("https://app.decoration.example/userChat/findGroupId/" + intentionOrderId, true, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onSuccess(String jsonData) {
                LogUtil.log("-=--获取群组id=-=-", jsonData);
                SimpleBean simpleBean = JsonUtil.fromJson(jsonData, SimpleBean.class);
                if (simpleBean == null) return;
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                String groupId = (String) simpleBean.getData();
                if (code == 0) {
                    addWorkerToGroup(groupId);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 把员工拉入群
     *
     * @param groupId
     */
    private void addWorkerToGroup(final String groupId) {
        // The group call runs on a new plain thread. A HyphenateException is only printed, so the
        // user gets no feedback when adding fails.
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    LogUtil.log("-=-=添加工人进群组=-=-", EMClient.getInstance().getCurrentUser() + "======" + groupId + "======" + "worker" + phone);
                    // Adds one member, "worker" + phone, using the phone stored at bind time.
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, new String[]{"worker" + phone});
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
