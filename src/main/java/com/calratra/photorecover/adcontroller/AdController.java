/*
 * Wraps the ad SDK behind one shared instance. init passes the app id on, and each show call
 * starts an SDK load whose listener decides what happens to the loaded view. A full-screen ad goes
 * into a new full-screen dialog. A splash ad is added to the caller's container, and the caller's
 * listener is then told of success or error.
 */
package com.calratra.photorecover.adcontroller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.AdSdk;

/**
 * Shows the splash and full-screen ads through the ad SDK.
 */
public class AdController {

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final AdController INSTANCE = new AdController();

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        AdSdk.init(context, appId);
    }

    public void showFullAd(Activity activity, String id) {
        AdSdk.load(activity, id, new AdSdk.Listener() {
            @Override
            public void onLoaded(View ad) {
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(ad);
                dialog.show();
            }

            // A failed full-screen load shows nothing, and the caller is not told.
            @Override
            public void onError(String message) {
            }
        });
    }

    public void showSplashAd(Activity activity, String id, ViewGroup container, SplashLoadListener listener) {
        AdSdk.load(activity, id, new AdSdk.Listener() {
            @Override
            public void onLoaded(View ad) {
                container.addView(ad);
                listener.onLoadFinish();
            }

            @Override
            public void onError(String message) {
                listener.onLoadError();
            }
        });
    }
}
