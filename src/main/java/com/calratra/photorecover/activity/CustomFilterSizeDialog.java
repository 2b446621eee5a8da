package com.calratra.photorecover.activity;
// SKELETON: compile scaffold, to be replaced by the real class
public class CustomFilterSizeDialog extends androidx.fragment.app.DialogFragment { public interface SelectListener { void onSelect(int min, int max); } public static CustomFilterSizeDialog createInstance(androidx.fragment.app.FragmentManager m) { return null; } public void setSelectListener(SelectListener l) { } }
