/*
 * Base class for the app's screens, with a fixed setup in onCreate: layout, view binding, view
 * model, event bus registration, then the subclass hooks initView, initViewModel and initData in
 * that order. The view model class is the first generic type argument found walking up the class
 * chain; ViewModel itself means no model is made. The title bar views are optional, so the title
 * setters work only on layouts that contain them. Left-image clicks finish the screen by default.
 */
package com.calratra.photorecover.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of every screen: sets the layout, binds the views, makes the view model named by the type
 * argument (none for ViewModel itself) and drives the optional title bar.
 */
public abstract class BaseActivity<VM extends ViewModel> extends FragmentActivity implements View.OnClickListener {

    protected BaseActivity<VM> mActivity;
    protected VM mViewModel;
    private Unbinder mUnbinder;

    @Nullable
    ImageView mIvTitleLeft;
    @Nullable
    TextView mTvTitleCenter;
    @Nullable
    TextView mTvTitleRight;

    protected abstract int layoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initViewModel();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(layoutId());
        mUnbinder = ButterKnife.bind(this);
        Class<?> c = getClass();
        // Climbs to the first parameterized superclass; e.g. for X extends
        // BaseActivity<MainViewModel> it stops at X at once and reads MainViewModel. A subclass
        // must supply a concrete type argument somewhere in its chain.
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        Class<VM> vmClass = (Class<VM>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        if (vmClass != ViewModel.class) {
            // ViewModelProvider keeps returning the same instance for this activity across
            // configuration changes.
            mViewModel = new ViewModelProvider(this).get(vmClass);
        }
        // Registers only when some public method carries @Subscribe, since EventBus rejects a
        // subscriber with none; break keeps it to a single registration.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                EventBus.getDefault().register(this);
                break;
            }
        }
        // The hooks run after binding and view model creation, so they may use the bound views and
        // mViewModel.
        initView(savedInstanceState);
        initViewModel();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
    }

    /**
     * Each title setter assumes the layout has the matching view; without it the field stays null.
     */
    protected void setTitleCenterText(String text) {
        mTvTitleCenter.setText(text);
    }

    protected void setTitleCenterTextColor(int color) {
        mTvTitleCenter.setTextColor(color);
    }

    protected void setTitleRightText(String text) {
        mTvTitleRight.setText(text);
    }

    protected void setTitleRightTextColor(int color) {
        mTvTitleRight.setTextColor(color);
    }

    protected void setTitleRightTextVisibility(int visibility) {
        mTvTitleRight.setVisibility(visibility);
    }

    protected void setTitleLeftImage(int resId) {
        mIvTitleLeft.setImageResource(resId);
    }

    /**
     * Default for the left title image: closes the screen. Subclasses may override it.
     */
    protected void onLeftImageClick(View view) {
        finishThis();
    }

    protected void onRightTextClick(View view) {
    }

    protected void finishThis() {
        finish();
    }

    @Override
    public void onClick(View view) {
    }
}
