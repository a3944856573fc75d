// Stand-in for Google's Mobile Ads SDK: no ad server is reached here.
// An ad is loaded from its fill until it is shown; the player closes it later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answer(() -> {
            loaded = true;
            listener.onAdLoaded();
        }, listener::onAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdOpened();
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdClosed());
    }

    // No mediation adapter serves here.
    public String getMediationAdapterClassName() {
        return null;
    }
}
