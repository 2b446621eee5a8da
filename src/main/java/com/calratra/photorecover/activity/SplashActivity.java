/*
 * Launch screen that decides where the app goes next. On a first launch it shows a non-cancelable
 * agreement dialog; accepting fetches the remote config, starts the third-party SDKs and records
 * that the agreement was accepted, while declining closes the activity. On later launches the
 * config is fetched at once. getConfig copies flags and ad ids into SPUtils, optionally shows a
 * splash ad, then tries a silent login with the saved credentials, opening MainActivity2 on
 * success or LoginActivity2 otherwise; each routing branch ends by finishing this activity. The
 * permission helpers fetch the config once storage access is granted or offer a dialog that opens
 * the system settings or asks again.
 */
package com.calratra.photorecover.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.calratra.network.res.LoginRes;
import com.calratra.network.utils.GsonUtils;
import com.calratra.photorecover.APPConfig;
import com.calratra.photorecover.MainActivity2;
import com.calratra.photorecover.PhotoApplication;
import com.calratra.photorecover.R;
import com.calratra.photorecover.activity.setting.WebActivity;
import com.calratra.photorecover.adcontroller.AdController;
import com.calratra.photorecover.adcontroller.SplashLoadListener;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.utils.SPUtils;
import com.calratra.photorecover.utils.ToastUtils;
import com.calratra.photorecover.viewmodel.AccountViewModel;
import com.kongzue.dialog.v2.CustomDialog;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.SelectDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.Map;

public class SplashActivity extends BaseActivity<AccountViewModel> {

    /**
     * Container the splash ad is drawn into.
     */
    @BindView(R.id.ll_layout)
    RelativeLayout mRootLayout;
    /**
     * Kept so the dialog's own buttons can dismiss it.
     */
    private CustomDialog customDialog;
    /**
     * Set when the settings page is opened and cleared in onResume when the user comes back.
     */
    private boolean isGoSetting;
    /**
     * Storage permissions, set in initView and reused when the settings dialog asks again.
     */
    private String[] permissions;

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Defaults to true, so a fresh install with no stored value goes through the agreement
        // dialog; it turns false only when the dialog is accepted.
        boolean isFirstEnter = (boolean) SPUtils.getParam("first_enter", true);
        if (isFirstEnter) {
            //用户协议和隐私政策
            showUserXieyiDialog();
        } else {
            getConfig();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only clears the flag; coming back from settings does not by itself request permissions
        // again or fetch the config.
        if (isGoSetting) {
            isGoSetting = false;
        }
    }

