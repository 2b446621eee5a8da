package com.calratra.photorecover.viewmodel;
import androidx.lifecycle.*; import com.calratra.network.data.DataResponse; import com.calratra.network.res.*;
// SKELETON: compile scaffold, to be replaced by the real class
public class AccountViewModel extends ViewModel { public LiveData<DataResponse<ConfigRes>> getConfig() { return null; } public LiveData<DataResponse<LoginRes>> login(String u, String p) { return null; } public LiveData<DataResponse<LoginRes>> getLoginLD() { return null; } public LiveData<DataResponse<LoginRes>> register(String u, String p) { return null; } }
