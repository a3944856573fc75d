package com.games.gp.sdks.ad.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.games.gp.sdks.ad.AdSDKApi;

public class PushPoolManager {
    /**
     * The gate before every reload: a unit is loaded only while the device is online.
     */
    public static boolean checkCanLoadUnit(PushItem item) {
        ConnectivityManager cm = (ConnectivityManager) AdSDKApi.GetContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
