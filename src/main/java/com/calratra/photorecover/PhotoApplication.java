package com.calratra.photorecover;

import android.app.Application;

import com.calratra.network.HttpClient;
import com.calratra.photorecover.adcontroller.AdController;
import com.calratra.photorecover.utils.SPUtils;

public class PhotoApplication extends Application {

    private static PhotoApplication sInstance;

    public static PhotoApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Starts the ad SDK with the ad app id that the server's config stored.
     */
    public void initThreeSDK() {
        AdController.getInstance().init(this, (String) SPUtils.getParam("adAppid", ""));
    }

    /**
     * Hands the stored login token to the HTTP client, which sends it with later requests.
     */
    public static void notifyConfigToken() {
        HttpClient.setToken((String) SPUtils.getParam("token", ""));
    }
}
