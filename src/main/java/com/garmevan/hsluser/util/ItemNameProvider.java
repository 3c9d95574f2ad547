package com.garmevan.hsluser.util;

import com.garmevan.hsluser.R;

import java.util.ArrayList;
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
}
