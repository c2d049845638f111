// Stand-in for Google's ad SDK, which can't be had here: a blank banner of the banner's height,
// which tells its listener that the ad loaded. It shows and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Tells the listener on the main thread, once the banner is laid out.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mAdSize == null ? 0
                : (int) (mAdSize.heightDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
