package com.mtl.framework.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes to android.util.Log, and hands each record to the added exporters. The game sends its
 * reports as records: category DATA-REPORT, SDK-REPORT or FLYING-REPORT, and in params[0] a JSON
 * object with plugName, eventKey and eventValue.
 */
public class MLog {
    private static final String TAG = "MLog";
    private static final List<Exporter> EXPORTERS = new CopyOnWriteArrayList<>();

    public static void addExporter(Exporter exporter) {
        EXPORTERS.add(exporter);
    }

    public static void record(int priority, String category, String[] keys, String[] params) {
        long time = System.currentTimeMillis();
        for (Exporter exporter : EXPORTERS) {
            exporter.log(priority, category, keys, params, time);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
