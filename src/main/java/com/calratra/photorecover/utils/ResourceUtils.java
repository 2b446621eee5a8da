/*
 * Looks up colors and drawables by resource id through the application instance, so callers need
 * no Context of their own.
 */
package com.calratra.photorecover.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.calratra.photorecover.PhotoApplication;

public class ResourceUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(PhotoApplication.getInstance(), colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(PhotoApplication.getInstance(), drawableId);
    }
}
