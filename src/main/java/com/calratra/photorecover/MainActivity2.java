/*
 * Home screen: a two-column grid of six feature tiles, optional full-screen and banner ads, and a
 * back press that asks before leaving. Each tile position maps to a target screen in onItemClick.
 * Tile 0 and the order button share one storage-permission path, and the isRecovery flag chosen at
 * the entry point is carried through the explanation dialog and checkPermission to decide which
 * screen opens once access is granted. Ads appear only when APPConfig.isShowAd() is true and a
 * non-empty ad id is stored in preferences. The same check shows the full-screen ad on entry and
 * again on every back press.
 */
package com.calratra.photorecover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calratra.photorecover.activity.ArtificialRestorationActivity;
import com.calratra.photorecover.activity.MineActivity;
import com.calratra.photorecover.activity.PhotoRecoveryActivity;
import com.calratra.photorecover.activity.setting.RecoverImgCenterActivity;
import com.calratra.photorecover.adapter.MainRecycleViewAdapter;
import com.calratra.photorecover.adcontroller.AdController;
import com.calratra.photorecover.adcontroller.BannerLoadListener;
import com.calratra.photorecover.adcontroller.utils.BannerAdManager;
import com.calratra.photorecover.adcontroller.utils.UIUtils;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.utils.PermissionUtils;
import com.calratra.photorecover.utils.SPUtils;
import com.calratra.photorecover.utils.ToastUtils;
import com.calratra.photorecover.viewmodel.MainViewModel;
import com.kongzue.dialog.v2.CustomDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;

public class MainActivity2 extends BaseActivity<MainViewModel> {


    @BindView(R.id.rl_ad)
    RelativeLayout adLayout;
    private BannerAdManager bannerAdManager;
    private BannerLoadListener bannerLoadListener;
    /**
     * Remaining banner reload attempts after a failure. It is decremented only after a retry is
     * issued, so the first load failing leads to at most three more loads. Once it reaches 0,
     * further errors just hide the layout.
     */
    private int retryAd = 3;//广告展示失败，重试次数


    @BindView(R.id.rv_main)
    RecyclerView mMainRV;

    MainRecycleViewAdapter mainRecycleViewAdapter;

