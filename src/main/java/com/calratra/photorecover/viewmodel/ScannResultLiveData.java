package com.calratra.photorecover.viewmodel;
import com.calratra.photorecover.imagestore.ScannResult; import java.util.*;
// SKELETON: compile scaffold, to be replaced by the real class
public class ScannResultLiveData extends androidx.lifecycle.LiveData<ScannResultLiveData> { public boolean mUpload; public int mDisplayIndex = -1; public ScannResult mDisplayData; public List<ScannResult> getmList() { return null; } public void addSelect(int i, ScannResult r) { } public Map<Integer, ScannResult> getmSelectList() { return null; } public List<ScannResult> getSelectResult() { return null; } public void remoteAllSelct() { } public void handleFinish() { } public void refershUpload() { } }
