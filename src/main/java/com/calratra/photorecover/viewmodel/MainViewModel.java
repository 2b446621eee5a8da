package com.calratra.photorecover.viewmodel;
// SKELETON: compile scaffold, to be replaced by the real class
public class MainViewModel extends androidx.lifecycle.ViewModel { }
