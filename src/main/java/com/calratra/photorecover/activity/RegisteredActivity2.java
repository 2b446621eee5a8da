/*
 * Registration screen: initView turns the agreement line into two tappable links, and the tv_login
 * tap handler registers the trimmed account and password through AccountViewModel once the
 * agreement box is ticked. The fields are filled by RegisteredActivity2_ViewBinding from the
 * layout ids, so they can be used only after binding has run. A successful registration closes the
 * screen; a failed one leaves it open and shows the server message.
 */
package com.calratra.photorecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.calratra.network.data.DataResponse;
import com.calratra.network.res.LoginRes;
import com.calratra.photorecover.R;
import com.calratra.photorecover.activity.setting.WebActivity;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.utils.ToastUtils;
import com.calratra.photorecover.viewmodel.AccountViewModel;

public class RegisteredActivity2 extends BaseActivity<AccountViewModel> {
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_password)
    EditText mEtPwd;
    @BindView(R.id.cb_agree)
    CheckBox mCbAgree;
    @BindView(R.id.tv_agree)
    TextView tvReadProtocol;
    @BindView(R.id.register_ll_root)
    LinearLayout mLlRoot;

    /**
     * Launcher helper: the caller's context starts this activity with no extras or flags.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, RegisteredActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_registered2;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // One string is searched for both bracketed titles, so it must contain each of them; a
        // missing title makes indexOf return -1, and setSpan rejects a negative start.
        String privacyPolicy = getResources().getString(R.string.app_login_xieyi);
        tvReadProtocol.setText(privacyPolicy);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(privacyPolicy);
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The agreement link passes index 0 to WebActivity; the privacy link below passes
                // 1.
                WebActivity.startAction(mActivity, 0);
            }
        };
        // Each bracketed title is six characters including both brackets, so a title starting at
        // index 10 gets the span 10 to 16, end exclusive.
        int userAgreementStart = privacyPolicy.indexOf("《用户协议》");
        int userAgreementEnd = userAgreementStart + 6;
        spannableString.setSpan(userAgreement, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(spannableString);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTheme)),userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the link
        // colour shows but taps do nothing.
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // The view keeps its own copy of the text, so spans added to the builder after a setText
        // appear only once setText is called again.
        tvReadProtocol.setText(spannableString);

        ClickableSpan ysProtocol = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startAction(mActivity, 1);
            }
        };
        int ysProtocolStart = privacyPolicy.indexOf("《隐私政策》");
        int ysProtocolEnd = ysProtocolStart + 6;
        spannableString.setSpan(ysProtocol, ysProtocolStart, ysProtocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(spannableString);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTheme)),ysProtocolStart, ysProtocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvReadProtocol.setText(spannableString);
    }

    @OnClick(R.id.tv_login)
    void onViewClicked(View view) {
        // Registration is blocked until the agreement box is ticked; the toast asks the user to
        // tick it and accept both documents.
        if (!mCbAgree.isChecked()) {
            ToastUtils.showToast("请勾选并同意用户协议与隐私政策");
            return;
        }
        // Only leading and trailing spaces are removed; empty values are passed on, with no length
        // or format check here.
        String account = mEtAccount.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        mViewModel.getLoginLD().observe(this, new Observer<DataResponse<LoginRes>>() {
            @Override
            public void onChanged(DataResponse<LoginRes> loginResDataResponse) {
            }
        });
        // register may return null, in which case nothing is observed and the tap has no visible
        // result.
        LiveData register = mViewModel.register(account, pwd);
        if (register != null) {
            register.observe(this, (Observer<DataResponse>) resp -> {
                // Success finishes only this screen; a failure keeps the entered values so the
                // user can retry.
                if (resp.isSuccess()) {
                    finishThis();
                } else {
                    ToastUtils.showToast(resp.getMessage());
                }
            });
        }
    }

    @Override
    protected void onLeftImageClick(View view) {
        finishThis();
    }
}
