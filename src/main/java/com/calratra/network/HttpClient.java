/*
 * Sends a JSON POST to the server's base URL plus a path on a two-thread worker pool, and delivers
 * a typed DataResponse into the caller's LiveData. setToken stores the login token that each later
 * request sends in its "token" header. post serializes the body with Gson and reads the reply as
 * DataResponse of dataClass. Any exception becomes a code -1 response, so a failed request still
 * posts a value.
 */
package com.calratra.network;

import androidx.lifecycle.MutableLiveData;

import com.calratra.network.data.DataResponse;
import com.calratra.network.utils.GsonUtils;
import com.calratra.photorecover.PhotoApplication;
import com.calratra.photorecover.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the app's server (R.string.base_url) on a background thread, with the login token
 * in the "token" header, and posts the reply into a LiveData.
 */
public class HttpClient {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * Volatile so that a token set on the main thread is seen by the worker threads; it stays
     * empty until setToken is first called.
     */
    private static volatile String sToken = "";

    public static void setToken(String token) {
        sToken = token;
    }

    public static <T> void post(String path, Object body, Class<T> dataClass, MutableLiveData<DataResponse<T>> result) {
        // Resolved on the calling thread before queueing and joined with no separator, so the path
        // must bring its own slash if the base URL lacks one.
        String url = PhotoApplication.getInstance().getString(R.string.base_url) + path;
        EXECUTOR.execute(() -> {
            DataResponse<T> resp;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Read when the task runs, not when post was called, so a token set in between is
                // the one sent.
                conn.setRequestProperty("token", sToken);
                Gson gson = GsonUtils.createInstance();
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
                try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                    // The parameterized type lets Gson build data as dataClass instead of a
                    // generic map.
                    resp = gson.fromJson(in, TypeToken.getParameterized(DataResponse.class, dataClass).getType());
                }
            } catch (Exception e) {
                // getInputStream throws on HTTP error statuses, so those land here, as do timeouts
                // and JSON parse errors.
                resp = new DataResponse<>(-1, "网络连接失败", null);
            }
            // postValue hands the result to the main thread, so observers never run on the worker.
            result.postValue(resp);
        });
    }
}
