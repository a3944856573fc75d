// Stand-in for Google's consent SDK: it keeps the status it is given.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED
}
