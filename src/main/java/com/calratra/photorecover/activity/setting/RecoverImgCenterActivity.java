package com.calratra.photorecover.activity.setting;
// SKELETON: compile scaffold, to be replaced by the real class
public class RecoverImgCenterActivity { public static void startAction(android.content.Context c) { } }