    /**
     * Fetches the remote config and drives all routing from the response; on failure it shows the
     * server message and falls back to the login screen.
     */
    private void getConfig() {
        mViewModel.getConfig().observe(this, resp -> {
            if (resp.isSuccess()) {
                Map<String, String> resultMap = resp.getData().getResultMap();
                // Reset to false first, so a true stored on an earlier launch is overwritten
                // unless this response again asks for verification.
                SPUtils.setParam("isShowVerification",false);
                if (resultMap.containsKey("isVerification")) {
                    String isVerification = resultMap.get("isVerification");//isVerification 为 1 时要验证
                    // Only the exact string "1" turns verification on; "0", "true" or a missing
                    // key leave it off.
                    if (!TextUtils.isEmpty(isVerification) && "1".equals(isVerification)) {
                        SPUtils.setParam("isShowVerification",true);
                    }
                }
                // Saved credentials are read once here and captured by every login path below.
                String userName=APPConfig.getUserName();
                String userpassword=APPConfig.getUserPassword();
                // Each ad value is copied only when its key is present, so an absent key keeps
                // whatever was stored on an earlier launch.
                if (resultMap.containsKey("isAd")) {
                    SPUtils.setParam("isAd",resultMap.get("isAd"));
                }
                if (resultMap.containsKey("adAppid")) {//广告appid
                    SPUtils.setParam("adAppid",resultMap.get("adAppid"));
                }
                if (resultMap.containsKey("adFullAd")) {//全屏广告
                    SPUtils.setParam("adFullAd",resultMap.get("adFullAd"));
                }
                if (resultMap.containsKey("adBannerAd")) {//banner广告位ID
                    SPUtils.setParam("adBannerAd",resultMap.get("adBannerAd"));
                }
                if (resultMap.containsKey("adSplashAd")) {//开屏广告id
                    SPUtils.setParam("adSplashAd",resultMap.get("adSplashAd"));
                }
                // The SDKs start here only once the agreement has been accepted; on the
                // first-launch path the dialog's confirm handler also calls initThreeSDK itself.
                boolean first_enter=(boolean)SPUtils.getParam("first_enter",true);
                if(!first_enter){
                    PhotoApplication.getInstance().initThreeSDK();
                }
                // Read after the copies above, so an id that arrived in this very response is used
                // at once; an empty id skips the ad.
                String spId= (String)SPUtils.getParam("adSplashAd","");
                if(APPConfig.isShowAd()&&!TextUtils.isEmpty(spId)){
                    // Whether the ad finishes or fails, the same credential check and login
                    // follow, so the app leaves the splash screen either way.
                    AdController.getInstance().showSplashAd(SplashActivity.this, spId, mRootLayout, new SplashLoadListener() {
                        @Override
                        public void onLoadFinish() {
                            // Both values must be non-empty to try a silent login; otherwise the
                            // user is sent to the login screen.
                            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userpassword)) {
                                mViewModel.login(userName, userpassword).observe(SplashActivity.this, resource -> {
                                    if (resource.isSuccess()) {
                                        LoginRes data = resource.getData();
                                        // On success the login response is stored as JSON together
                                        // with the credentials and token, and notifyConfigToken is
                                        // called only after the token is written.
                                        String dataStr = GsonUtils.createInstance().toJson(data);
                                        SPUtils.setParam("username", userName);
                                        SPUtils.setParam("userpassword", userpassword);
                                        SPUtils.setParam("logininfo", dataStr);
                                        SPUtils.setParam("token", data.getUserVo().getToken());
                                        PhotoApplication.notifyConfigToken();
                                        MainActivity2.startAction(mActivity);
                                        finishThis();
                                    } else {
                                        // A failed login shows the server message and sends the
                                        // user to manual login instead of keeping the splash open.
                                        ToastUtils.showToast(resource.getMessage());
                                        LoginActivity2.startAction(mActivity);
                                        finishThis();
                                    }
                                });
                            } else {
                                LoginActivity2.startAction(mActivity);
                                finishThis();
                            }
                        }

                        @Override
                        public void onLoadError() {
                            // Same routing as onLoadFinish, used when the splash ad cannot load.
                            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userpassword)) {
                                mViewModel.login(userName, userpassword).observe(SplashActivity.this, resource -> {
                                    if (resource.isSuccess()) {
                                        LoginRes data = resource.getData();
                                        String dataStr = GsonUtils.createInstance().toJson(data);
                                        SPUtils.setParam("username", userName);
                                        SPUtils.setParam("userpassword", userpassword);
                                        SPUtils.setParam("logininfo", dataStr);
                                        SPUtils.setParam("token", data.getUserVo().getToken());
                                        PhotoApplication.notifyConfigToken();
                                        MainActivity2.startAction(mActivity);
                                        finishThis();
                                    } else {
                                        ToastUtils.showToast(resource.getMessage());
                                        LoginActivity2.startAction(mActivity);
                                        finishThis();
                                    }
                                });
                            } else {
                                LoginActivity2.startAction(mActivity);
                                finishThis();
                            }
                        }
                    });
                }else{
                    // Without a splash ad, because ads are off or no splash id is stored, the
                    // login routing runs as soon as the config arrives.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userpassword)) {
                        mViewModel.login(userName, userpassword).observe(SplashActivity.this, resource -> {
                            if (resource.isSuccess()) {
                                LoginRes data = resource.getData();
                                String dataStr = GsonUtils.createInstance().toJson(data);
                                SPUtils.setParam("username", userName);
                                SPUtils.setParam("userpassword", userpassword);
                                SPUtils.setParam("logininfo", dataStr);
                                SPUtils.setParam("token", data.getUserVo().getToken());
                                PhotoApplication.notifyConfigToken();
                                MainActivity2.startAction(mActivity);
                                finishThis();
                            } else {
                                ToastUtils.showToast(resource.getMessage());
                                LoginActivity2.startAction(mActivity);
                                finishThis();
                            }
                        });
                    } else {
                        LoginActivity2.startAction(mActivity);
                        finishThis();
                    }
                }
            }else{
                // A failed config request skips the silent login entirely, even when credentials
                // are saved.
                ToastUtils.showToast(resp.getMessage());
                LoginActivity2.startAction(mActivity);
                finishThis();
            }
        });
    }

    /**
     * Shows the agreement prompt with links to both documents; the dialog is made non-cancelable
     * below, so the user must confirm or cancel.
     */
    private void showUserXieyiDialog() {
        customDialog = CustomDialog.show(this, R.layout.dialog_user_xieyi, (dialog, v) -> {
            TextView tvPrompt = v.findViewById(R.id.tv_prompt);
            String privacyPolicy = getResources().getString(R.string.app_user_xieyi);

            tvPrompt.setText(privacyPolicy);
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(privacyPolicy);
            ClickableSpan userAgreement = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.startAction(mActivity, 0);
                }
            };
            // Each bracketed title is six characters, so a title at index 20 gives the span 20 to
            // 26; the string must contain both titles or setSpan receives a negative start.
            int userAgreementStart = privacyPolicy.indexOf("《用户协议》");
            int userAgreementEnd = userAgreementStart + 6;
            spannableString.setSpan(userAgreement, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrompt.setText(spannableString);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_blue_500)), userAgreementStart,userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets taps on the prompt reach the ClickableSpans, and the
            // repeated setText gives the view a fresh copy that includes the spans just added.
            tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrompt.setText(spannableString);

            ClickableSpan ysProtocol = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.startAction(mActivity, 1);
                }
            };
            int ysProtocolStart = privacyPolicy.indexOf("《隐私政策》");
            int ysProtocolEnd = ysProtocolStart + 6;
            spannableString.setSpan(ysProtocol, ysProtocolStart, ysProtocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrompt.setText(spannableString);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_blue_500)), ysProtocolStart,ysProtocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrompt.setText(spannableString);

            // Declining closes the activity, so the app cannot be used without accepting.
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                customDialog.doDismiss();
                mActivity.finish();
            });
            // Accepting starts the config fetch and the SDKs and stores first_enter as false, so
            // later launches skip this dialog and go straight to getConfig.
            v.findViewById(R.id.tv_comfirm).setOnClickListener(view -> {
                customDialog.doDismiss();
                getConfig();
                PhotoApplication.getInstance().initThreeSDK();
                SPUtils.setParam("first_enter", false);
            });
        });
        // Made non-cancelable so the dialog closes only through its two buttons.
        customDialog.setCanCancel(false);
    }

    private void initPermissions(String... permissions) {
        // RxPermissions emits a single true only when every requested permission is granted; any
        // denial leads to the settings dialog.
        new RxPermissions(this).request(permissions).subscribe(granted -> {
            if (granted) {
                getConfig();
            } else {
                showGoSettingDialog();
            }
        });
    }

    private void showGoSettingDialog() {
        // DialogSettings.style is a static setting of the dialog library, so this value also
        // applies to dialogs shown afterwards.
        DialogSettings.style = 2;
        SelectDialog.show(this, "温馨提示", "使用本软件前需要开启相机和读写存储设备权限，请去设置界面开启", "去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//去设置界面开启
                // Opens this app's system details page; isGoSetting records the trip so onResume
                // can clear it.
                Intent detailSettingIntent = getAppDetailSettingIntent(mActivity);
                startActivity(detailSettingIntent);
                isGoSetting = true;
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling asks for the permissions again, which brings this dialog back if they
                // are still denied.
                initPermissions(permissions);
            }
        }).setCanCancel(true);
    }

    /**
     * Builds an intent for this app's details page in the system settings; NEW_TASK lets a
     * non-activity context start it.
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the standard details action takes a URI of the form package:<this package
        // name>; anything below that is at most API 8 and gets the legacy settings class with the
        // package as an extra, so one of the two branches always applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }
}
