/*
 * Returns a fresh default Gson on each call, so callers share no instance.
 */
package com.calratra.network.utils;

import com.google.gson.Gson;

public class GsonUtils {

    public static Gson createInstance() {
        return new Gson();
    }
}
