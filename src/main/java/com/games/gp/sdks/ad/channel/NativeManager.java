/*
 * Keeps, in static maps keyed by unit id, the view built for each native unit and whether that
 * unit has loaded. Entries last for the whole process.
 */
package com.games.gp.sdks.ad.channel;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Each native unit's view and whether it has loaded.
 */
public class NativeManager {
    private static final Map<String, View> sViews = new HashMap<>();
    private static final Map<String, Boolean> sStatus = new HashMap<>();

    public static void setNativeView(String unitId, View view) {
        sViews.put(unitId, view);
    }

    public static View getNativeView(String unitId) {
        return sViews.get(unitId);
    }

    public static void setNativeStatus(String unitId, boolean loaded) {
        sStatus.put(unitId, loaded);
    }

    public static boolean getNativeStatus(String unitId) {
        // An unknown unit reads as false rather than null.
        return sStatus.getOrDefault(unitId, false);
    }
}
