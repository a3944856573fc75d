// Stand-in for Firebase Analytics: nothing is sent; it keeps the events logged where a test can
// read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    public final Map<String, Bundle> events = new LinkedHashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.put(name, params);
    }
}
