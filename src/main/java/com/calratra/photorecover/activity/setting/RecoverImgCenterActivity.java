/*
 * Reuses the recovered-photos screen under the title of the order centre.
 */
package com.calratra.photorecover.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calratra.photorecover.activity.RecoveredHistoryActivity;

/**
 * The order centre: the photos recovered so far.
 */
public class RecoverImgCenterActivity extends RecoveredHistoryActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // super runs first, so its title is set and then overwritten here.
        super.initView(savedInstanceState);
        setTitleCenterText("我的订单");
    }

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, RecoverImgCenterActivity.class));
    }
}
