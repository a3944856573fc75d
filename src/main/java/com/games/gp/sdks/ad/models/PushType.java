package com.games.gp.sdks.ad.models;

/**
 * The kinds of ad unit a channel can serve.
 */
public enum PushType {
    Null, AD, Video, Banner, Native
}
