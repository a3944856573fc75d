/*
 * Connects the AdMob SDK to the app's ad channel framework. It initializes the SDK with a consent
 * setting, creates and loads interstitial, rewarded video, banner and native units, and shows
 * them. Lifecycle events are reported through BaseChannel callbacks such as onAdLoaded,
 * onAdDisplay, onAdClose and onAdCompletion. Ad objects live in shared stores keyed by unit id:
 * interstitials and rewarded ads through setAdView/getAdView, banners in BannerManager and native
 * views in NativeManager, and the last two also record a loaded flag that isReady reads. Most
 * loads are posted as messages carrying the unit id to a lazily built main-looper handler, which
 * looks the object up again by that id, and closed interstitial or rewarded ads queue their next
 * load through reloadAd.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobManager extends BaseChannel {
    /**
     * Message codes that tell the handler which kind of unit to load; the unit id itself travels
     * in Message.obj.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_LOAD_BANNER = 4;
    private static final int MSG_LOAD_NATIVE = 5;
    /**
     * Created on first use by getSelfHandler, not in the constructor.
     */
    private Handler mHandler = null;

    /**
     * Eagerly built single instance; the private constructor below keeps it the only one.
     */
    private static AdMobManager _instance = new AdMobManager();

    public static AdMobManager getInstance() {
        return _instance;
    }

    private AdMobManager() {

    }

    @Override
    protected void doInitSDK() {
        // An app id of exactly "" stops initialization here, so no consent status is set and
        // MobileAds is never initialized for this channel.
        String admobId = getAppId();
        printLog(PushType.Null, "admobId == " + admobId);
        if("".equals(admobId)){
            return;
        }
        // Consent is written before MobileAds.initialize, so the chosen personalized or
        // non-personalized status is already stored when the SDK starts.
        if (AdSDKApi.getGDPRStatus()) {
            ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
        }
        else{
            ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }
        MobileAds.initialize(AdSDKApi.GetContext(), admobId);
    }

    @Override
    protected boolean doLoadUnit(final PushItem item) {
        switch (item.mUnitType) {
            case AD:
                createAd(item);
                return true;
            case Video:
                createVideo(item);
                return true;
            case Banner:
                createBanner(item);
                return true;
            case Native:
                createNative(item);
                return true;
        }
        return false;
    }

    /**
     * A rewarded ad and its load callback are stored under two keys, the unit id and the unit id
     * plus "_callback". The handler's MSG_LOAD_VIDEO case reads both back by those exact keys, so
     * they must stay in step. Calling this again for the same id replaces both stored objects.
     */
    private void createVideo(final PushItem item) {
        RewardedAd rewardedAd = new RewardedAd(getActivity(), item.mUnitId);
        setAdView(PushType.Video, item.mUnitId, rewardedAd);

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                onAdLoaded(item);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Only AdRequest.ERROR_CODE_NO_FILL counts as no-fill; every other code is passed
                // on as a load failure with the code as a string.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    // AdMob也搜索他们的广告网络，但找不到一个适合的广告放置
                    onAdNoFill(item);
                } else {
                    // 广告加载失败，错误代码在error中
                    onAdLoadFail(item, "" + errorCode);
                }
            }
        };
        setAdView(PushType.Video, item.mUnitId + "_callback", adLoadCallback);
        Message msg = new Message();
        msg.obj = item.mUnitId;
        msg.what = MSG_LOAD_VIDEO;
        // Loading is deferred to the main-looper handler rather than done inline. The handler
        // fetches the stored ad and callback again by unit id at that moment.
        getSelfHandler().sendMessage(msg);
    }

    /**
     * The interstitial is stored before its listener is attached. Its first load goes through
     * reloadAd, so it only happens if PushPoolManager.checkCanLoadUnit allows it.
     */
    private void createAd(final PushItem item) {
        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        setAdView(PushType.AD, item.mUnitId, interstitialAd);
        interstitialAd.setAdUnitId(item.mUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // 代码来执行广告关闭时。 用户即将返回到应用程序。
                onAdClose(item);
                // Closing counts as completion for interstitials, and the next load is queued
                // right after.
                onAdCompletion(item);
                reloadAd(item);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    // AdMob也搜索他们的广告网络，但找不到一个适合的广告放置
                    onAdNoFill(item);
                } else {
                    // 广告加载失败，错误代码在error中
                    onAdLoadFail(item, "" + errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                // 代码来执行当广告在用户下离开应用程序
                // 如点击广告和打开一个新的应用程序等行动。
            }

            @Override
            public void onAdOpened() {
                // 当广告打开全屏视图时执行的代码。
                onAdDisplay(item);
            }

            @Override
            public void onAdLoaded() {
                AdMobManager.this.onAdLoaded(item);
            }
        });

        reloadAd(item);
    }

    /**
     * Builds a match-parent by 50 banner, starts loading it at once without going through the
     * handler, and registers it with BannerManager. The view is returned so showBanner can attach
     * a freshly created banner.
     */
    private AdView createBanner(final PushItem item) {
        final AdView adView = new AdView(getActivity());
        adView.setAdUnitId(item.mUnitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // 代码来执行当广告关闭
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    // AdMob也搜索他们的广告网络，但找不到一个适合的广告放置
                    onAdNoFill(item);
                } else {
                    // 广告加载失败，错误代码在error中
                    onAdLoadFail(item, "" + errorCode);
                }
                // Sets the shared banner flag false on every failure, no-fill included, so isReady
                // reports this banner as not ready.
                BannerManager.setBannerStatus(item.mUnitId, false);
            }

            @Override
            public void onAdLeftApplication() {
                // 代码来执行当广告在用户下离开应用程序
                // 如点击广告和打开一个新的应用程序等行动。
            }

            @Override
            public void onAdOpened() {
                // 当广告打开全屏视图时执行的代码。
            }

            @Override
            public void onAdLoaded() {
                // Calls BaseChannel's onAdLoaded directly; the qualified super form is needed
                // because this code runs inside the anonymous listener.
                AdMobManager.super.onAdLoaded(item);
                BannerManager.setBannerStatus(item.mUnitId, true);
            }

            @Override
            public void onAdImpression() {
                printLog(PushType.Banner, "onAdImpression");
            }

            @Override
            public void onAdClicked() {

            }
        });

        adView.setAdSize(new AdSize(AdSize.MATCH_PARENT, 50));
        adView.loadAd(getRequest());
        BannerManager.setBannerView(item.mUnitId, adView);

        return adView;
    }

    /**
     * Inflates the native layout by resource name and wires an AdLoader to it. The loader is
     * stored as the view's tag and the view is registered with NativeManager. The MSG_LOAD_NATIVE
     * handler case later recovers the loader from that tag, so the same view and loader serve
     * every reload of this unit id.
     */
    private void createNative(final PushItem item) {
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater()
                .inflate(Utils.getId(getActivity(), "admob_native_ad_unit", "layout"), null);

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), item.mUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The loaded flag is set before the view is filled, so isReady may report true
                // while the assets are still being bound.
                onAdLoaded(item);
                NativeManager.setNativeStatus(item.mUnitId, true);
                if(adView == null){
                    return;
                }
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // Unlike the other formats, native failures are not split into no-fill and other
            // errors; every code goes to onAdLoadFail and clears the native flag.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdLoadFail(item, "" + errorCode);
                NativeManager.setNativeStatus(item.mUnitId, false);
            }
        }).build();
        NativeManager.setNativeView(item.mUnitId, adView);
        adView.setTag(adLoader);

        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = item.mUnitId;
        getSelfHandler().sendMessage(msg);
    }

    /**
     * Binds each asset view by resource id looked up by name, then copies the ad's assets into
     * them. Optional assets that are null are hidden as INVISIBLE, which keeps their layout space,
     * while a missing icon uses GONE, which collapses it. setNativeAd is called last, after all
     * asset views are set.
     */
    private void populateUnifiedNativeAdView(final UnifiedNativeAd nativeAd, final UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(Utils.getId(getActivity(), "native_ad_media", "id")));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(Utils.getId(getActivity(), "ad_headline", "id")));
        adView.setBodyView(adView.findViewById(Utils.getId(getActivity(), "ad_body", "id")));
        adView.setCallToActionView(adView.findViewById(Utils.getId(getActivity(), "ad_call_to_action", "id")));
        adView.setIconView(adView.findViewById(Utils.getId(getActivity(), "ad_app_icon", "id")));
        adView.setPriceView(adView.findViewById(Utils.getId(getActivity(), "ad_price", "id")));
        adView.setStarRatingView(adView.findViewById(Utils.getId(getActivity(), "ad_stars", "id")));
        adView.setStoreView(adView.findViewById(Utils.getId(getActivity(), "ad_store", "id")));
        adView.setAdvertiserView(adView.findViewById(Utils.getId(getActivity(), "ad_advertiser", "id")));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        Logger.e("nativeAd.getBody()=" + nativeAd.getBody());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        Logger.e("nativeAd.getCallToAction()=" + nativeAd.getCallToAction());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        Logger.e("nativeAd.getIcon()=" + nativeAd.getIcon());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        Logger.e("nativeAd.getPrice()=" + nativeAd.getPrice());
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        Logger.e("nativeAd.getStore()=" + nativeAd.getStore());
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        Logger.e("nativeAd.getStarRating()=" + nativeAd.getStarRating());
        if (nativeAd.getStarRating() == null) {
            // getStarRating returns a Double; it is narrowed with floatValue because RatingBar
            // takes a float.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        Logger.e("nativeAd.getAdvertiser()=" + nativeAd.getAdvertiser());
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows the stored rewarded ad. If no ad is stored under this unit id, onCacheError is
     * reported instead.
     */
    @Override
    public void showVideo(int coins, final PushItem item) {
        super.showVideo(coins, item);

        final RewardedAd rewardedAd = (RewardedAd) getAdView(PushType.Video, item.mUnitId);
        if (rewardedAd == null) {
            onCacheError(PushType.Video, item);
            return;
        }
        // 重置播放完成标志，获得奖励时置为 true
        item.playCompleteFlags = false;
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                Logger.i("onRewardedAdOpened");
                // 显示广告
                onAdDisplay(item);
            }

            @Override
            public void onRewardedAdClosed() {
                Logger.i("onRewardedAdClosed");
                // 关闭广告
                onAdClose(item);
                if (!item.playCompleteFlags) {
                    // 跳过
                    onAdSkip(item);
                }
                // A new rewarded load is queued after every close, rewarded or skipped.
                reloadAd(item);
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                Logger.i("onUserEarnedReward:" + reward.getAmount());
                item.playCompleteFlags = true;
                // 通知需要发送奖励了
                onAdCompletion(item);
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                Logger.i("onRewardedAdFailedToShow:" + errorCode);
                // A show failure is reported through the load-failure path with the error code as
                // text.
                onAdLoadFail(item, "" + errorCode);
            }
        };
        rewardedAd.show(getActivity(), adCallback);
    }

    @Override
    public void reloadAd(PushItem item) {
        if (!PushPoolManager.checkCanLoadUnit(item)) {
            return;
        }
        Message msg = new Message();
        msg.obj = item.mUnitId;
        switch (item.mUnitType) {
            case AD:
                msg.what = MSG_LOAD_AD;
                getSelfHandler().sendMessage(msg);
                break;
            case Video:
                // Video does not reuse the stored RewardedAd. createVideo builds a new ad and
                // callback that overwrite the old ones, so the Message prepared above goes unused
                // in this case.
                createVideo(item);
                break;
            case Banner:
                msg.what = MSG_LOAD_BANNER;
                getSelfHandler().sendMessage(msg);
                break;
            case Native:
                msg.what = MSG_LOAD_NATIVE;
                getSelfHandler().sendMessage(msg);
                break;
        }
    }

    @Override
    public void showAd(int coins, final PushItem item) {
        super.showAd(coins, item);

        final InterstitialAd interstitialAd = (InterstitialAd) getAdView(PushType.AD, item.mUnitId);
        if (interstitialAd == null) {
            onCacheError(PushType.AD, item);
            return;
        }

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Sends the mediation adapter class name, or "none" when it is null, as an analytics
            // event. Any exception here is printed and swallowed so it cannot undo the show that
            // already happened.
            try{
                String adapterClassName = interstitialAd.getMediationAdapterClassName();
                FirebaseAnalystics.Send("admob-screen-media", adapterClassName == null ? "none" : adapterClassName);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void showBanner(int coins, final PushItem item) {
        super.showBanner(coins, item);

        AdView adView = (AdView) BannerManager.getBannerView(item.mUnitId);
        if (adView == null) {
            adView = createBanner(item);
        }
        if(adView.getParent() == null){
            BannerManager.addBannerView(adView, item);
            adView.requestFocus();
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.admob;
    }

    @Override
    public boolean hasAdType(PushType type) {
        switch (type) {
            case AD:
                return true;
            case Video:
                return true;
            case Banner:
                return true;
            case Native:
                return true;
        }
        return false;
    }

    @Override
    public boolean validateParam(PushType type) {
        try {
            Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Throwable throwable) {
            Utils.tryShowTestToast("admob配置错误，请检查");
            return false;
        }

        String val = getAppId();
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isReady(PushItem item) {
        switch (item.mUnitType) {
            case AD:
                InterstitialAd interstitialAd = (InterstitialAd) getAdView(item.mUnitType, item.mUnitId);
                if(interstitialAd == null){
                    return false;
                }
                return interstitialAd.isLoaded();
            case Video:
                RewardedAd rewardedAd = (RewardedAd) getAdView(item.mUnitType, item.mUnitId);
                if(rewardedAd == null){
                    return false;
                }
                return rewardedAd.isLoaded();
            case Banner:
                View admobView = BannerManager.getBannerView(item.mUnitId);
                boolean hasLoaded = BannerManager.getBannerStatus(item.mUnitId);
                if(admobView == null || !hasLoaded){
                    return false;
                }
                return true;
            case Native:
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) NativeManager.getNativeView(item.mUnitId);
                hasLoaded = NativeManager.getNativeStatus(item.mUnitId);
                if(unifiedNativeAdView == null || !hasLoaded){
                    return false;
                }
                return true;
        }
        return false;
    }

    private AdRequest getRequest() {
        // Each call builds a new default request with no targeting or extras.
        return new AdRequest.Builder().build();
    }

    /**
     * Creates the handler on first call and binds it to the main looper, so every queued load runs
     * on the main thread no matter which thread posted it.
     */
    private Handler getSelfHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            String unitId = msg.obj.toString();
                            InterstitialAd interstitialAd = (InterstitialAd) getAdView(PushType.AD, unitId);
                            if (interstitialAd == null) {
                                return;
                            }
                            interstitialAd.loadAd(getRequest());
                            break;
                        case MSG_LOAD_VIDEO:
                            unitId = msg.obj.toString();
                            RewardedAd rewardedAd = (RewardedAd) getAdView(PushType.Video, unitId);
                            if (rewardedAd == null) {
                                return;
                            }
                            // This key must match the one createVideo stores the load callback
                            // under.
                            RewardedAdLoadCallback adLoadCallback = (RewardedAdLoadCallback) getAdView(PushType.Video, unitId+"_callback");
                            rewardedAd.loadAd(getRequest(), adLoadCallback);
                            break;
                        case MSG_LOAD_BANNER:
                            View bannerView = BannerManager.getBannerView(msg.obj.toString());
                            if(bannerView != null){
                                ((AdView) bannerView).loadAd(getRequest());
                            }
                            break;
                        case MSG_LOAD_NATIVE:
                            unitId = msg.obj.toString();
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) NativeManager.getNativeView(unitId);
                            if(adView == null){
                                return;
                            }
                            // The AdLoader is the tag set in createNative; if the tag is absent,
                            // the load is skipped.
                            AdLoader adLoader = (AdLoader) adView.getTag();
                            if(adLoader == null){
                                return;
                            }
                            adLoader.loadAd(getRequest());
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };

        }
        return mHandler;
    }
}
