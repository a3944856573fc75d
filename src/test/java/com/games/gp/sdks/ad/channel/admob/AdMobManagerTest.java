/*
 * Checks the AdMob channel end to end under Robolectric: consent and start-up, configuration, and
 * the load, show, close and reload cycle of interstitial, rewarded video, banner and native units.
 * Each test records listener events as "event unitId info" strings and compares the whole list in
 * order. The channel is a shared singleton and the stubs keep static switches, so setUp clears
 * those switches and starts the channel again before every test. The stubs post fills and closes
 * to the main looper, and idle() runs them.
 */
package com.games.gp.sdks.ad.channel.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobManagerTest {
    /**
     * getInstance returns the same object in every test, so its state carries over. Each test uses
     * unit ids that no other test uses, so entries left in the channel or in the static managers
     * do not mix between tests.
     */
    private final AdMobManager admob = AdMobManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // These static switches persist across tests in one process, so any a test set are reset
        // here.
        AdRequest.testErrorCode = null;
        RewardedAd.testClosedEarly = false;
        UnifiedNativeAd.testAssetsLeftOut = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Re-registers the listener onto this test's fresh events list and Activity.
        start(true, "app-1");
    }

    private void start(boolean gdpr, String appId) {
        // An event is kept as "event unitId", followed by " info" when info is not null, e.g.
        // "onAdCompletion ad-1 5".
        AdSDKApi.Init(activity, gdpr, (event, item, info) ->
                events.add(event + " " + item.mUnitId + (info == null ? "" : " " + info)));
        admob.initSDK(appId);
    }

    private PushItem load(PushType type, String unitId) {
        PushItem item = new PushItem(type, unitId);
        admob.loadUnit(item);
        // A load only posts its answer, so idling here makes the load's event arrive before load
        // returns.
        idle();
        return item;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
    }

    @Test
    public void startWritesConsentFromGdprThenInitialisesMobileAds() {
        // setUp started with gdpr true, which becomes PERSONALIZED consent; the app id reaches
        // MobileAds.
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).consentStatus);
        assertEquals("app-1", MobileAds.appId);

        // Starting again with gdpr false overwrites both the consent and the app id.
        start(false, "app-2");
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).consentStatus);
        assertEquals("app-2", MobileAds.appId);
    }

    @Test
    public void emptyAppIdStartsNothingAndFailsValidation() {
        // Clears what setUp wrote, so the nulls below show that the empty id touched neither.
        MobileAds.appId = null;
        ConsentInformation.getInstance(activity).consentStatus = null;
        start(true, "");
        assertNull(MobileAds.appId);
        assertNull(ConsentInformation.getInstance(activity).consentStatus);
        assertFalse(admob.validateParam(PushType.AD));

        // A null app id fails validation as well.
        start(true, null);
        assertFalse(admob.validateParam(PushType.AD));
    }

    @Test
    public void configurationNamesTheChannelAndItsFourTypes() {
        assertTrue(admob.validateParam(PushType.AD));
        assertEquals(ChannelType.admob, admob.getChannel());
        for (PushType type : PushType.values()) {
            // Every type except Null is served, so hasAdType is false for Null alone.
            assertEquals(type != PushType.Null, admob.hasAdType(type));
        }
    }

    @Test
    public void interstitialLoadsShowsClosesAndLoadsAgain() {
        PushItem item = load(PushType.AD, "ad-1");
        assertEvents("onAdLoaded ad-1");
        assertTrue(admob.isReady(item));

        // The interstitial opens at once, so onAdDisplay arrives without idling. The unit then
        // stays not ready until it reloads.
        admob.showUnit(5, item);
        assertEvents("onAdLoaded ad-1", "onAdDisplay ad-1");
        assertFalse(admob.isReady(item));
        // The ad reports no mediation adapter, and the value logged for it is "none".
        assertEquals("none", FirebaseAnalytics.getInstance(activity).events.get("admob-screen-media").getString("value"));

        // Idling delivers the posted close, then the completion carrying the 5 coins from
        // showUnit, then the automatic reload's fill. The fill is posted during the same idle, and
        // idle runs it too.
        idle();
        assertEvents("onAdLoaded ad-1", "onAdDisplay ad-1", "onAdClose ad-1", "onAdCompletion ad-1 5", "onAdLoaded ad-1");
        assertTrue(admob.isReady(item));
    }

    @Test
    public void showingAnUnloadedOrNeverCreatedUnit() {
        PushItem ad = new PushItem(PushType.AD, "ad-pending");
        // Neither load is idled, so both units are still pending when shown. The pending
        // interstitial raises no event, the pending video reports onAdLoadFail with info 2, and
        // the never-created id gives onCacheError.
        admob.loadUnit(ad);
        admob.showUnit(1, ad);
        PushItem video = new PushItem(PushType.Video, "video-pending");
        admob.loadUnit(video);
        admob.showUnit(1, video);
        admob.showUnit(1, new PushItem(PushType.AD, "ad-unknown"));
        assertEvents("onAdLoadFail video-pending 2", "onCacheError ad-unknown");
    }

    @Test
    public void noFillIsToldApartFromOtherLoadErrors() {
        // The code is read when each load is issued, so it applies to every load below until it is
        // changed.
        AdRequest.testErrorCode = AdRequest.ERROR_CODE_NO_FILL;
        load(PushType.AD, "ad-nofill");
        load(PushType.Video, "video-nofill");
        PushItem banner = load(PushType.Banner, "banner-nofill");
        // Any code other than ERROR_CODE_NO_FILL counts as a plain failure, reported as
        // onAdLoadFail with the code as info.
        AdRequest.testErrorCode = 2;
        load(PushType.AD, "ad-error");
        PushItem nativeItem = load(PushType.Native, "native-error");
        assertEvents("onAdNoFill ad-nofill", "onAdNoFill video-nofill", "onAdNoFill banner-nofill",
                "onAdLoadFail ad-error 2", "onAdLoadFail native-error 2");
        // A failed banner or native load leaves the unit not ready, and the banner's status flag
        // stays false.
        assertFalse(admob.isReady(banner));
        assertFalse(BannerManager.getBannerStatus("banner-nofill"));
        assertFalse(admob.isReady(nativeItem));
    }

    @Test
    public void rewardedVideoPaysTheRewardAndLoadsANewAd() {
        PushItem item = load(PushType.Video, "video-1");
        assertTrue(admob.isReady(item));

        // The reward comes before the close, so the completion carrying 10 coins precedes
        // onAdClose, and the item's reward flag is set.
        admob.showUnit(10, item);
        idle();
        assertEvents("onAdLoaded video-1", "onAdDisplay video-1", "onAdCompletion video-1 10",
                "onAdClose video-1", "onAdLoaded video-1");
        assertTrue(item.playCompleteFlags);
        assertTrue(admob.isReady(item));
    }

    @Test
    public void rewardedVideoClosedBeforeItsRewardIsSkipped() {
        PushItem item = load(PushType.Video, "video-early");
        // The close now comes before any reward, so the channel reports onAdSkip after onAdClose
        // and still reloads.
        RewardedAd.testClosedEarly = true;
        admob.showUnit(10, item);
        idle();
        assertEvents("onAdLoaded video-early", "onAdDisplay video-early", "onAdClose video-early",
                "onAdSkip video-early", "onAdLoaded video-early");
    }

    @Test
    public void bannerLoadsAndShowsOnceOnTheActivity() {
        PushItem item = load(PushType.Banner, "banner-1");
        assertEvents("onAdLoaded banner-1");
        assertTrue(admob.isReady(item));

        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // Two shows attach the banner to the content frame once, so the child count grows by
        // exactly one.
        admob.showUnit(0, item);
        admob.showUnit(0, item);
        assertEquals(children + 1, content.getChildCount());
        assertSame(content, BannerManager.getBannerView("banner-1").getParent());
    }

    @Test
    public void bannerShownBeforeLoadingIsBuiltOnDemand() {
        PushItem item = new PushItem(PushType.Banner, "banner-new");
        // A banner that was never loaded is built and loaded when shown. After idling it is loaded
        // and already attached to the content frame.
        admob.showUnit(0, item);
        idle();
        assertEvents("onAdLoaded banner-new");
        assertTrue(admob.isReady(item));
        assertSame(activity.findViewById(android.R.id.content), BannerManager.getBannerView("banner-new").getParent());
    }

    @Test
    public void nativeViewHoldsTheAdsAssets() {
        PushItem item = load(PushType.Native, "native-1");
        assertEvents("onAdLoaded native-1");
        assertTrue(admob.isReady(item));

        UnifiedNativeAdView view = (UnifiedNativeAdView) NativeManager.getNativeView("native-1");
        // The served headline and body name the unit, which shows the view was filled from the ad
        // for native-1.
        assertEquals("Ad for native-1", ((TextView) view.getHeadlineView()).getText().toString());
        assertEquals("Served to native-1", ((TextView) view.getBodyView()).getText().toString());
        assertEquals(View.VISIBLE, view.getIconView().getVisibility());
    }

    @Test
    public void absentNativeAssetsAreHidden() {
        // Ads built from here on return null for every asset except the headline.
        UnifiedNativeAd.testAssetsLeftOut = true;
        load(PushType.Native, "native-bare");
        UnifiedNativeAdView view = (UnifiedNativeAdView) NativeManager.getNativeView("native-bare");
        // A missing icon is GONE and takes no space. The other missing assets are INVISIBLE and
        // keep their space in the layout.
        assertEquals(View.GONE, view.getIconView().getVisibility());
        for (View asset : new View[]{view.getBodyView(), view.getCallToActionView(), view.getPriceView(),
                view.getStoreView(), view.getStarRatingView(), view.getAdvertiserView()}) {
            assertEquals(View.INVISIBLE, asset.getVisibility());
        }
    }

    @Test
    public void reloadGateHoldsLoadsWhileOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected network to restore later, then reports no active network, so the
        // connectivity gate fails.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PushItem item = load(PushType.AD, "ad-offline");
        // The load is held back with no event at all, and the unit is not ready.
        assertEvents();
        assertFalse(admob.isReady(item));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With connectivity back, reloadAd passes the gate, and the fill arrives on idle.
        admob.reloadAd(item);
        idle();
        assertEvents("onAdLoaded ad-offline");
    }
}
