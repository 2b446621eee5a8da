/*
 * Callbacks that tell a banner's caller whether its ad loaded or failed.
 */
package com.calratra.photorecover.adcontroller;

public interface BannerLoadListener {
    void onLoadFinish();

    void onLoadError();
}
