/*
 * Shows one worker's profile and project cases for the userId and careerId passed in the Intent,
 * and lets the user save or unsave the worker or open a chat. initData starts three independent
 * requests (worker detail, price range and cases), which may finish in any order; each fills its
 * own views in a header that the case adapter shows above the two-column grid. The isCollected
 * flag is set from the detail response and flipped by the save and unsave calls, and it decides
 * which call a star tap sends.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.CaseAdapter;
import com.garmevan.hsluser.bean.CaseBean;
import com.garmevan.hsluser.bean.PriceBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.callback.ResponseCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkerDetailActivity extends BaseActivity {

    private RelativeLayout topLeftLayout;
    private ImageView topLeftIv;
    private TextView topCenterTv;
    private RecyclerView caseRecyclerView;

    private View headerView;
    private LinearLayout introLayout;
    private TextView introView;
    private ImageView headerIv, starIv;
    private ImageView confirmIv, contactIv, noDataIv;
    private TextView myProjectView, realNameTv, workerNameTv, careerTv;
    private TextView workerTypeView, priceView, noDataTv, warningTv;

    private LinearLayout emptyLayout, noOrderLayout;

    private CaseAdapter caseAdapter;
    /**
     * Backing list shared with CaseAdapter and indexed by caseItemClickListener; loadCases clears
     * and refills it in place.
     */
    private List<CaseBean.ItemCase> caseList = new ArrayList<>();

    /**
     * Both are read from the Intent, with -1 when an extra is missing; userId goes into every
     * request, careerId into the price query and the case detail Intent.
     */
    private int userId, careerId;

    /**
     * username, phone and avatarUrl are filled only by bindWorkerInfo and are read later by
     * openChat.
     */
    private String username;
    private String phone;
    private String avatarUrl;
    private String positiveImageUrl;
    /**
     * Set from the server by bindWorkerInfo and flipped only by a code 0 reply to collectWorker or
     * cancelCollect; the star tap reads it to choose which of the two requests to send.
     */
    private boolean isCollected = false;

    /**
     * Data of the latest successful detail response; bindWorkerInfo returns at once while it is
     * null.
     */
    private UserBean.User user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_worker_detail;
    }

    @Override
    protected void initViews() {
        // Inflated without a parent and handed to the adapter as its header, so every view inside
        // it is looked up with headerView.findViewById rather than findView.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_worker_detail_header, null, false);
        starIv = headerView.findViewById(R.id.id_star_iv);
        confirmIv = headerView.findViewById(R.id.id_confirm_iv);
        realNameTv = headerView.findViewById(R.id.id_real_name);
        workerNameTv = headerView.findViewById(R.id.id_worker_name);
        careerTv = headerView.findViewById(R.id.id_worker_career);
        workerTypeView = headerView.findViewById(R.id.id_worker_type);
        priceView = headerView.findViewById(R.id.id_single_price);
        contactIv = headerView.findViewById(R.id.id_contact_iv);
        headerIv = headerView.findViewById(R.id.id_worker_header);

        introLayout = headerView.findViewById(R.id.id_layout_introduction);
        introView = headerView.findViewById(R.id.id_worker_introduction);
        myProjectView = headerView.findViewById(R.id.id_my_project);
        emptyLayout = headerView.findViewById(R.id.id_empty_layout);
        noOrderLayout = headerView.findViewById(R.id.id_layout_no_oreder);
        noDataIv = headerView.findViewById(R.id.id_no_data_iv);
        noDataTv = headerView.findViewById(R.id.id_no_data_tv);
        warningTv = headerView.findViewById(R.id.id_waring_tv);

        topLeftIv = findView(R.id.id_top_left_iv);
        topLeftLayout = findView(R.id.id_layout_top_left);
        topCenterTv = findView(R.id.id_top_center_tv);
        caseRecyclerView = findView(R.id.id_project_recyclerview);

        //加粗字体
        ViewUtil.setBold(workerNameTv, realNameTv, myProjectView);
        // Case cards are laid out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        caseRecyclerView.setLayoutManager(layoutManager);

        topLeftIv.setImageResource(R.drawable.ic_back);
        starIv.setImageResource(R.drawable.ic_star_black);
        noDataIv.setImageResource(R.drawable.ic_no_order);
        noDataTv.setText("暂无项目");
        warningTv.setText("等待工人添加~");
    }

    @Override
    protected void initData() {
        userId = getIntent().getIntExtra("userId", -1);
        careerId = getIntent().getIntExtra("careerId", -1);

        // The adapter and header are wired before the three loads below, which run independently
        // and fill separate views, so their completion order does not matter.
        caseAdapter = new CaseAdapter(context, caseList);
        caseAdapter.setOnRItemClickListener(caseItemClickListener);
        caseAdapter.setHeaderView(headerView);
        caseRecyclerView.setAdapter(caseAdapter);
        loadWorkerDetail();
        loadPriceRange();
        loadCases();
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        starIv.setOnClickListener(clickListener);
        contactIv.setOnClickListener(clickListener);
    }

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_star_iv:
                    // Stays disabled until the request's callback re-enables it, on success or
                    // error, so repeated taps cannot send a second save or unsave while one is
                    // pending.
                    starIv.setEnabled(false);
                    if (isCollected)
                        cancelCollect();
                    else
                        collectWorker();
                    break;
                case R.id.id_contact_iv:
                    openChat();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 打开聊天
     */
    private void openChat() {
        // The user's own avatar comes from saved preferences, while the peer's name, title and
        // avatar come from the last bindWorkerInfo; the chat name is the worker's phone prefixed
        // with "worker".
        String imageUrl = SpUtil.getString("header_imageurl");
        Intent chatIntent = new Intent(context, ChatActivity.class);
        chatIntent.putExtra("name", "worker" + phone);
        chatIntent.putExtra("title", username);
        chatIntent.putExtra("oppsiteImageUrl", avatarUrl);
        chatIntent.putExtra("imageUrl", imageUrl);
        chatIntent.putExtra("type", 1);
        chatIntent.putExtra("isGroup", false);
        startActivity(chatIntent);
    }

    /**
     * 收藏工人
     */
    private void collectWorker() {
        // content carries the worker's userId with type 0; cancelCollect addresses the same pair
        // as userId then /0 in its path.
        Map<String, Object> params = new HashMap<>();
        params.put("content", userId);
        params.put("type", 0);

        HttpClient.post("https://api.example/userCollections", true, params, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                starIv.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                starIv.setEnabled(true);
                LogUtil.log("-=-收藏工人=-=", response);
                SimpleBean simpleBean = JsonUtil.fromJson(response, SimpleBean.class);
                // A body that does not parse leaves the flag and star unchanged; only code 0 marks
                // the worker saved and paints the star red, and any other code shows the server
                // message.
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showToast("收藏成功!");
                        isCollected = true;
                        starIv.setImageResource(R.drawable.ic_star_red);
                    } else
                        showToast(message);
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // Same userId and type 0 pair as collectWorker's params, put in the path; the body map is
        // empty.
        String url = "https://api.example/userCollections/" + userId + "/0";
        HttpClient.delete(url, true, new HashMap<>(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                starIv.setEnabled(true);
                LogUtil.log("-=-取消收藏工人=-=", response);
                SimpleBean simpleBean = JsonUtil.fromJson(response, SimpleBean.class);
                // Only code 0 clears isCollected and restores the black star; other codes show the
                // server message.
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showTip("取消收藏成功!");
                        isCollected = false;
                        starIv.setImageResource(R.drawable.ic_star_black);
                    } else
                        showTip(message);
                }
            }

            @Override
            public void onError(String error) {
                starIv.setEnabled(true);
                showTip("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 加载工人案例
     */
    private void loadCases() {
        String url = "https://api.example/cases/findByUserId/" + userId;
        HttpClient.get(url, false, new HashMap<>(), new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=获取案例=-=-", response);
                CaseBean caseBean = JsonUtil.fromJson(response, CaseBean.class);
                // A body that does not parse is ignored and the current list stays.
                if (caseBean == null) return;
                int code = caseBean.getCode();
                String message = caseBean.getMessage();
                List<CaseBean.ItemCase> beans = caseBean.getData();
                // On code 0 the list is replaced, not appended: it is cleared, then filled if data
                // is present, so null data ends with an empty grid and the empty-state layouts
                // shown.
                if (code == 0) {
                    caseList.clear();
                    if (beans != null)
                        caseList.addAll(beans);

                    updateCaseList();
                } else
                    showToast(message);
            }
        });
    }

    /**
     * Pushes caseList to the adapter and toggles both empty-state layouts in the header together:
     * visible for zero cases, gone otherwise.
     */
    private void updateCaseList() {
        if (caseAdapter != null)
            caseAdapter.setData(caseList);

        if (caseList == null || caseList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            noOrderLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            noOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载价格区间
     */
    private void loadPriceRange() {
        Map<String, Object> params = new HashMap<>();
        // The price is looked up per worker and career, so both ids are sent.
        params.put("userId", userId);
        params.put("careerId", careerId);

        HttpClient.get("https://api.example/userCareers/findPrice", false, params, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-==获取价格区间=-=-=", response);
                PriceBean priceBean = JsonUtil.fromJson(response, PriceBean.class);
                if (priceBean == null) return;
                int code = priceBean.getCode();
                String message = priceBean.getMessage();
                PriceBean.ItemMessage itemMessage = priceBean.getData();
                if (code == 0) {
                    // With code 0 but no data, the price text is left as it was.
                    if (itemMessage == null) return;
                    int price1 = itemMessage.getPrice1();
                    int price2 = itemMessage.getPrice2();
                    int price3 = itemMessage.getPrice3();
                    int price4 = itemMessage.getPrice4();
                    List<Integer> prices = new ArrayList<>();
                    // A careerId up to 6 uses only the first three prices; higher ids add price4.
                    // Example with careerId 3 and prices 80, 50, 120, 200: the list is 80, 50,
                    // 120, which sorts to 50, 80, 120 and shows 50-120.
                    if (careerId <= 6) {
                        prices.add(price1);
                        prices.add(price2);
                        prices.add(price3);
                    } else {
                        prices.add(price1);
                        prices.add(price2);
                        prices.add(price3);
                        prices.add(price4);
                    }
                    Collections.sort(prices);
                    // After sorting, the first element is the lowest price and the last is the
                    // highest, so the text reads lowest-highest per square metre.
                    priceView.setText("接单价格范围: " + prices.get(0) + "-" + prices.get(prices.size() - 1) + "元/m²");
                } else
                    showToast(message);
            }
        });
    }

    private BaseRecyclerAdapter.OnItemClickListener caseItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // position is used directly as an index into caseList, and the case id goes to the
            // detail page along with this screen's userId and careerId.
            CaseBean.ItemCase itemCase = caseList.get(position);
            int caseId = itemCase.getId();
            openCaseDetail(caseId);
        }
    };

    //跳转到案例详情页
    private void openCaseDetail(int caseId) {
        Intent intent = new Intent(context, CaseDetailActivity.class);
        intent.putExtra("caseId", caseId);
        intent.putExtra("userId", userId);
        intent.putExtra("careerId", careerId);
        startActivity(intent);
    }

    //获取工人详情
    private void loadWorkerDetail() {
        String url = "https://api.example/users/findById/" + userId;
        HttpClient.get(url, true, new HashMap<>(), new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=获取工人详情-=-=", response);
                UserBean userBean = JsonUtil.fromJson(response, UserBean.class);
                if (userBean != null) {
                    int code = userBean.getCode();
                    String message = userBean.getMessage();
                    if (code == 0) {
                        // Stored in the field for bindWorkerInfo, which returns early if the data
                        // is null.
                        user = userBean.getData();
                        bindWorkerInfo();
                    } else
                        showToast(message);
                }
            }
        });
    }

    //填充工人简介信息
    private void bindWorkerInfo() {
        if (user == null) return;
        // A boxed Boolean; a null value counts as not saved further down.
        Boolean collected = user.getCollected();
        avatarUrl = user.getAvatarImageUrl();
        positiveImageUrl = user.getPositiveImageUrl();
        username = user.getUsername();
        String address = user.getAddress();
        String introduction = user.getIntroduction();
        phone = user.getPhone();
        String realName = user.getRealName();
        int realNameStatus = user.getWorkerRealNameStatus();
        String experience = user.getExperience();
        String career = user.getCareer();

        workerNameTv.setText(username);
        topCenterTv.setText(username);

        // Falls back to the default avatar when the URL is null or empty.
        if (!TextUtils.isEmpty(avatarUrl))
            ImageLoader.load(this, avatarUrl, headerIv);
        else
            headerIv.setImageResource(R.drawable.ic_header);

        // Designer profiles hide careerTv and put the career into the type line; replace drops
        // every 市 from the address, so 深圳市 with experience 5 gives 深圳 · 设计师 · 5年.
        if ("设计师".equals(career)) {
            careerTv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(address)) {
                workerTypeView.setText(address.replace("市", "") + " · " + career + " · " + experience + "年");
            } else
                workerTypeView.setText(career + " · " + experience + "年");
        } else {
            // Other non-empty careers show careerTv with each comma turned into a dot separator,
            // e.g. A,B becomes A · B, and the type line holds only the address and years.
            if (!TextUtils.isEmpty(career)) {
                careerTv.setVisibility(View.VISIBLE);
                careerTv.setText(career.replace(",", " · "));
                if (!TextUtils.isEmpty(address)) {
                    workerTypeView.setText(address.replace("市", "") + " · " + experience + "年");
                } else
                    workerTypeView.setText(experience + "年");
            } else {
                careerTv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(address)) {
                    workerTypeView.setText(address.replace("市", "") + " · " + experience + "年");
                } else
                    workerTypeView.setText(experience + "年");
            }
        }

        showIntroduction(introduction);

        // Syncs the flag and the star with the server on every successful detail load, replacing
        // whatever an earlier tap set.
        if (collected != null && collected) {
            isCollected = true;
            starIv.setImageResource(R.drawable.ic_star_red);
        } else {
            isCollected = false;
            starIv.setImageResource(R.drawable.ic_star_black);
        }

        //工人实名认证
        if (realNameStatus == 2) {
            confirmIv.setImageResource(R.drawable.ic_confirm_green);
            realNameTv.setText(realName);
        } else {
            confirmIv.setImageResource(R.drawable.ic_confirm_gray);
            realNameTv.setText("未认证");
        }
    }

    /**
     * Hides the block for null or empty text. Otherwise it appends seven spaces and a closing
     * quote mark, then enlarges that last character to 20dp and bolds it; for the intro abc the
     * string is 11 characters and both spans cover index 10 to 11.
     */
    private void showIntroduction(String introduction) {
        if (TextUtils.isEmpty(introduction)) {
            introLayout.setVisibility(View.GONE);
        } else {
            introLayout.setVisibility(View.VISIBLE);
            SpannableString spannable = new SpannableString(introduction + "       ”");
            spannable.setSpan(new AbsoluteSizeSpan(ViewUtil.dpToPx(20)), spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //加粗
            introView.setText(spannable);
        }
    }
}
