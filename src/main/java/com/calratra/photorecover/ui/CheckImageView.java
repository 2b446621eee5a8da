package com.calratra.photorecover.ui;
// SKELETON: compile scaffold, to be replaced by the real class
public class CheckImageView extends android.widget.ImageView { public CheckImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } public void changeStatus(boolean s) { } }
