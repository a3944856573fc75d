package com.games.gp.sdks.ad;

import android.app.Activity;
import android.content.Context;

import com.games.gp.sdks.ad.models.PushItem;

/**
 * The SDK's entry: the game hands in its Activity, the player's GDPR choice and the listener
 * that gets every ad event.
 */
public class AdSDKApi {
    public interface AdEventListener {
        /**
         * @param event the callback's name, e.g. "onAdLoaded"
         * @param info the reward's coins for "onAdCompletion", the error for "onAdLoadFail", else null
         */
        void onAdEvent(String event, PushItem item, String info);
    }

    private static Activity sActivity;
    private static boolean sGDPRStatus;
    private static AdEventListener sListener;

    /**
     * @param gdprStatus true when the player allows personalised ads
     */
    public static void Init(Activity activity, boolean gdprStatus, AdEventListener listener) {
        sActivity = activity;
        sGDPRStatus = gdprStatus;
        sListener = listener;
    }

    public static Context GetContext() {
        return sActivity;
    }

    public static boolean getGDPRStatus() {
        return sGDPRStatus;
    }

    public static void notifyEvent(String event, PushItem item, String info) {
        sListener.onAdEvent(event, item, info);
    }
}
