package com.calratra.photorecover.imagestore.imagefetcher;
// SKELETON: compile scaffold, to be replaced by the real class
public class ImageFetcher { public void setPauseWork(boolean p) { } public void flushCache() { } public void closeCache() { } }
