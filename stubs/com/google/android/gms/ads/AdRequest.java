/*
 * Stand-in for AdMob's ad request (stubs/): carries nothing, since no ad is ever fetched.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
