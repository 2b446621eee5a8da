package com.calratra.photorecover.activity;
// SKELETON: compile scaffold, to be replaced by the real class
public class PhotoDisplayActivity { public static void startAction(android.content.Context c, int p, com.calratra.photorecover.imagestore.ScannResult r, boolean s) { } }
