// Stand-in for Google's Mobile Ads SDK: no ad server is reached here.
package com.google.android.gms.ads;

public class AdSize {
    public static final int MATCH_PARENT = -1;

    public AdSize(int width, int height) {
    }
}
