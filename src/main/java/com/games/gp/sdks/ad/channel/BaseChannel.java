/*
 * Gives every ad channel its shared plumbing. Subclasses implement start-up, loading and
 * readiness, while this base keeps the app id, a per-type store of ad objects and the coins
 * promised at each show. showUnit sends a unit to showAd, showVideo or showBanner according to its
 * type. The coins are recorded there, so an override must call super for onAdCompletion to report
 * them later. Every on* callback logs the event and passes it to the game's listener through
 * AdSDKApi, so AdSDKApi.Init must run first.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of every ad channel. The game starts it, loads units and shows them; each callback
 * reaches the game through AdSDKApi's listener.
 */
public abstract class BaseChannel {
    /**
     * Empty until initSDK runs.
     */
    private String mAppId = "";
    // One store per type, keyed by unit id.
    private final Map<PushType, Map<String, Object>> mAdViews = new EnumMap<>(PushType.class);
    // The coins of the last show call of each unit, handed on with its completion.
    private final Map<String, Integer> mCoins = new HashMap<>();

    public void initSDK(String appId) {
        // The id is stored before doInitSDK, so the subclass can already read it through getAppId.
        mAppId = appId;
        doInitSDK();
    }

    public boolean loadUnit(PushItem item) {
        return doLoadUnit(item);
    }

    public void showUnit(int coins, PushItem item) {
        // Native and Null units match no case, so showing them does nothing here. A null type
        // throws NullPointerException from the switch.
        switch (item.mUnitType) {
            case AD:
                showAd(coins, item);
                break;
            case Video:
                showVideo(coins, item);
                break;
            case Banner:
                showBanner(coins, item);
                break;
        }
    }

    protected abstract void doInitSDK();

    protected abstract boolean doLoadUnit(PushItem item);

    public abstract void reloadAd(PushItem item);

    public abstract ChannelType getChannel();

    public abstract boolean hasAdType(PushType type);

    public abstract boolean validateParam(PushType type);

    public abstract boolean isReady(PushItem item);

    public void showAd(int coins, PushItem item) {
        // Keyed by unit id, so a later show replaces an earlier amount. For example, showUnit(5,
        // item) makes a later completion send the info "5".
        mCoins.put(item.mUnitId, coins);
    }

    public void showVideo(int coins, PushItem item) {
        mCoins.put(item.mUnitId, coins);
    }

    protected void showBanner(int coins, PushItem item) {
        mCoins.put(item.mUnitId, coins);
    }

    protected String getAppId() {
        return mAppId;
    }

    protected Activity getActivity() {
        return (Activity) AdSDKApi.GetContext();
    }

    protected void printLog(PushType type, String msg) {
        Logger.i(getChannel() + " " + type + ": " + msg);
    }

    protected void setAdView(PushType type, String unitId, Object view) {
        // The type's inner map is created on first use. A second store for the same type and unit
        // id replaces the first.
        mAdViews.computeIfAbsent(type, t -> new HashMap<>()).put(unitId, view);
    }

    protected Object getAdView(PushType type, String unitId) {
        // A type with nothing stored falls back to an empty map, so it yields null, as does an
        // unknown unit id.
        return mAdViews.getOrDefault(type, Collections.emptyMap()).get(unitId);
    }

    protected void onAdLoaded(PushItem item) {
        tell("onAdLoaded", item, null);
    }

    protected void onAdNoFill(PushItem item) {
        tell("onAdNoFill", item, null);
    }

    protected void onAdLoadFail(PushItem item, String error) {
        tell("onAdLoadFail", item, error);
    }

    protected void onAdDisplay(PushItem item) {
        tell("onAdDisplay", item, null);
    }

    protected void onAdClose(PushItem item) {
        tell("onAdClose", item, null);
    }

    protected void onAdCompletion(PushItem item) {
        // With no show recorded for the unit, mCoins.get gives null, and String.valueOf turns that
        // into the text "null".
        tell("onAdCompletion", item, String.valueOf(mCoins.get(item.mUnitId)));
    }

    protected void onAdSkip(PushItem item) {
        tell("onAdSkip", item, null);
    }

    protected void onCacheError(PushType type, PushItem item) {
        tell("onCacheError", item, null);
    }

    private void tell(String event, PushItem item, String info) {
        // The log line reads like "admob AD: onAdLoaded ad-1", with the info added after a space
        // when it is not null.
        printLog(item.mUnitType, event + " " + item.mUnitId + (info == null ? "" : " " + info));
        // notifyEvent calls the stored listener directly, so an event raised before AdSDKApi.Init
        // throws NullPointerException.
        AdSDKApi.notifyEvent(event, item, info);
    }
}
