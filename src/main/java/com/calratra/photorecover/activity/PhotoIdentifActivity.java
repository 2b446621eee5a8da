package com.calratra.photorecover.activity;
// SKELETON: compile scaffold, to be replaced by the real class
public class PhotoIdentifActivity { public static void startAction(android.content.Context c, String path, ArtificialRestorationActivity.PhotoOprType t) { } }
