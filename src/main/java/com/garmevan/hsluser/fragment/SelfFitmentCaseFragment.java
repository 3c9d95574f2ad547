/*
 * Shows a case filter with three radio groups for style, function and decoration type, four
 * buttons each, and opens AllCaseActivity with the chosen filter ids. initData posts type=1 to the
 * label endpoint; on a zero response code, applyLabel stores the three label lists and writes
 * their names onto the buttons. One shared check listener finds the group by its view id. It
 * recolours that group's buttons and turns the checked button's position into an id taken from the
 * stored list. The listeners, applyLabel and openAllCase all use the views found in initView, so
 * those lookups must happen before any of them runs.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.AllCaseActivity;
import com.garmevan.hsluser.bean.HomeCaseBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 自选装修风格
 */

public class SelfFitmentCaseFragment extends BaseFragment {
    //请求接口
    private static final String URL_CASE_LABEL = "https://api.example/cases/selectCaseSearchBar";

    /**
     * All three groups are given the same listener in initListener; the group's view id is what
     * tells the listener which filter to update.
     */
    private RadioGroup styleRadioGroup;
    private RadioGroup functionRadioGroup;
    private RadioGroup typeRadioGroup;

    /**
     * The four buttons of each group line up with positions 0 to 3 of the matching label list;
     * both applyLabel and the check listener rely on that order.
     */
    private RadioButton styleFirstRadio;
    private RadioButton styleSecondRadio;
    private RadioButton styleThirdRadio;
    private RadioButton styleFourthRadio;

    private RadioButton functionFirstRadio;
    private RadioButton functionSecondRadio;
    private RadioButton functionThirdRadio;
    private RadioButton functionFourthRadio;

    private RadioButton typeFirstRadio;
    private RadioButton typeSecondRadio;
    private RadioButton typeThirdRadio;
    private RadioButton typeFourthRadio;

    private Button caseButton;

    /**
     * These lists stay null until a successful label response reaches applyLabel, which replaces
     * all three together.
     */
    private List<HomeCaseBean.CaseLabel.CaseDecorationTypeListBean> decorationTypeList;
    private List<HomeCaseBean.CaseLabel.UserCaseFunctionListBean> functionList;
    private List<HomeCaseBean.CaseLabel.UserCaseStyleListBean> styleList;

    /**
     * Filter ids passed to AllCaseActivity. Each stays 0 until the user picks a button in that
     * group that has a label entry.
     */
    private int styleId = 0;
    private int functionId = 0;
    private int fitmentId = 0;
    /**
     * Stays null until a function with a label entry is chosen. It is then sent as "funcName"
     * next to the function id.
     */
    private String functionName;

