package com.calratra.photorecover.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calratra.photorecover.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The sample pairs of the restoration screen's thumbnails.
 */
public class ArtificalViewModel extends ViewModel {

    public MutableLiveData<List<Map<Integer, Integer>>> mDatas = new MutableLiveData<>();

    /**
     * Three black-and-white samples, each a one-entry map of before drawable id to after drawable id.
     */
    public void getData() {
        mDatas.setValue(Arrays.asList(
                Collections.singletonMap(R.mipmap.show_black_1, R.mipmap.show_black_0),
                Collections.singletonMap(R.mipmap.show_black_3, R.mipmap.show_black_2),
                Collections.singletonMap(R.mipmap.show_black_5, R.mipmap.show_black_4)));
    }
}
