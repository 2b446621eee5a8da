/*
 * The membership screen. A tap on the buy button calls PaySdk.pay, which answers synchronously
 * with a boolean. The outcome is posted as a PayTradeEvent on the default EventBus and shown as a
 * toast. The screen closes only after a successful payment.
 */
package com.calratra.photorecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.event.PayTradeEvent;
import com.calratra.photorecover.utils.ToastUtils;
import com.paysdk.PaySdk;

import org.greenrobot.eventbus.EventBus;

/**
 * The membership screen: buying goes through the payment SDK, whose answer is posted as a PayTradeEvent.
 */
public class MemberCenterActivity extends BaseActivity<ViewModel> {

    @Override
    protected int layoutId() {
        return R.layout.activity_member_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleCenterText("会员中心");
        findViewById(R.id.member_tv_buy).setOnClickListener(v -> {
            // PaySdk.pay returns before the next line runs, so its boolean is final here.
            boolean paid = PaySdk.pay("永久会员", 2990);
            // Posted for both outcomes, so subscribers learn of a failed payment too.
            EventBus.getDefault().post(new PayTradeEvent(paid));
            ToastUtils.showToast(paid ? "支付成功" : "支付未完成");
            if (paid) {
                finishThis();
            }
        });
    }

    /**
     * No view model and no data load; the screen needs only its layout and the buy button.
     */
    @Override
    protected void initViewModel() {
    }

    @Override
    protected void initData() {
    }

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MemberCenterActivity.class));
    }
}
