/*
 * Loads banner ads through the ad SDK into one container fixed at construction, replacing whatever
 * it showed before. onDestroy sets a flag that makes late SDK callbacks do nothing, so no view is
 * added and no listener fires after the owner is gone.
 */
package com.calratra.photorecover.adcontroller.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.AdSdk;
import com.calratra.photorecover.adcontroller.BannerLoadListener;

/**
 * Loads banner ads into one container until onDestroy().
 */
public class BannerAdManager {

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private boolean mDestroyed;

    public BannerAdManager(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    public void loadExpressAd(String id, int widthPx, int heightDp, BannerLoadListener listener) {
        AdSdk.load(mActivity, id, new AdSdk.Listener() {
            @Override
            public void onLoaded(View ad) {
                // A load that finishes after onDestroy is dropped without touching the container
                // or the listener.
                if (mDestroyed) {
                    return;
                }
                float density = mActivity.getResources().getDisplayMetrics().density;
                mContainer.removeAllViews();
                // Width is already in pixels, while height is converted from dp; e.g. 50 dp at
                // density 3.0 gives 150 px.
                mContainer.addView(ad, new ViewGroup.LayoutParams(widthPx, (int) (heightDp * density)));
                listener.onLoadFinish();
            }

            @Override
            public void onError(String message) {
                if (!mDestroyed) {
                    listener.onLoadError();
                }
            }
        });
    }

    public void onDestroy() {
        mDestroyed = true;
        mContainer.removeAllViews();
    }
}
