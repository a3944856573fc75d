package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.games.gp.sdks.ad.AdSDKApi;

public class Utils {
    /**
     * The id of the resource with this name and type ("layout", "id") in the app's package.
     */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Shows the message as a toast, only while the host app is debuggable.
     */
    public static void tryShowTestToast(String msg) {
        Context context = AdSDKApi.GetContext();
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
