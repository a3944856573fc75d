// Stand-in for Google's Mobile Ads SDK: no ad server is reached here.
// The native ad served names the unit that asked for it in its headline; a test can leave the
// other assets out of the ads that follow.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class UnifiedNativeAd {
    public static boolean testAssetsLeftOut = false;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public interface Image {
        Drawable getDrawable();
    }

    private final String unitId;
    private final boolean full = !testAssetsLeftOut;

    public UnifiedNativeAd(String unitId) {
        this.unitId = unitId;
    }

    public String getHeadline() {
        return "Ad for " + unitId;
    }

    public String getBody() {
        return full ? "Served to " + unitId : null;
    }

    public String getCallToAction() {
        return full ? "Install" : null;
    }

    public Image getIcon() {
        return full ? () -> new ColorDrawable(Color.BLUE) : null;
    }

    public String getPrice() {
        return full ? "Free" : null;
    }

    public String getStore() {
        return full ? "Store" : null;
    }

    public Double getStarRating() {
        return full ? 4.0 : null;
    }

    public String getAdvertiser() {
        return full ? "Advertiser" : null;
    }
}
