/*
 * Sends config, login and register requests through HttpClient, and each request posts its result
 * into a LiveData. Login and register first build a username/password body, and return null after
 * a toast when either field is empty. Login always reuses one LiveData, also reachable through
 * getLoginLD, so its observers see every login result. Config and register make a new LiveData for
 * each call.
 */
package com.calratra.photorecover.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calratra.network.HttpClient;
import com.calratra.network.data.DataResponse;
import com.calratra.network.res.ConfigRes;
import com.calratra.network.res.LoginRes;
import com.calratra.photorecover.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountViewModel extends ViewModel {

    private final MutableLiveData<DataResponse<LoginRes>> mLoginLD = new MutableLiveData<>();

    public LiveData<DataResponse<ConfigRes>> getConfig() {
        MutableLiveData<DataResponse<ConfigRes>> liveData = new MutableLiveData<>();
        // The config request sends an empty body.
        HttpClient.post("config", new HashMap<>(), ConfigRes.class, liveData);
        return liveData;
    }

    /** Null (after a toast) when a field is empty. */
    public LiveData<DataResponse<LoginRes>> login(String user, String pwd) {
        Map<String, String> body = account(user, pwd);
        if (body == null) {
            return null;
        }
        // Posts into the shared login LiveData rather than a new one, so observers from getLoginLD
        // receive this result.
        HttpClient.post("login", body, LoginRes.class, mLoginLD);
        return mLoginLD;
    }

    public LiveData<DataResponse<LoginRes>> getLoginLD() {
        return mLoginLD;
    }

    /** Null (after a toast) when a field is empty. */
    public LiveData<DataResponse<LoginRes>> register(String user, String pwd) {
        Map<String, String> body = account(user, pwd);
        if (body == null) {
            return null;
        }
        // A fresh LiveData per call, so each register call's observers see only that call's
        // result.
        MutableLiveData<DataResponse<LoginRes>> liveData = new MutableLiveData<>();
        HttpClient.post("register", body, LoginRes.class, liveData);
        return liveData;
    }

    private static Map<String, String> account(String user, String pwd) {
        // TextUtils.isEmpty treats null and an empty string alike, so either one stops the
        // request.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast("请输入账号和密码");
            return null;
        }
        Map<String, String> body = new HashMap<>();
        // The body's keys, username and password, are the request's field names.
        body.put("username", user);
        body.put("password", pwd);
        return body;
    }
}
