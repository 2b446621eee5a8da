package com.calratra.photorecover;

import android.text.TextUtils;

import com.calratra.network.res.LoginRes;
import com.calratra.network.utils.GsonUtils;
import com.calratra.photorecover.utils.SPUtils;

public class APPConfig {

    public static boolean isShowAd() {
        return "1".equals(SPUtils.getParam("isAd", ""));
    }

    public static String getUserName() {
        return (String) SPUtils.getParam("username", "");
    }

    public static String getUserPassword() {
        return (String) SPUtils.getParam("userpassword", "");
    }

    /**
     * The VIP flag of the login reply that was stored as it came from the server.
     */
    public static boolean isVip() {
        String loginInfo = (String) SPUtils.getParam("logininfo", "");
        if (TextUtils.isEmpty(loginInfo)) {
            return false;
        }
        LoginRes loginRes = GsonUtils.createInstance().fromJson(loginInfo, LoginRes.class);
        return loginRes.getUserVo() != null && loginRes.getUserVo().isVip();
    }

    /**
     * Recovery is a paid feature.
     */
    public static boolean isChargeHf() {
        return true;
    }
}
