// Stand-in for Google's Mobile Ads SDK: no ad server is reached here.
// A rewarded ad is loaded from its fill until it is shown; the player earns the reward, then
// closes it later on the main looper, unless a test says the player closes it early.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static final int ERROR_CODE_NOT_READY = 2;
    public static boolean testClosedEarly = false;
    private boolean loaded;

    public RewardedAd(Context context, String unitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        request.answer(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        }, callback::onRewardedAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        boolean earned = !testClosedEarly;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (earned) {
                callback.onUserEarnedReward(() -> 1);
            }
            callback.onRewardedAdClosed();
        });
    }
}
