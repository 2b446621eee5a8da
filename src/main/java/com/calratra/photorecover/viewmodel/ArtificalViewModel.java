package com.calratra.photorecover.viewmodel;
// SKELETON: compile scaffold, to be replaced by the real class
public class ArtificalViewModel extends androidx.lifecycle.ViewModel { public androidx.lifecycle.MutableLiveData<java.util.List<java.util.Map<Integer, Integer>>> mDatas = new androidx.lifecycle.MutableLiveData<>(); public void getData() { } }
