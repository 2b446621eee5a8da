package com.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad network's SDK, which can't be had here. It serves no ads: every load answers
 * "no ad" on the main thread, as a real SDK does when it has nothing to fill a slot with.
 */
public final class AdSdk {

    public interface Listener {
        void onLoaded(View ad);

        void onError(String message);
    }

    private static String sAppId = "";

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static void load(Context context, String slotId, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("no ad for slot " + slotId + " of app " + sAppId));
    }
}