    /**
     * This listener is attached only to the case button, but it still checks the view id, so
     * clicks from any other view do nothing.
     */
    private View.OnClickListener caseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.id_case_btn) {
                openAllCase();
            }
        }
    };

    /**
     * Each branch first resets all four texts of the group to the dark colour, then whitens the
     * checked button and records its position in index. The position then picks the filter id from
     * the stored list.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioId = group.getId();
            int index = 0;
            switch (radioId) {
                case R.id.id_style_radio_group:

                    // All four texts are reset before one is whitened, so that the button checked
                    // earlier does not stay white next to the new one.
                    styleFirstRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    styleSecondRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    styleThirdRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    styleFourthRadio.setTextColor(context.getResources().getColor(R.color.color_424242));

                    switch (checkedId) {

                        case R.id.id_style_first:
                            styleFirstRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 0;
                            break;
                        case R.id.id_style_second:
                            styleSecondRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 1;
                            break;
                        case R.id.id_style_third:
                            styleThirdRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 2;
                            break;
                        case R.id.id_style_fourth:
                            styleFourthRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 3;
                            break;
                    }
                    // Reads the list stored by applyLabel. Button order and list order must match,
                    // e.g. the third style button maps to styleList.get(2). A button with no entry
                    // (labels not loaded, or a shorter list) filters no style.
                    if (null != styleList && index < styleList.size()) {
                        HomeCaseBean.CaseLabel.UserCaseStyleListBean style = styleList.get(index);
                        styleId = style.getId();
                    } else {
                        styleId = 0;
                    }
                    break;
                // For the function group, the label's name is recorded along with its id, because
                // openAllCase sends both.
                case R.id.id_function_radio_group:
                    functionFirstRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    functionSecondRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    functionThirdRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    functionFourthRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    switch (checkedId) {
                        case R.id.id_function_first:
                            functionFirstRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 0;
                            break;
                        case R.id.id_function_second:
                            functionSecondRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 1;
                            break;
                        case R.id.id_function_third:
                            functionThirdRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 2;
                            break;
                        case R.id.id_function_fourth:
                            functionFourthRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 3;
                            break;
                    }
                    // The id and the name are set or cleared together, so funcName never goes out
                    // next to an id from an earlier choice. For example, with no labels loaded,
                    // functionId is 0 and functionName is null.
                    if (null != functionList && index < functionList.size()) {
                        HomeCaseBean.CaseLabel.UserCaseFunctionListBean func = functionList.get(index);
                        functionId = func.getId();
                        functionName = func.getFunctionName();
                    } else {
                        functionId = 0;
                        functionName = null;
                    }
                    break;
                //类型
                default:
                    typeFirstRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    typeSecondRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    typeThirdRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    typeFourthRadio.setTextColor(context.getResources().getColor(R.color.color_424242));
                    switch (checkedId) {
                        case R.id.id_type_first:
                            typeFirstRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 0;
                            break;
                        case R.id.id_type_second:
                            typeSecondRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 1;
                            break;
                        case R.id.id_type_third:
                            typeThirdRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 2;
                            break;
                        case R.id.id_type_fourth:
                            typeFourthRadio.setTextColor(context.getResources().getColor(R.color.color_white));
                            index = 3;
                            break;
                    }
                    // Same rule as the other groups: the checked position picks from
                    // decorationTypeList, and 0 means no type filter.
                    if (null != decorationTypeList && index < decorationTypeList.size()) {
                        HomeCaseBean.CaseLabel.CaseDecorationTypeListBean decoration = decorationTypeList.get(index);
                        fitmentId = decoration.getId();
                    } else {
                        fitmentId = 0;
                    }
                    break;
            }
        }
    };

    /**
     * 应用筛选项
     */
    private void applyLabel(HomeCaseBean.CaseLabel caseLabel) {
        // A null label payload leaves the earlier lists and button texts as they were.
        if (null != caseLabel) {
            // The lists are stored even when shorter than four; the check listener reads an entry
            // only where the list has one. Only the button texts depend on the size checks below.
            this.decorationTypeList = caseLabel.getCaseDecorationTypeList();
            this.functionList = caseLabel.getUserCaseFunctionList();
            this.styleList = caseLabel.getUserCaseStyleList();

            // Names are written only when the list has at least four entries, and only the first
            // four are used. A list of three keeps the layout's own texts, yet the first three
            // buttons still map to its entries.
            if (null != this.decorationTypeList && this.decorationTypeList.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    HomeCaseBean.CaseLabel.CaseDecorationTypeListBean typeBean = decorationTypeList.get(i);
                    String name = typeBean.getDecorationTypeName();
                    // The loop index runs from 0 to 3, so the switch always picks a button before
                    // setText is called.
                    RadioButton button = null;
                    switch (i) {
                        case 0:
                            button = typeFirstRadio;
                            break;
                        case 1:
                            button = typeSecondRadio;
                            break;
                        case 2:
                            button = typeThirdRadio;
                            break;
                        case 3:
                            button = typeFourthRadio;
                            break;
                    }
                    // The button shows the label's type name, taken from the same position the
                    // check listener later reads the id from.
                    button.setText(name);
                }
            }
            if (null != this.functionList && this.functionList.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    HomeCaseBean.CaseLabel.UserCaseFunctionListBean functionBean = functionList.get(i);
                    String name = functionBean.getFunctionName();
                    RadioButton button = null;
                    switch (i) {
                        case 0:
                            button = functionFirstRadio;
                            break;
                        case 1:
                            button = functionSecondRadio;
                            break;
                        case 2:
                            button = functionThirdRadio;
                            break;
                        case 3:
                            button = functionFourthRadio;
                            break;
                    }
                    // Same four-slot mapping as the type group, using each function label's name.
                    button.setText(name);
                }
            }

            if (null != this.styleList && this.styleList.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    HomeCaseBean.CaseLabel.UserCaseStyleListBean styleBean = styleList.get(i);
                    String name = styleBean.getStyleName();
                    RadioButton button = null;
                    switch (i) {
                        case 0:
                            button = styleFirstRadio;
                            break;
                        case 1:
                            button = styleSecondRadio;
                            break;
                        case 2:
                            button = styleThirdRadio;
                            break;
                        case 3:
                            button = styleFourthRadio;
                            break;
                    }
                    // Same four-slot mapping, using each style label's name.
                    button.setText(name);
                }
            }

        }
    }


    /**
     * 请求案例标签
     */
    private void loadCaseLabels() {
        // The request sends a single parameter, type set to 1.
        Map<String, Object> param = new HashMap<>();
        param.put("type", 1);

        HttpClient.sendRequest(URL_CASE_LABEL, true, param, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=获取案例选项-=-=", response);
                // The response is parsed into HomeCaseBean. A code of 0 leads to applyLabel; any
                // other code shows the server's message as a toast.
                HomeCaseBean caseBean = JsonUtil.fromJson(response, HomeCaseBean.class);

                int code = caseBean.getCode();
                String msg = caseBean.getMessage();

                if (code == 0) {
                    HomeCaseBean.CaseLabel caseLabel = caseBean.getData();
                    applyLabel(caseLabel);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a network failure, the lists keep their earlier values, which are null before
                // the first success, so every selection resolves to id 0.
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 跳转案例列表
     */
    private void openAllCase() {
        // The extras are read from the fields set by the check listener. An id is 0 when its group
        // has no usable choice, and funcName may be null.
        Intent intent = new Intent(context, AllCaseActivity.class);
        intent.putExtra("styleId", styleId);
        intent.putExtra("funcId", functionId);
        intent.putExtra("funcName", functionName);
        intent.putExtra("fitmentId", fitmentId);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // These lookups fill every view field; the listeners and applyLabel call methods on them
        // directly.
        styleRadioGroup = (RadioGroup) findView(R.id.id_style_radio_group);
        functionRadioGroup = (RadioGroup) findView(R.id.id_function_radio_group);
        typeRadioGroup = (RadioGroup) findView(R.id.id_type_radio_group);

        styleFirstRadio = (RadioButton) findView(R.id.id_style_first);
        styleSecondRadio = (RadioButton) findView(R.id.id_style_second);
        styleThirdRadio = (RadioButton) findView(R.id.id_style_third);
        styleFourthRadio = (RadioButton) findView(R.id.id_style_fourth);

        functionFirstRadio = (RadioButton) findView(R.id.id_function_first);
        functionSecondRadio = (RadioButton) findView(R.id.id_function_second);
        functionThirdRadio = (RadioButton) findView(R.id.id_function_third);
        functionFourthRadio = (RadioButton) findView(R.id.id_function_fourth);

        typeFirstRadio = (RadioButton) findView(R.id.id_type_first);
        typeSecondRadio = (RadioButton) findView(R.id.id_type_second);
        typeThirdRadio = (RadioButton) findView(R.id.id_type_third);
        typeFourthRadio = (RadioButton) findView(R.id.id_type_fourth);

        caseButton = (Button) findView(R.id.id_case_btn);
    }

    @Override
    protected void initData() {
        // The label request is sent once, when the fragment's data is set up.
        loadCaseLabels();
    }

    @Override
    protected void initListener() {
        // One listener serves all three groups; it tells them apart by group.getId().
        styleRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        functionRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        typeRadioGroup.setOnCheckedChangeListener(checkedChangeListener);

        caseButton.setOnClickListener(caseClickListener);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in initView.
        return R.layout.fragment_self_fitment_case;
    }
}
