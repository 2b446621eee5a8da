package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/**
 * Stand-in for the ImageSelector library's builder, which no registry serves. It opens
 * ImageSelectorActivity, which picks one image file; there is no camera and no preview, so those
 * options change nothing.
 */
public class ImageSelector {

    public static ImageSelector builder() {
        return new ImageSelector();
    }

    public ImageSelector useCamera(boolean useCamera) {
        return this;
    }

    public ImageSelector setSingle(boolean single) {
        return this;
    }

    public ImageSelector canPreview(boolean canPreview) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }
}
