package com.calratra.photorecover.imagestore;
// SKELETON: compile scaffold, to be replaced by the real class
public class ScannResult implements java.io.Serializable { public boolean isSelect() { return false; } public void setSelect(boolean s) { } }
