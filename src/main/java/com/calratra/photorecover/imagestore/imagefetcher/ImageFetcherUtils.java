package com.calratra.photorecover.imagestore.imagefetcher;
// SKELETON: compile scaffold, to be replaced by the real class
public class ImageFetcherUtils { public static ImageFetcher getImageFetcher(android.app.Activity a) { return null; } }
