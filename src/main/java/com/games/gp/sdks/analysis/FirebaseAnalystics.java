/*
 * Sends one named event to Firebase Analytics, carrying its value under the "value" parameter,
 * with the Activity held by AdSDKApi as context.
 */
package com.games.gp.sdks.analysis;

import android.os.Bundle;

import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalystics {
    /**
     * Logs the event with this value to Firebase Analytics.
     */
    public static void Send(String event, String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        FirebaseAnalytics.getInstance(AdSDKApi.GetContext()).logEvent(event, params);
    }
}
