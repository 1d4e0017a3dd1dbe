// Stand-in for AdMob's AdRequest (com.google.android.gms.ads), which no registry here serves.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
