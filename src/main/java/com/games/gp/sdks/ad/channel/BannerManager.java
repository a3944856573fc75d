/*
 * Holds each banner unit's view and loaded flag in process-wide static maps keyed by unit id. It
 * also attaches a banner view to the Activity that was handed to AdSDKApi, spanning the full width
 * at the bottom of the content frame. Entries are never removed, so they last for the whole
 * process.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Each banner unit's view and whether it has loaded.
 */
public class BannerManager {
    private static final Map<String, View> sViews = new HashMap<>();
    private static final Map<String, Boolean> sStatus = new HashMap<>();

    public static void setBannerView(String unitId, View view) {
        // A second call for the same unit replaces the stored view.
        sViews.put(unitId, view);
    }

    public static View getBannerView(String unitId) {
        return sViews.get(unitId);
    }

    public static void setBannerStatus(String unitId, boolean loaded) {
        sStatus.put(unitId, loaded);
    }

    public static boolean getBannerStatus(String unitId) {
        // A unit that was never set reads as not loaded rather than null.
        return sStatus.getOrDefault(unitId, false);
    }

    /**
     * Puts the banner on the game's Activity, full width along the bottom.
     */
    public static void addBannerView(View view, PushItem item) {
        ((Activity) AdSDKApi.GetContext()).addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
