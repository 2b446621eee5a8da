/*
 * A settings screen that shows its layout under a fixed title; startAction opens it.
 */
package com.calratra.photorecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity;

/**
 * The settings screen.
 */
public class MineActivity extends BaseActivity<ViewModel> {

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MineActivity.class));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleCenterText("设置");
    }

    /**
     * ViewModel is the type argument and both hooks are empty, because the screen loads no data.
     */
    @Override
    protected void initViewModel() {
    }

    @Override
    protected void initData() {
    }
}
