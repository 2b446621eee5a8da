package com.calratra.photorecover.activity;
// SKELETON: compile scaffold, to be replaced by the real class
public class MemberCenterActivity { public static void startAction(android.content.Context c) { } }
