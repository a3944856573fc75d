/*
 * Runs one scripted session against the AdMob channel under Robolectric and prints what happens
 * instead of asserting it. The output covers every listener event, each unit's readiness, where
 * the banner lands and the native headline. The ad network here answers loads and closes by
 * posting to the main looper, so each step that must see those answers idles the looper first.
 */
package com.games.gp.sdks.ad.channel.admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part: hand AdSDKApi the Activity, start the AdMob channel, load and show each type.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {
    @Test
    public void playTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each event is printed indented, with its info, such as the coins, in parentheses.
        AdSDKApi.Init(activity, true, (event, item, info) ->
                System.out.println("  event: " + event + " " + item.mUnitType + " " + item.mUnitId
                        + (info == null ? "" : " (" + info + ")")));
        AdMobManager admob = AdMobManager.getInstance();
        // The channel must be started before any load, since this call sets consent and the app
        // id.
        admob.initSDK("ca-app-pub-example~1");
        System.out.println("validateParam: " + admob.validateParam(PushType.AD));

        PushItem ad = new PushItem(PushType.AD, "interstitial-1");
        PushItem video = new PushItem(PushType.Video, "video-1");
        PushItem banner = new PushItem(PushType.Banner, "banner-1");
        PushItem nativeItem = new PushItem(PushType.Native, "native-1");
        System.out.println("Loading four units:");
        // Each load only queues its fill on the main looper. The idle below runs the fills, so
        // isReady then sees loaded units.
        for (PushItem item : new PushItem[]{ad, video, banner, nativeItem}) {
            admob.loadUnit(item);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (PushItem item : new PushItem[]{ad, video, banner, nativeItem}) {
            System.out.println("isReady " + item.mUnitId + ": " + admob.isReady(item));
        }

        System.out.println("Showing the interstitial (coins 5):");
        // The interstitial opens at once and its close is posted. Idling delivers the close, the
        // completion carrying 5 and the automatic reload.
        admob.showUnit(5, ad);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing the rewarded video (coins 20):");
        admob.showUnit(20, video);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing the banner twice:");
        // The second call does not attach the banner again; AdMobManagerTest checks that the
        // Activity gains exactly one child.
        admob.showUnit(0, banner);
        admob.showUnit(0, banner);
        View bannerView = BannerManager.getBannerView("banner-1");
        // addContentView puts the view into the Activity's content frame, so that frame is the
        // expected parent.
        System.out.println("banner on the Activity: " + (bannerView.getParent() == activity.findViewById(android.R.id.content)));
        UnifiedNativeAdView nativeView = (UnifiedNativeAdView) NativeManager.getNativeView("native-1");
        System.out.println("native headline: " + ((TextView) nativeView.getHeadlineView()).getText());

        System.out.println("Showing an interstitial that was never loaded:");
        // A unit that was never loaded has no ad object, and the channel reports this as
        // onCacheError.
        admob.showUnit(5, new PushItem(PushType.AD, "interstitial-unknown"));
    }
}
