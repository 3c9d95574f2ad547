package com.garmevan.hsluser.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Reads a server reply into its bean; an unreadable reply gives null. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> type) {
        return fromJson(json, type);
    }
}
