package com.calratra.photorecover.imagestore.filter;
// SKELETON: compile scaffold, to be replaced by the real class
public class ImageFilter { public String sizeType; public long ceilingValue, floorValue; public static ImageFilter getInstance() { return null; } }
