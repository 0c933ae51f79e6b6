/*
 * Keeps one Gson with default settings, used both to parse the config and to serialise reports.
 */
package com.mtl.framework.base;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
