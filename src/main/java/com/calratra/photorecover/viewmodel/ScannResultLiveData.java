package com.calratra.photorecover.viewmodel;

import androidx.lifecycle.LiveData;

import com.calratra.photorecover.imagestore.ScannResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The finds of the current scan and the selection, one instance shared by the recovery screens.
 * Each emission carries one change: a new find (the last of getmList()), an item changed on the
 * full view (mDisplayIndex/mDisplayData) or a request to recover (mUpload). Main thread only.
 */
public class ScannResultLiveData extends LiveData<ScannResultLiveData> {

    private static final ScannResultLiveData sInstance = new ScannResultLiveData();
    private final List<ScannResult> mList = new ArrayList<>();
    private final Map<Integer, ScannResult> mSelectList = new TreeMap<>();
    public boolean mUpload;
    public int mDisplayIndex = -1;
    public ScannResult mDisplayData;

    public static ScannResultLiveData getInstance() {
        return sInstance;
    }

    public List<ScannResult> getmList() {
        return mList;
    }

    /** Forgets the finds, the selection and any pending change, for a new scan. */
    void clear() {
        mList.clear();
        mSelectList.clear();
        mUpload = false;
        handleFinish();
    }

    void add(ScannResult result) {
        mList.add(result);
        setValue(this);
    }

    /** Keeps item under index while it is selected, drops that index otherwise. */
    public void addSelect(int index, ScannResult item) {
        if (item.isSelect()) {
            mSelectList.put(index, item);
        } else {
            mSelectList.remove(index);
        }
    }

    public Map<Integer, ScannResult> getmSelectList() {
        return mSelectList;
    }

    public List<ScannResult> getSelectResult() {
        return new ArrayList<>(mSelectList.values());
    }

    public void removeAllSelect() {
        mSelectList.clear();
    }

    public void handleFinish() {
        mDisplayIndex = -1;
        mDisplayData = null;
    }

    public void refreshUpload() {
        mUpload = true;
        setValue(this);
    }

    /** Records a selection made on the full view and emits it, so the grid redraws that item. */
    public void updateDisplay(int index, ScannResult item) {
        addSelect(index, item);
        mDisplayIndex = index;
        mDisplayData = item;
        setValue(this);
    }
}
