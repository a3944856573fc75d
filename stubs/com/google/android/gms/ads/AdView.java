// Stand-in for Google's Mobile Ads SDK: no ad server is reached here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize size) {
    }

    public void loadAd(AdRequest request) {
        request.answer(listener::onAdLoaded, listener::onAdFailedToLoad);
    }
}
