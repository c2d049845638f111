// Stand-in for Google's ad SDK, which can't be had here: what a banner tells its owner.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
