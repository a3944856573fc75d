/*
 * Names the ad networks a channel can report itself as; AdMob is the only value.
 */
package com.games.gp.sdks.ad.channel;

public enum ChannelType {
    admob
}
