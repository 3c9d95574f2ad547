/*
 * Collects a house area and four room counts, then opens AllCaseActivity with them as extras. The
 * room, lounge, bathroom and balcony texts each open the same four-column picker, whose option
 * lists initData loads from ItemNameProvider into static fields. Each confirmed pick is saved as
 * indexes under the "home_*_index" keys through SpUtil and used as the starting selection the next
 * time the picker opens. submitSearch reads the current texts, clears them back to the grey
 * placeholder colour, and sends them with the parsed area.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.AllCaseActivity;
import com.garmevan.hsluser.picker.OptionsPicker;
import com.garmevan.hsluser.picker.PickerUtil;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 自选装修户型
 */
public class SelfFitmentHouseFragment extends BaseFragment {

    private EditText areaInput;

    private TextView roomText;
    private TextView loungeText;
    private TextView bathroomText;
    private TextView balconyText;

    private Button caseButton;

    /**
     * These lists are static, so every instance shares them; loadOptions replaces all four each
     * time initData runs.
     */
    private static List<String> firstOptions = new ArrayList<>();
    private static List<String> secondOptions = new ArrayList<>();
    private static List<String> thirdOptions = new ArrayList<>();
    private static List<String> fourthOptions = new ArrayList<>();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping any of the four texts opens one picker that sets all four values at once.
            switch (v.getId()) {
                case R.id.id_room_tv:
                case R.id.id_lounge_tv:
                case R.id.id_bathroom_tv:
                case R.id.id_balcony_tv:
                    showPicker();
                    break;

                case R.id.id_case_btn:
                    submitSearch();
                    break;
            }
        }
    };

    /**
     * 显示多选项
     */
    private void showPicker() {
        // A saved index defaults to 0 when nothing is stored yet, so the picker opens at the first
        // option of each column.
        int firstIndex = SpUtil.getInt("home_first_index", 0);
        int secondIndex = SpUtil.getInt("home_second_index", 0);
        int thirdIndex = SpUtil.getInt("home_third_index", 0);
        int fourthIndex = SpUtil.getInt("home_fourth_index", 0);

        PickerUtil.setSelectOptions(firstIndex, secondIndex, thirdIndex, fourthIndex);
        PickerUtil.showOptionsPicker(context, firstOptions, secondOptions, thirdOptions, fourthOptions,
                new OptionsPicker.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i1, int i2, int i3, int i4) {
                        // The chosen indexes are saved before the texts are updated, so the next
                        // showPicker call starts from this choice.
                        SpUtil.putInt("home_first_index", i1);
                        SpUtil.putInt("home_second_index", i2);
                        SpUtil.putInt("home_third_index", i3);
                        SpUtil.putInt("home_fourth_index", i4);


                        // Each index looks up its own column's list; for example, (2, 1, 0, 0)
                        // shows the third room option and the second lounge option.
                        String room = firstOptions.get(i1);
                        String lounge = secondOptions.get(i2);
                        String bathroom = thirdOptions.get(i3);
                        String balcony = fourthOptions.get(i4);

                        roomText.setText(room);
                        loungeText.setText(lounge);
                        bathroomText.setText(bathroom);
                        balconyText.setText(balcony);

                        // The dark colour replaces the grey that submitSearch sets once the texts
                        // are cleared.
                        roomText.setTextColor(context.getResources().getColor(R.color.color_424242));
                        loungeText.setTextColor(context.getResources().getColor(R.color.color_424242));
                        bathroomText.setTextColor(context.getResources().getColor(R.color.color_424242));
                        balconyText.setTextColor(context.getResources().getColor(R.color.color_424242));
                    }
                });
    }

    private void loadOptions() {
        firstOptions = ItemNameProvider.getRoomList();
        secondOptions = ItemNameProvider.getLoungeList();
        thirdOptions = ItemNameProvider.getBathroomList();
        fourthOptions = ItemNameProvider.getBalconyList();
    }

    /**
     * 提交搜索内容
     */
    private void submitSearch() {
        // Every value is read and trimmed before the texts are cleared below.
        String area = areaInput.getText().toString().trim();
        String room = roomText.getText().toString().trim();
        String lounge = loungeText.getText().toString().trim();
        String bathroom = bathroomText.getText().toString().trim();
        String balcony = balconyText.getText().toString().trim();

        // Only the texts are cleared; the saved indexes stay, so the picker reopens at the last
        // choice while the fields look empty.
        roomText.setText("");
        loungeText.setText("");
        bathroomText.setText("");
        balconyText.setText("");


        roomText.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        loungeText.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        bathroomText.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        balconyText.setTextColor(getResources().getColor(R.color.color_C2C2C2));

        Intent intent = new Intent(context, AllCaseActivity.class);

        // "area" is added only for non-empty input, so the receiver gets no such key when the
        // field is blank. A decimal area is cut to whole square metres, and one too long for an
        // int becomes the largest int. The four room fields are always sent, possibly as empty
        // strings.
        if (!TextUtils.isEmpty(area)) {
            // The area value is typed text, so input that is not a number makes parseDouble throw
            // here.
            intent.putExtra("area", (int) Double.parseDouble(area));
        }
        intent.putExtra("room", room);
        intent.putExtra("lounge", lounge);
        intent.putExtra("bathroom", bathroom);
        intent.putExtra("balcony", balcony);
        startActivity(intent);

    }

    @Override
    protected void initView() {
        areaInput = (EditText) findView(R.id.id_house_area);
        roomText = (TextView) findView(R.id.id_room_tv);
        loungeText = (TextView) findView(R.id.id_lounge_tv);
        bathroomText = (TextView) findView(R.id.id_bathroom_tv);
        balconyText = (TextView) findView(R.id.id_balcony_tv);

        caseButton = (Button) findView(R.id.id_case_btn);
    }

    @Override
    protected void initData() {
        // The option lists must be loaded before a tap can open the picker, because showPicker
        // reads them directly.
        loadOptions();
    }

    @Override
    protected void initListener() {
        roomText.setOnClickListener(clickListener);
        loungeText.setOnClickListener(clickListener);
        bathroomText.setOnClickListener(clickListener);
        balconyText.setOnClickListener(clickListener);

        // The case button shares the click listener, which calls submitSearch for its id.
        caseButton.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fitment_house;
    }
}
