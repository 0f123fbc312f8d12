// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: only the
// members this app calls. No ad network is called.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
