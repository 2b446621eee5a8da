/*
 * Shows the user agreement or the privacy policy, as HTML from string resources, in a WebView. The
 * type extra picks which one.
 */
package com.calratra.photorecover.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.lifecycle.ViewModel;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity;

/**
 * Shows the user agreement (type 0) or the privacy policy (type 1) from the app's own text.
 */
public class WebActivity extends BaseActivity<ViewModel> {

    public static void startAction(Context context, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only 0 means the agreement, and a missing extra defaults to 0. Type 1 or any other value
        // shows the privacy policy.
        boolean agreement = getIntent().getIntExtra("type", 0) == 0;
        setTitleCenterText(agreement ? "用户协议" : "隐私政策");
        String text = getString(agreement ? R.string.user_agreement : R.string.privacy_policy);
        WebView webView = findViewById(R.id.web_view);
        // A null base URL and an inline string, so the HTML comes from the app's resources, not
        // from the network.
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    protected void initData() {
    }
}
