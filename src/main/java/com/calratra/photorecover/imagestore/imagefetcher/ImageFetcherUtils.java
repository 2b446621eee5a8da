package com.calratra.photorecover.imagestore.imagefetcher;

import android.app.Activity;

public class ImageFetcherUtils {

    /** A fetcher whose images fit a cell of a four-column grid across the screen. */
    public static ImageFetcher getImageFetcher(Activity activity) {
        return new ImageFetcher(activity, activity.getResources().getDisplayMetrics().widthPixels / 4);
    }
}
