package com.garmevan.hsluser.util;

import com.garmevan.hsluser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The named choices that menus show. */
public class ItemNameProvider {
    /** The share targets: WeChat friends and Moments ("name", "icon"). */
    public static List<Map<String, Object>> getShareItems() {
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item(ShareManager.WECHAT, R.drawable.ic_wechat));
        items.add(item(ShareManager.MOMENTS, R.drawable.ic_wechat_moments));
        return items;
    }

    private static Map<String, Object> item(String name, int icon) {
        Map<String, Object> item = new HashMap<>();
        item.put("name", name);
        item.put("icon", icon);
        return item;
    }

    public static List<Map<String, Object>> getItems() {
        return getShareItems();
    }

    /** The house layout choices that the home page's picker offers. */
    public static List<String> getRoomList() {
        return count("室", 1, 6);
    }

    public static List<String> getLoungeList() {
        return count("厅", 0, 4);
    }

    public static List<String> getBathroomList() {
        return count("卫", 0, 4);
    }

    public static List<String> getBalconyList() {
        return count("阳台", 0, 3);
    }

    private static List<String> count(String unit, int from, int to) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i + unit);
        }
        return items;
    }

    /** The rooms whose drawings can be asked a price for. */
    public static List<String> getNames() {
        return Arrays.asList("客厅", "餐厅", "主卧", "次卧", "厨房", "卫生间");
    }

    /** The names of a comma-separated list ("水电工,木工"); none for an empty or missing one. */
    public static List<String> toList(String names) {
        List<String> items = new ArrayList<>();
        if (names != null) {
            for (String name : names.split(",")) {
                if (name.trim().length() > 0) {
                    items.add(name.trim());
                }
            }
        }
        return items;
    }
}
