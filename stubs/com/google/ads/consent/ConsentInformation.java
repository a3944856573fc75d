// Stand-in for Google's consent SDK: it keeps the status it is given where a test can read it.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();
    public ConsentStatus consentStatus;

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }
}
