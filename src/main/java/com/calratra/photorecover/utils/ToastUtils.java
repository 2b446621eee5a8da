/*
 * Shows a short toast through the application context, so it needs no activity.
 */
package com.calratra.photorecover.utils;

import android.widget.Toast;

import com.calratra.photorecover.PhotoApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(PhotoApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
