package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions, which no registry serves: emits true at once when every permission is
 * held, else asks the system and emits whether all of them were granted.
 */
public class RxPermissions {

    private static final AtomicInteger sNextKey = new AtomicInteger();
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean held = true;
        for (String permission : permissions) {
            held &= ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // With no permissions given, held stays true and this emits true, unlike RxPermissions,
        // which throws IllegalArgumentException when asked for none.
        if (held) {
            return Observable.just(true);
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = mActivity.getActivityResultRegistry().register(
                "rxpermissions" + sNextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    subject.onNext(!result.isEmpty() && !result.containsValue(false));
                    subject.onComplete();
                });
        launcher[0] = request;
        return subject.doOnSubscribe(d -> request.launch(permissions));
    }
}
