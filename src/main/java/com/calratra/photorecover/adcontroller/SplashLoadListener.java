/*
 * Callbacks that tell a splash screen whether its ad loaded or failed.
 */
package com.calratra.photorecover.adcontroller;

public interface SplashLoadListener {
    void onLoadFinish();

    void onLoadError();
}
