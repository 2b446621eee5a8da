package com.donkingliang.imageselector.utils;
// SKELETON: compile scaffold, to be replaced by the real class
public class ImageSelector { public static ImageSelector builder() { return new ImageSelector(); } public ImageSelector useCamera(boolean b) { return this; } public ImageSelector setSingle(boolean b) { return this; } public ImageSelector canPreview(boolean b) { return this; } public void start(android.app.Activity a, int code) { } }
