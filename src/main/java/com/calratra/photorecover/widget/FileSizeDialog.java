package com.calratra.photorecover.widget;
// SKELETON: compile scaffold, to be replaced by the real class
public class FileSizeDialog { public interface OnDialogItemSelectListener { void onSelected(int type); } public FileSizeDialog(android.content.Context c) { } public void setOnDialogItemSelectListener(OnDialogItemSelectListener l) { } public void setSelectRadio(int t) { } public void show() { } }
