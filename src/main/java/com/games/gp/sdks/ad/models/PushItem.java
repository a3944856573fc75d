package com.games.gp.sdks.ad.models;

/**
 * One ad unit of a channel: its type and its unit id.
 */
public class PushItem {
    public PushType mUnitType;
    public String mUnitId;
    // Set by showVideo's callbacks when the player has earned the reward.
    public boolean playCompleteFlags = false;

    public PushItem(PushType unitType, String unitId) {
        mUnitType = unitType;
        mUnitId = unitId;
    }
}