    /**
     * Both storage permissions are requested together. RxPermissions' request(...) emits true only
     * when every entry in this array is granted.
     */
    private String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};


    @Override
    protected int layoutId() {
        return R.layout.activity_main1;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The icon order fixes the tile positions that the onItemClick switch relies on.
        // Reordering this array means remapping the switch cases.
        mainRecycleViewAdapter = new MainRecycleViewAdapter(new int[]{R.mipmap.icon_main_recovery, R.mipmap.icon_black_white, R.mipmap.icon_main_scale, R.mipmap.icon_main_photo_recovery, R.mipmap.icon_main_photo_fog, R.mipmap.icon_main_animotion});
        // A span count of 2 lays the six tiles out as three rows.
        mMainRV.setLayoutManager(new GridLayoutManager(this, 2));
        mMainRV.setAdapter(mainRecycleViewAdapter);

    }

    @Override
    protected void initData() {
        // 进入界面展示全屏广告，在每次退出的时候都展示全屏广告
        String adFullAd = (String) SPUtils.getParam("adFullAd", "");
        // Full-screen ad on entry. Both the config flag and a stored id are needed, and an empty
        // string in preferences means no ad.
        if (APPConfig.isShowAd()) {
            if (!TextUtils.isEmpty(adFullAd)) {
                AdController.getInstance().showFullAd(this, adFullAd);
            }
        }
        // Banner广告设置
        String adBannerAd = (String) SPUtils.getParam("adBannerAd", "");
        if (APPConfig.isShowAd() && !TextUtils.isEmpty(adBannerAd)) {//需要展示广告的渠道,有广告id再展示
            adLayout.setVisibility(View.VISIBLE);
            // The screen width is used as the banner width, together with the fixed 75 passed in
            // every loadExpressAd call in this class.
            int screenWidthInPx = UIUtils.getScreenWidthInPx(this);
            bannerAdManager = new BannerAdManager(this, adLayout);
            bannerLoadListener = new BannerLoadListener() {
                @Override
                public void onLoadFinish() {
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError() {
                    // Retry trace: the first error moves retryAd from 3 to 2 after reloading. The
                    // third error reloads and leaves it at 0, and from the fourth error on nothing
                    // reloads.
                    if (retryAd > 0) {
                        //广告加载失败，重试
                        bannerAdManager.loadExpressAd(adBannerAd, screenWidthInPx, 75, bannerLoadListener);
                        retryAd--;
                    }
                    // The layout is hidden on every error, even right after a retry is issued. If
                    // that retry succeeds, onLoadFinish makes it visible again.
                    adLayout.setVisibility(View.GONE);
                }
            };
            bannerAdManager.loadExpressAd(adBannerAd, screenWidthInPx, 75, bannerLoadListener);
        } else {
            // With ads disabled or no banner id, the ad area takes no space.
            adLayout.setVisibility(View.GONE);
        }

        //设置监听
        mainRecycleViewAdapter.setOnMainItemClickListener(new MainRecycleViewAdapter.OnMainItemClickListener() {
            @Override
            public void onItemClick(int position, ImageView image) {
                switch (position) {
                    case 0:
                        // If access was granted earlier, the explanation dialog is skipped.
                        // checkPermission is still called, so navigation always goes through the
                        // RxPermissions result.
                        if (PermissionUtils.hasPermissions(MainActivity2.this, permissions)) {
                            //申请过权限
                            checkPermission(true);
                        } else {
                            showApplyForPermissions(true);
                        }
                        break;
                    // Positions 1–5 all open the same restoration screen, differing only in the
                    // PhotoOprType passed. Position 5, the animation tile, passes
                    // TYPE_PHOTO_RECOVER.
                    case 1:
                        //黑白照片上色
                        ArtificialRestorationActivity.startAction(mActivity, ArtificialRestorationActivity.PhotoOprType.TYPE_BLACK_WHITE);
                        break;
                    case 2:
                        //照片放大
                        ArtificialRestorationActivity.startAction(mActivity, ArtificialRestorationActivity.PhotoOprType.TYPE_ENLARGE);
                        break;
                    case 3:
                        //拉伸修复
                        ArtificialRestorationActivity.startAction(mActivity, ArtificialRestorationActivity.PhotoOprType.TYPE_SCALE_RECOVER);
                        break;
                    case 4:
                        //模糊照片去雾
                        ArtificialRestorationActivity.startAction(mActivity, ArtificialRestorationActivity.PhotoOprType.TYPE_FOG);
                        break;
                    case 5:
                        //图片动漫化
                        ArtificialRestorationActivity.startAction(mActivity, ArtificialRestorationActivity.PhotoOprType.TYPE_PHOTO_RECOVER);
                        break;
                }
            }
        });
    }

    /**
     * Shared by the permission and exit dialogs. The button lambdas dismiss through this field, so
     * it must point at the dialog currently shown.
     */
    CustomDialog customDialog;

    private void showApplyForPermissions(boolean isRecovery) {

        // The dialog_confirm_destroy_user layout is reused here, with its title, prompt and
        // confirm texts overwritten for a permission explanation.
        customDialog = CustomDialog.show(this, R.layout.dialog_confirm_destroy_user, (dialog, v) -> {
            TextView confirmTV = v.findViewById(R.id.tv_comfirm);
            TextView title = v.findViewById(R.id.tv_title);
            TextView prompt = v.findViewById(R.id.tv_prompt);
            confirmTV.setText("确定");
            title.setText("权限申请提示");
            prompt.setText("使用软件本功能需要申请存储权限，为了读取您设备的照片进行选择，是否授予权限？");
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> customDialog.doDismiss());
            // Confirm dismisses the dialog and then starts the system request. Cancel only
            // dismisses, so nothing opens.
            v.findViewById(R.id.tv_comfirm).setOnClickListener(view -> {
                customDialog.doDismiss();
                checkPermission(isRecovery);
            });

        });

    }

    /**
     * A fresh RxPermissions is built for each call. On true, isRecovery picks
     * PhotoRecoveryActivity or RecoverImgCenterActivity. On false, a toast asks the user to enable
     * storage access manually, and no screen opens.
     */
    private void checkPermission(boolean isRecovery) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        if (isRecovery) {
                            PhotoRecoveryActivity.startAction(mActivity);
                        } else {
                            RecoverImgCenterActivity.startAction(mActivity);
                        }
                    } else {
                        ToastUtils.showToast("请手动开启读取存储设备权限");
                    }
                });
    }


    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MainActivity2.class));
    }


    /**
     * ButterKnife routes clicks from both the settings icon and the order text to this method.
     */
    @OnClick({R.id.iv_setting, R.id.tv_main_order})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                //设置界面
                MineActivity.startAction(mActivity);
                break;
            // The order entry uses the same permission flow as tile 0, with isRecovery false, so a
            // grant leads to RecoverImgCenterActivity.
            case R.id.tv_main_order:
                //订单界面,跳转申请权限
                if (PermissionUtils.hasPermissions(this, permissions)) {
                    //申请过权限
                    checkPermission(false);
                } else {
                    showApplyForPermissions(false);
                }
                break;
        }

    }

    /**
     * super.onBackPressed() is not called here. Each back press shows the full-screen ad (when
     * enabled) plus the exit dialog, and the activity closes only from that dialog's confirm
     * button.
     */
    @Override
    public void onBackPressed() {
        String adFullAd = (String) SPUtils.getParam("adFullAd", "");
        if (APPConfig.isShowAd()) {
            if (!TextUtils.isEmpty(adFullAd)) {
                AdController.getInstance().showFullAd(this, adFullAd);
            }
        }
        showLogoutDialog();
    }

    // 显示退出确认对话框
    private void showLogoutDialog() {

        customDialog = CustomDialog.show(this, R.layout.dialog_logout, (dialog, v) -> {

            TextView prompt = v.findViewById(R.id.tv_prompt);
            prompt.setText("您确定要退出吗？");
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> customDialog.doDismiss());
            // super here refers to the superclass implementation, bypassing this override, so
            // confirming closes the screen instead of reopening the dialog.
            v.findViewById(R.id.tv_comfirm).setOnClickListener(view -> super.onBackPressed());

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAdManager exists only when the banner branch ran in initData, hence the null
        // check.
        if (bannerAdManager != null) {
            bannerAdManager.onDestroy();
        }
    }
}
