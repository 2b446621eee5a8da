/*
 * Before/after showcase for one photo operation, chosen by the PhotoOprType passed in the
 * launching intent. initData loads the same optional ads as the home screen, reads the type, sets
 * the title and the comparison drawables of the BifacialView, and observes the view model's sample
 * list. The three thumbnails swap the comparison pair from that list. The upload button goes
 * through a storage-and-camera permission check into ImageSelector. The picked image path is then
 * forwarded with mType to PhotoIdentifActivity, so mType must already be set by initData when a
 * selection result arrives.
 */
package com.calratra.photorecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.calratra.photorecover.APPConfig;
import com.calratra.photorecover.R;
import com.calratra.photorecover.adcontroller.AdController;
import com.calratra.photorecover.adcontroller.BannerLoadListener;
import com.calratra.photorecover.adcontroller.utils.BannerAdManager;
import com.calratra.photorecover.adcontroller.utils.UIUtils;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.ui.bifacial.BifacialView;
import com.calratra.photorecover.utils.PermissionUtils;
import com.calratra.photorecover.utils.ResourceUtils;
import com.calratra.photorecover.utils.SPUtils;
import com.calratra.photorecover.utils.ToastUtils;
import com.calratra.photorecover.viewmodel.ArtificalViewModel;
import com.kongzue.dialog.v2.CustomDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArtificialRestorationActivity extends BaseActivity<ArtificalViewModel> {

    /**
     * Extra key written by startAction and read back in initData.
     */
    public static final String TYPE_EXTRA = "enum_type";

    /**
     * Read from the launching intent in initData. It selects the title and drawables and is
     * forwarded unchanged to PhotoIdentifActivity.
     */
    private PhotoOprType mType;

    /**
     * CAMERA is included because the selector is started with useCamera(true). RxPermissions
     * reports true only if all three are granted.
     */
    private String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    @BindView(R.id.artifical_iv_show)
    BifacialView mIvShow;
    @BindView(R.id.artifical_iv_show1)
    ImageView mIvShow1;
    @BindView(R.id.artifical_iv_show2)
    ImageView mIvShow2;
    @BindView(R.id.artifical_iv_show3)
    ImageView mIvShow3;
    @BindView(R.id.artifical_fl_show1)
    FrameLayout mFlShow1;
    @BindView(R.id.artifical_fl_show2)
    FrameLayout mFlShow2;
    @BindView(R.id.artifical_fl_show3)
    FrameLayout mFlShow3;

    @BindView(R.id.rl_ad)
    RelativeLayout adLayout;
    private BannerAdManager bannerAdManager;
    private BannerLoadListener bannerLoadListener;
    /**
     * Remaining banner reload attempts: three retries after the first failure, counted down in
     * onLoadError.
     */
    private int retryAd = 3;//广告展示失败，重试次数

    /**
     * Filled by the mDatas observer. Each map is read as one entry whose key is the "before"
     * drawable id and whose value is the "after" id. It stays null until the first emission, and
     * updateData ignores taps until then.
     */
    private List<Map<Integer, Integer>> mDataList;

    /**
     * Carried through the intent as a Serializable extra. TYPE_ONLY_SHOW sets only a title and no
     * comparison images.
     */
    public enum PhotoOprType implements Serializable {
        TYPE_BLACK_WHITE, TYPE_ENLARGE, TYPE_SCALE_RECOVER, TYPE_FOG, TYPE_PHOTO_RECOVER, TYPE_ONLY_SHOW
    }

    public static void startAction(Context context, PhotoOprType type) {
        Intent intent = new Intent(context, ArtificialRestorationActivity.class);
        intent.putExtra(TYPE_EXTRA, type);
        context.startActivity(intent);
    }


    /**
     * Request code that onRequestPermissionsResult matches to open the selector.
     */
    private static final int REQUEST_CODE_PER = 0x112;
    /**
     * Request code given to ImageSelector. onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_CAMERA = 0x113;

    /**
     * On a grant, the image selector opens. On denial, a toast asks the user to enable storage
     * access manually.
     */
    private void checkPermission() {

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        requestCamera();
                    } else {
                        ToastUtils.showToast("请手动开启读取存储设备权限");
                    }
                });
    }


    /**
     * Opens a single-image picker with camera capture and preview. The chosen path returns through
     * onActivityResult under REQUEST_CODE_CAMERA.
     */
    public void requestCamera() {
        ImageSelector.builder()
                .useCamera(true)
                .setSingle(true)
                .canPreview(true)
                .start(this, REQUEST_CODE_CAMERA);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_artificial_restoration;
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        String adFullAd = (String) SPUtils.getParam("adFullAd", "");
        // Full-screen ad on entry, gated by the config flag and a non-empty stored id, as on the
        // home screen.
        if (APPConfig.isShowAd()) {
            if (!TextUtils.isEmpty(adFullAd)) {
                AdController.getInstance().showFullAd(this, adFullAd);
            }
        }
        // Banner广告设置
        String adBannerAd = (String) SPUtils.getParam("adBannerAd", "");
        if (APPConfig.isShowAd() && !TextUtils.isEmpty(adBannerAd)) {//需要展示广告的渠道,有广告id再展示
            adLayout.setVisibility(View.VISIBLE);
            // The banner is loaded at screen width, with the same fixed 75 and retry listener used
            // by the home screen.
            int screenWidthInPx = UIUtils.getScreenWidthInPx(this);
            bannerAdManager = new BannerAdManager(this, adLayout);
            bannerLoadListener = new BannerLoadListener() {
                @Override
                public void onLoadFinish() {
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError() {
                    // Retry trace: errors one to three each reload and lower retryAd from 3 to 0.
                    // Later errors only hide the layout.
                    if (retryAd > 0) {
                        //广告加载失败，重试
                        bannerAdManager.loadExpressAd(adBannerAd, screenWidthInPx, 75, bannerLoadListener);
                        retryAd--;
                    }
                    // Hidden on every error, including right after issuing a retry. onLoadFinish
                    // shows it again if the reload succeeds.
                    adLayout.setVisibility(View.GONE);
                }
            };
            bannerAdManager.loadExpressAd(adBannerAd, screenWidthInPx, 75, bannerLoadListener);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        // The type must be read before the switch. The cast matches the value startAction stored
        // under TYPE_EXTRA.
        mType = (PhotoOprType) getIntent().getSerializableExtra(TYPE_EXTRA);
        switch (mType) {
            case TYPE_BLACK_WHITE:
                //黑白照片上色
                setTitleCenterText("黑白照片上色");
                // The left and right drawables are the comparison pair for this type. Only this
                // branch calls mViewModel.getData(), so it is the one that requests the thumbnail
                // samples here.
                mIvShow.setDrawableLeft(getResources().getDrawable(R.mipmap.show_black_1));
                mIvShow.setDrawableRight(getResources().getDrawable(R.mipmap.show_black_0));
                mViewModel.getData();
                break;
            case TYPE_ENLARGE:
                //无损放大照片
                setTitleCenterText("无损放大照片");
                mIvShow.setDrawableLeft(getResources().getDrawable(R.mipmap.show_fangda_1));
                mIvShow.setDrawableRight(getResources().getDrawable(R.mipmap.show_fangda_00));
                break;
            case TYPE_SCALE_RECOVER:
                //拉伸修复
                setTitleCenterText("拉伸图像恢复");
                mIvShow.setDrawableLeft(getResources().getDrawable(R.mipmap.show_lashen_00));
                mIvShow.setDrawableRight(getResources().getDrawable(R.mipmap.show_lashen_1));
                break;
            case TYPE_FOG:
                //模糊照片去雾
                setTitleCenterText("模糊照片去雾");
                mIvShow.setDrawableLeft(getResources().getDrawable(R.mipmap.show_quwu_1));
                mIvShow.setDrawableRight(getResources().getDrawable(R.mipmap.show_quwu_0));
                break;
            case TYPE_PHOTO_RECOVER:
                //图片动漫化
                setTitleCenterText("图片动漫化");
                mIvShow.setDrawableLeft(getResources().getDrawable(R.mipmap.show_ani_1));
                mIvShow.setDrawableRight(getResources().getDrawable(R.mipmap.show_ani_0));
                break;
            case TYPE_ONLY_SHOW:
                //查看图片
                setTitleCenterText("查看图片");
                break;
        }
        // LiveData gives an active observer its current value, so registering after getData()
        // still picks up a value already set.
        mViewModel.mDatas.observe(this, new Observer<List<Map<Integer, Integer>>>() {
            @Override
            public void onChanged(List<Map<Integer, Integer>> maps) {
                mDataList = maps;
            }
        });
    }

    @Override
    protected void onLeftImageClick(View view) {
        // The title bar's left image closes the screen.
        finishThis();
    }

    @OnClick({R.id.artifical_tv_upload, R.id.artifical_iv_show1, R.id.artifical_iv_show2, R.id.artifical_iv_show3})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.artifical_tv_upload:
                //本地照片
                if (PermissionUtils.hasPermissions(this, permissions)) {
                    checkPermission();
                } else {
                    showApplyForPermissions();
                }
                break;
            // The three thumbnails map to list indices 0, 1 and 2. They are highlighted in the
            // same order by updateData.
            case R.id.artifical_iv_show1:
                updateData(0);
                break;
            case R.id.artifical_iv_show2:
                updateData(1);
                break;
            case R.id.artifical_iv_show3:
                updateData(2);
                break;
        }
    }

    CustomDialog customDialog;

    private void showApplyForPermissions() {

        // The confirm-dialog layout is reused, with its texts replaced by a storage-and-camera
        // explanation. Cancel only dismisses the dialog.
        customDialog = CustomDialog.show(this, R.layout.dialog_confirm_destroy_user, (dialog, v) -> {
            TextView confirmTV = v.findViewById(R.id.tv_comfirm);
            TextView title = v.findViewById(R.id.tv_title);
            TextView prompt = v.findViewById(R.id.tv_prompt);
            confirmTV.setText("确定");
            title.setText("权限申请提示");
            prompt.setText("使用软件本功能需要申请存储权限以及相机权限，为了读取您设备的照片进行选择，是否授予权限？");
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> customDialog.doDismiss());
            // Confirm dismisses the dialog before starting the system request.
            v.findViewById(R.id.tv_comfirm).setOnClickListener(view -> {
                customDialog.doDismiss();
                checkPermission();
            });

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only selector results that carry an intent are handled. Because setSingle(true) is set,
        // the first entry of select_result is the one chosen image.
        if (requestCode == REQUEST_CODE_CAMERA && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            PhotoIdentifActivity.startAction(mActivity, images.get(0), mType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for REQUEST_CODE_PER opens the selector directly.
        if (requestCode == REQUEST_CODE_PER) {
            requestCamera();
        }
    }

    /**
     * index must be below mDataList.size(). For example, a map {A → B} sets drawable A on the left
     * and B on the right. Then only the tapped frame gets the green rounded background, and the
     * other two are cleared to null.
     */
    private void updateData(int index) {
        if (mDataList == null) return;
        Map<Integer, Integer> sample = mDataList.get(index);
        int after = sample.values().iterator().next();
        int before = sample.keySet().iterator().next();

        mIvShow.setDrawableLeft(getResources().getDrawable(before));
        mIvShow.setDrawableRight(getResources().getDrawable(after));
        mFlShow1.setBackground(index == 0 ? ResourceUtils.getDrawable(R.drawable.shape_green_radius_14) : null);
        mFlShow2.setBackground(index == 1 ? ResourceUtils.getDrawable(R.drawable.shape_green_radius_14) : null);
        mFlShow3.setBackground(index == 2 ? ResourceUtils.getDrawable(R.drawable.shape_green_radius_14) : null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner only if initData created one.
        if (bannerAdManager != null) {
            bannerAdManager.onDestroy();
        }
    }
}
