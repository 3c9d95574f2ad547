/*
 * Runs as a one-shot AsyncTask. doInBackground keeps the two wanted names and parses the asset
 * into Province objects with Gson; onPostExecute, back on the main thread, builds the dialog. fill
 * loads each list and returns the checked index, and that index picks the cities for the province
 * and the counties for the city. Tapping a province refills its cities and resets the counties to
 * its first city, while tapping a city refills the counties. The confirm button reads the three
 * checked positions straight from the lists.
 */
package com.garmevan.hsluser.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Province, city and county picker over the region data shipped in the app's assets
 * (region.json). execute(province, city) reads the data off the main thread, then shows three
 * lists with the first province and city whose names start with the given ones checked; 确定
 * hands the checked places to the callback. Data that can't be read reports onDataInitFailed.
 */
public class AddressPicker extends AsyncTask<String, Void, Province[]> {
    public static final String DATA_FILE = "region.json";

    private final Activity activity;
    /**
     * Read when the dialog is built and again on confirm, so it must be set before the task
     * finishes.
     */
    private boolean hideCounty;
    /**
     * Must be set before the task finishes, since both the failure path and confirm call it.
     */
    private AddressPickerListener callback;
    /**
     * The wanted province and city names; they are set in the background and read in
     * onPostExecute.
     */
    private String[] selected;

    public interface AddressPickerListener {
        void onDataInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    public AddressPicker(Activity activity) {
        this.activity = activity;
    }

    /** Hidden counties leave the county list out; the callback then gets a null county. */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(AddressPickerListener callback) {
        this.callback = callback;
    }

    @Override
    protected Province[] doInBackground(String... names) {
        // copyOf pads with null up to two entries and drops any extras. So execute(province)
        // leaves the city unmatched, and fill then checks the first city.
        selected = Arrays.copyOf(names, 2);
        try (InputStream in = activity.getAssets().open(DATA_FILE)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Province[].class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(final Province[] provinces) {
        // An empty array is treated the same as unreadable data.
        if (provinces == null || provinces.length == 0) {
            callback.onDataInitFailed();
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_address_picker);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ListView provinceList = (ListView) dialog.findViewById(R.id.id_picker_province);
        final ListView cityList = (ListView) dialog.findViewById(R.id.id_picker_city);
        final ListView countyList = (ListView) dialog.findViewById(R.id.id_picker_county);
        // The county list is filled even when hidden, because the confirm handler still reads its
        // checked position.
        countyList.setVisibility(hideCounty ? View.GONE : View.VISIBLE);

        // Example: with names ("A", null), the first province whose name starts with A is checked,
        // and its first city is checked.
        Province province = provinces[fill(provinceList, Arrays.asList(provinces), selected[0])];
        City city = province.getCities().get(fill(cityList, province.getCities(), selected[1]));
        fill(countyList, city.getCounties(), null);

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<City> cities = provinces[position].getCities();
                fill(cityList, cities, null);
                // Counties follow the first city, matching fill's default check at position 0.
                fill(countyList, cities.get(0).getCounties(), null);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked City comes from the adapter, which holds a copy of the city list
                // currently shown.
                fill(countyList, ((City) parent.getItemAtPosition(position)).getCounties(), null);
            }
        });
        dialog.findViewById(R.id.id_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.id_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each index comes from the checked row of its list, and fill and the taps keep
                // each list's contents tied to the row checked above it.
                Province province = provinces[provinceList.getCheckedItemPosition()];
                City city = province.getCities().get(cityList.getCheckedItemPosition());
                County county = city.getCounties().get(countyList.getCheckedItemPosition());
                dialog.dismiss();
                callback.onAddressPicked(province, city, hideCounty ? null : county);
            }
        });
        dialog.show();
    }

    /** Shows the places in the list and checks the first that starts with name (else the first). */
    private static int fill(ListView list, List<? extends Area> areas, String name) {
        // The adapter gets a copy of the areas, and Area.toString supplies each row's text.
        list.setAdapter(new ArrayAdapter<Area>(list.getContext(),
                android.R.layout.simple_list_item_activated_1, new ArrayList<Area>(areas)));
        int checked = 0;
        // The prefix match is case-sensitive and the first hit wins; no match or a null name
        // leaves position 0.
        for (int i = 0; name != null && i < areas.size(); i++) {
            if (areas.get(i).getAreaName().startsWith(name)) {
                checked = i;
                break;
            }
        }
        list.setItemChecked(checked, true);
        list.setSelection(checked);
        return checked;
    }
}
