package com.calratra.photorecover.ui.bifacial;
// SKELETON: compile scaffold, to be replaced by the real class
public class BifacialView extends android.view.View { public BifacialView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } public void setDrawableLeft(android.graphics.drawable.Drawable d) { } public void setDrawableRight(android.graphics.drawable.Drawable d) { } }
