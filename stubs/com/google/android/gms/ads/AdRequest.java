// Stand-in for Google's Mobile Ads SDK: no ad server is reached here. Its ad network fills
// every request later on the main looper, unless a test sets an error code for the loads that follow.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static Integer testErrorCode = null;

    public void answer(Runnable filled, IntConsumer failed) {
        Integer error = testErrorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                filled.run();
            } else {
                failed.accept(error);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
