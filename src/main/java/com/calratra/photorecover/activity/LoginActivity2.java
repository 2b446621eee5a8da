/*
 * Shows a login screen whose agreement text turns two bracketed titles into tappable,
 * theme-coloured links that open a web page with index 0 or 1. Tapping login first requires the
 * agreement checkbox. The trimmed account and password then go to the view model's login, and the
 * returned LiveData is observed for this activity's lifecycle. On success the username, password,
 * the response serialized to JSON and the token are saved through SPUtils, the application is
 * notified, the main screen opens and this screen finishes. On failure the response message is
 * shown as a toast.
 */
package com.calratra.photorecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.calratra.network.data.DataResponse;
import com.calratra.network.res.LoginRes;
import com.calratra.network.utils.GsonUtils;
import com.calratra.photorecover.MainActivity2;
import com.calratra.photorecover.PhotoApplication;
import com.calratra.photorecover.R;
import com.calratra.photorecover.activity.setting.WebActivity;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.utils.SPUtils;
import com.calratra.photorecover.utils.ToastUtils;
import com.calratra.photorecover.viewmodel.AccountViewModel;

public class LoginActivity2 extends BaseActivity<AccountViewModel> {

    /**
     * Both titles are found in the agreement string with indexOf, and each span covers exactly the
     * title's length, so the string resource must contain each title verbatim.
     */
    private static final String BASE_USER_PRIVACY = "《用户协议》";
    private static final String BASE_PRIVACY_STATEMENT = "《隐私政策》";

    @BindView(R.id.et_account)
    EditText mEtAccount;

    @BindView(R.id.et_password)
    EditText mEtPwd;
    @BindView(R.id.cb_agree)
    CheckBox mCbAgree;

    @BindView(R.id.tv_agree)
    TextView tvReadProtocol;
    @BindView(R.id.login_ll_root)
    LinearLayout mLlRoot;

    @Override
    protected int layoutId() {
        return R.layout.activity_login2;
    }

    /**
     * The flags start this screen in a new task and clear the existing one, so no earlier activity
     * is left beneath it.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, LoginActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void initView(Bundle state) {
        String privacyPolicy = getResources().getString(R.string.app_login_xieyi);
        tvReadProtocol.setText(privacyPolicy);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(privacyPolicy);
        //点击协议的点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startAction(mActivity, 0);
            }
        };
        // If the title began at index 5, the span would cover 5 up to 11, since the title is 6
        // characters long. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not join
        // the span.
        int indexOf = privacyPolicy.indexOf(BASE_USER_PRIVACY);
        builder.setSpan(clickableSpan, indexOf, indexOf +
                BASE_USER_PRIVACY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvReadProtocol.setText(builder);
        //设置字体颜色
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTheme)), indexOf,
                indexOf + BASE_USER_PRIVACY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps to the ClickableSpan. Without it the text would
        // be coloured but the links would not respond.
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvReadProtocol.setText(builder);
        //隐私政策的点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startAction(mActivity, 1);
            }
        };
        // Same steps as the user agreement link, but the click opens the web page with index 1.
        int indexOf2 = privacyPolicy.indexOf(BASE_PRIVACY_STATEMENT);
        builder.setSpan(clickableSpan2, indexOf2, indexOf2 + BASE_PRIVACY_STATEMENT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(builder);
        //设置字体颜色
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTheme)), indexOf2,
                indexOf2 + BASE_PRIVACY_STATEMENT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // This last setText shows the builder with both links and both colours applied.
        tvReadProtocol.setText(builder);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewModel() {

    }

    /**
     * The binding class routes clicks on both ids to this method, and the view id selects the
     * action.
     */
    @OnClick({R.id.tv_login, R.id.tv_registered})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_registered:
                RegisteredActivity2.startAction(mActivity);
                break;
            default:
                break;
        }
    }

    private void login() {
        // Nothing is sent until the agreement box is checked.
        if (!mCbAgree.isChecked()) {
            ToastUtils.showToast("请勾选并同意用户协议与隐私政策");
            return;
        }
        String userName = mEtAccount.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        // When the view model returns null, no observer is attached and the tap has no further
        // effect.
        LiveData<DataResponse<LoginRes>> liveData = mViewModel.login(userName, pwd);
        if (liveData == null) {
            return;
        }
        // The activity is the lifecycle owner, so results arrive only while it is started, and the
        // observer is dropped when it is destroyed.
        liveData.observe(this, new Observer<DataResponse<LoginRes>>() {
            @Override
            public void onChanged(DataResponse<LoginRes> res) {
                if (res.isSuccess()) {
                    LoginRes loginRes = res.getData();
                    String loginInfo = GsonUtils.createInstance().toJson(loginRes);
                    SPUtils.setParam("username", userName);
                    SPUtils.setParam("userpassword", pwd);
                    SPUtils.setParam("logininfo", loginInfo);
                    // The token is read from the response's user object and saved before
                    // notifyConfigToken is called.
                    SPUtils.setParam("token", loginRes.getUserVo().getToken());
                    PhotoApplication.notifyConfigToken();
                    MainActivity2.startAction(mActivity);
                    finishThis();
                } else {
                    ToastUtils.showToast(res.getMessage());
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and System.exit then ends the whole process.
        super.onBackPressed();
        System.exit(0);
    }
}
