package com.calratra.photorecover.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calratra.photorecover.imagestore.ScannResult;
import com.calratra.photorecover.imagestore.filter.ImageFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans shared storage for image files by their headers, and copies the chosen ones into the
 * recovered-photos folder.
 */
public class PhotoRecoveryViewModel extends AndroidViewModel {

    private final ScannResultLiveData mScannResult = ScannResultLiveData.getInstance();
    private final MutableLiveData<Boolean> mStartScann = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mFinishScann = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mFinishRecovery = new MutableLiveData<>();
    private final MutableLiveData<List<ScannResult>> mRecovered = new MutableLiveData<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final File mRoot = Environment.getExternalStorageDirectory();
    private final File mRecoverDir = new File(mRoot, "PhotoRecover");
    private long mMinLength = -1;
    private long mMaxLength = -1;
    /** The running scan: a walk stops, and its finds are dropped, once this is no longer its own. */
    private volatile Object mScan;

    public PhotoRecoveryViewModel(@NonNull Application application) {
        super(application);
    }

    public void setMinFileLength(long length) {
        mMinLength = length;
    }

    public void setMaxFileLength(long length) {
        mMaxLength = length;
    }

    /** Scans with the bounds of setMinFileLength/setMaxFileLength, in bytes (-1: none). */
    public void startScanImage() {
        String type = mMinLength == -1 ? (mMaxLength == -1 ? "all" : "ceiling")
                : (mMaxLength == -1 ? "floor" : "ceiling_and_floor");
        startScanImage(new ImageFilter(type, mMinLength, mMaxLength));
    }

    public void startScanImage(ImageFilter filter) {
        stopScan();
        mScannResult.clear();
        mFinishScann.setValue(false);
        mStartScann.setValue(true);
        ImageFilter rule = new ImageFilter(filter.sizeType, filter.floorValue, filter.ceilingValue);
        Object scan = new Object();
        mScan = scan;
        new Thread(() -> {
            walk(mRoot, rule, scan);
            onMain(scan, () -> {
                mScan = null;
                mFinishScann.setValue(true);
            });
        }).start();
    }

    private void walk(File dir, ImageFilter rule, Object scan) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length && mScan == scan; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                if (!file.equals(mRecoverDir)) {
                    walk(file, rule, scan);
                }
            } else if (rule.accept(file.length()) && ImageFilter.isImage(file)) {
                ScannResult result = new ScannResult(file.getPath());
                onMain(scan, () -> mScannResult.add(result));
            }
        }
    }

    /** Runs the task on the main thread, each in its own turn, unless its scan has ended by then. */
    private void onMain(Object scan, Runnable task) {
        mMain.post(() -> {
            if (mScan == scan) {
                task.run();
            }
        });
    }

    public void stopScan() {
        if (mScan != null) {
            mScan = null;
            mFinishScann.setValue(true);
        }
    }

    /** Copies the selected files into the recovered-photos folder, off the main thread. */
    public void startRecover(Activity activity) {
        List<ScannResult> selected = mScannResult.getSelectResult();
        new Thread(() -> {
            mRecoverDir.mkdirs();
            for (ScannResult result : selected) {
                File src = new File(result.getPath());
                // the hash of the source path keeps same-named files of different folders apart
                File dst = new File(mRecoverDir, Integer.toHexString(src.getPath().hashCode()) + "_" + src.getName());
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                    // a file that can't be read or written is left out
                }
            }
            mMain.post(() -> {
                mFinishRecovery.setValue(true);
                loadRecovered();
            });
        }).start();
    }

    /** The photos in the recovered-photos folder, loaded now and again after each recovery. */
    public LiveData<List<ScannResult>> queryRecoveryResultData() {
        loadRecovered();
        return mRecovered;
    }

    private void loadRecovered() {
        new Thread(() -> {
            List<ScannResult> list = new ArrayList<>();
            File[] files = mRecoverDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (ImageFilter.isImage(files[i])) {
                    list.add(new ScannResult(files[i].getPath()));
                }
            }
            mRecovered.postValue(list);
        }).start();
    }

    public ScannResultLiveData getScannResult() {
        return mScannResult;
    }

    public LiveData<Boolean> getStartScann() {
        return mStartScann;
    }

    public LiveData<Boolean> getFinishScann() {
        return mFinishScann;
    }

    public LiveData<Boolean> getFinishRecovery() {
        return mFinishRecovery;
    }

    @Override
    protected void onCleared() {
        stopScan();
    }
}
