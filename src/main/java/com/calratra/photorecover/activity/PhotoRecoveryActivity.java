/*
 * Runs a photo-scanning screen. It asks for storage permissions through RxPermissions, passes an
 * ImageFilter built from the chosen size range to the view model, and shows each result in a
 * four-column grid as the view model's LiveData reports it. Selection is tracked in three places
 * that the code keeps in step: the ScannResult flags the adapter draws, the view model's select
 * map keyed by grid position, and a Boolean tag on the all-select checkbox. When the result
 * observer sees mUpload set, uploadPhoto stops the scan and later starts recovery or opens the
 * member center. Ads load in initData only when configured.
 */
package com.calratra.photorecover.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calratra.photorecover.APPConfig;
import com.calratra.photorecover.R;
import com.calratra.photorecover.adapter.PhotoRecoveryAdapter;
import com.calratra.photorecover.adcontroller.AdController;
import com.calratra.photorecover.adcontroller.BannerLoadListener;
import com.calratra.photorecover.adcontroller.utils.BannerAdManager;
import com.calratra.photorecover.adcontroller.utils.UIUtils;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.event.PayTradeEvent;
import com.calratra.photorecover.imagestore.ScannResult;
import com.calratra.photorecover.imagestore.filter.ImageFilter;
import com.calratra.photorecover.imagestore.imagefetcher.ImageFetcher;
import com.calratra.photorecover.imagestore.imagefetcher.ImageFetcherUtils;
import com.calratra.photorecover.ui.CheckImageView;
import com.calratra.photorecover.utils.RecyclerViewUtils;
import com.calratra.photorecover.utils.ResourceUtils;
import com.calratra.photorecover.utils.SPUtils;
import com.calratra.photorecover.utils.ToastUtils;
import com.calratra.photorecover.utils.ViewUtils;
import com.calratra.photorecover.viewmodel.PhotoRecoveryViewModel;
import com.calratra.photorecover.viewmodel.ScannResultLiveData;
import com.calratra.photorecover.widget.FileSizeDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view model type comes from BaseActivity, which also supplies mViewModel, mActivity and the
 * title-bar callbacks overridden below.
 */
public class PhotoRecoveryActivity extends BaseActivity<PhotoRecoveryViewModel> {

    @BindView(R.id.recovery_rv_data)
    RecyclerView mRvData;
    @BindView(R.id.recovery_tv_extract_num)
    TextView mTvExtractNum;
    @BindView(R.id.tv_recovery)
    TextView mTvScanFileLength;
    @BindView(R.id.recovery_tv_scan_num)
    TextView mTvScanNum;
    @BindView(R.id.recovery_iv_progress)
    ImageView mIvProgress;
    /**
     * Its tag holds the all-selected flag as a Boolean; initView seeds it with false so the
     * unboxing casts in the listeners and observers never meet a missing tag.
     */
    @BindView(R.id.cb_all_select)
    CheckImageView mCbAllSelect;
    @BindView(R.id.rl_ad)
    RelativeLayout adLayout;
    /**
     * Paused while the grid scrolls, flushed in onPause and closed in onDestroy.
     */
    private ImageFetcher mImageFetcher;
    /**
     * Both permissions are requested together; RxPermissions emits true only when every one of
     * them is granted.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PhotoRecoveryAdapter mAdapter;
    /**
     * The same list instance backs the adapter and is mutated in place with per-position
     * notifications, so an index here matches the key used in the view model's select map.
     */
    private List<ScannResult> mList;
    private FileSizeDialog dialog;
    /**
     * A shared instance that each size choice mutates in place; only sizeType and the bound it
     * names are rewritten, so the other bound keeps whatever value an earlier choice left.
     */
    private ImageFilter imageFilter;
    /**
     * Index of the dialog's radio option (0 to 5), handed back to the dialog in showDialog so it
     * reopens on the current choice.
     */
    private int fileSizeType = 0;
    /**
     * Created while the activity is built on the main thread, so delayed tasks posted here run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private BannerAdManager bannerAdManager;
    private BannerLoadListener bannerLoadListener;
    /**
     * Budget of banner reloads after load errors; each retry spends one, so at most three reloads
     * are attempted.
     */
    private int retryAd = 3;

    @Override
    protected int layoutId() {
        return R.layout.activity_photo_recovery;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleRightTextVisibility(View.VISIBLE);
        setTitleLeftImage(R.mipmap.ic_back_black);
        setTitleCenterTextColor(ResourceUtils.getColor(R.color.coclr_black_191d33));
        setTitleRightTextColor(ResourceUtils.getColor(R.color.coclr_black_191d33));
        setTitleCenterText("照片深度查找");
        setTitleRightText("已导出");
        // Four columns per row.
        RecyclerViewUtils.initGrid(this, mRvData, 4);
        mImageFetcher = ImageFetcherUtils.getImageFetcher(mActivity);
        mList = new ArrayList<>();
        mAdapter = new PhotoRecoveryAdapter(mList, mImageFetcher);
        mRvData.setAdapter(mAdapter);
        mCbAllSelect.setTag(false);
        dialog = new FileSizeDialog(this);
        imageFilter = ImageFilter.getInstance();
        // Only a starting value; initData switches the filter to a 20K floor before the first
        // scan.
        imageFilter.sizeType = "ceiling";
        dialog.setOnDialogItemSelectListener(new FileSizeDialog.OnDialogItemSelectListener() {
            @Override
            public void onSelected(int type) {

                // Sizes are set in bytes: 20 * 1024 = 20480 for the 20K options, 500 * 1024 =
                // 512000 and 1024 * 1024 = 1048576 for the larger floors.
                switch (type) {
                    case 0:
                        fileSizeType = 0;
                        mTvScanFileLength.setText("全部");
                        imageFilter.sizeType = "all";
                        checkPermission(imageFilter);
                        break;
                    case 1:
                        //20K 以下
                        mViewModel.setMaxFileLength(20 * 1024);
                        fileSizeType = 1;
                        imageFilter.sizeType = "ceiling";
                        mTvScanFileLength.setText("小于20K");
                        imageFilter.ceilingValue = 20 * 1024;
                        checkPermission(imageFilter);
                        break;
                    case 2:
                        //20K以上
                        fileSizeType = 2;
                        mTvScanFileLength.setText("大于20K");
                        imageFilter.sizeType = "floor";
                        imageFilter.floorValue = 20 * 1024;
                        checkPermission(imageFilter);
                        break;
                    case 3:
                        //500K 以上
                        fileSizeType = 3;
                        mTvScanFileLength.setText("大于500K");
                        imageFilter.sizeType = "floor";
                        imageFilter.floorValue = 500 * 1024;
                        checkPermission(imageFilter);
                        break;
                    case 4:
                        //1M 以上
                        fileSizeType = 4;
                        mTvScanFileLength.setText("大于1M");
                        imageFilter.sizeType = "floor";
                        imageFilter.floorValue = 1024 * 1024;
                        checkPermission(imageFilter);
                        break;
                    case 5:
                        fileSizeType = 5;
                        // Unlike the other options, no scan starts here; it waits until the custom
                        // dialog reports a range.
                        CustomFilterSizeDialog customSizeDialog = CustomFilterSizeDialog.createInstance(getSupportFragmentManager());
                        customSizeDialog.setSelectListener((min, max) -> {
                            // The dialog reports sizes in KB, with -1 meaning unset. For example,
                            // min 50 and max 300 give a floor of 51200 and a ceiling of 307200
                            // bytes. The last branch runs whenever min is -1.
                            if (min != -1 && max != -1) {
                                imageFilter.sizeType = "ceiling_and_floor";
                                imageFilter.floorValue = min * 1024;
                                imageFilter.ceilingValue = max * 1024;
                                mTvScanFileLength.setText("大于" + min + "KB，小于" + max + "KB");
                            } else if (min != -1) {
                                imageFilter.sizeType = "floor";
                                imageFilter.floorValue = min * 1024;
                                mTvScanFileLength.setText("大于" + min + "KB");
                            } else {
                                imageFilter.sizeType = "ceiling";
                                imageFilter.ceilingValue = max * 1024;
                                mTvScanFileLength.setText("小于" + max + "KB");
                            }
                            customSizeDialog.dismiss();
                            checkPermission(imageFilter);
                        });
                        break;
                }

            }
        });
        initListener();
    }

    /**
     * Must run after initView creates mAdapter, since it registers the item listener on it.
     */
    private void initListener() {
        mRvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the grid is dragged or flinging and resumed when
                // it is idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 拖动滚动条停止；或RecyclerView在滚动边界停止
                        mImageFetcher.setPauseWork(false);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //稍微一滑动
                        mImageFetcher.setPauseWork(true);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //快速滑动
                        mImageFetcher.setPauseWork(true);
                        break;
                }
            }
        });
        mAdapter.setClickListener(new PhotoRecoveryAdapter.OnItemClickListener() {
            @Override
            public void extension(int position, ScannResult data) {
                //跳转图片放大
                PhotoDisplayActivity.startAction(mActivity, position, data, true);
            }

            @Override
            public void select(int position, ScannResult data) {
                // Picking a single item clears the all-select flag and checkbox but leaves other
                // items selected, then records this item in the view model's map under its grid
                // position.
                if ((Boolean) mCbAllSelect.getTag()) {
                    mCbAllSelect.setTag(false);
                    mCbAllSelect.changeStatus(false);
                }
                mViewModel.getScannResult().addSelect(position, data);
            }
        });
        mCbAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When switching off, the view model's map is emptied here, because selectAll(2)
                // only resets item flags. When switching on, selectAll(1) adds each item to the
                // map itself.
                boolean isSelect = (Boolean) mCbAllSelect.getTag();
                isSelect = !isSelect;
                mCbAllSelect.setTag(isSelect);
                mCbAllSelect.changeStatus(isSelect);
                if (!isSelect) {
                    mViewModel.getScannResult().removeAllSelect();
                }
                int type = isSelect ? 1 : 2;
                selectAll(type);
            }
        });

    }

    /**
     * Code 1 selects and code 2 deselects; any other value does nothing. Only items whose flag
     * differs from the target are touched and redrawn.
     */
    public void selectAll(int isSelect) {
        List<ScannResult> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ScannResult result = data.get(i);
            if (isSelect == 1 && !result.isSelect()) {
                result.setSelect(true);
                mViewModel.getScannResult().addSelect(i, result);
                mAdapter.notifyItemChanged(i);
            } else if (isSelect == 2 && result.isSelect()) {
                result.setSelect(false);
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.flushCache();
    }

    /**
     * Starts the unfiltered scan together with the spinner animation once both permissions are
     * granted.
     */
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions).subscribe((aBoolean -> {
            if (aBoolean) {
                startScanPhoto();
            } else {
                ToastUtils.showToast("请手动开启读取存储设备权限");
            }
        }));
    }

    @Override
    protected void initData() {
        // Ad ids come from SPUtils with an empty default, and an empty id skips that ad.
        String fullId = (String) SPUtils.getParam("adFullAd", "");
        if (APPConfig.isShowAd() && !TextUtils.isEmpty(fullId)) {
            AdController.getInstance().showFullAd(this, fullId);
        }

        String bannerId = (String) SPUtils.getParam("adBannerAd", "");
        if (APPConfig.isShowAd() && !TextUtils.isEmpty(bannerId)) {
            adLayout.setVisibility(View.VISIBLE);
            final int screenWidthInPx = UIUtils.getScreenWidthInPx(this);
            bannerAdManager = new BannerAdManager(this, adLayout);//这里传入banner ad 容器的
            // After each load error the banner is hidden and, while retryAd is above zero,
            // reloaded with the same id, screen width and height 75. onLoadFinish shows it again.
            // For example, after three failures retryAd reaches 0, and a fourth error only hides
            // the layout.
            bannerLoadListener = new BannerLoadListener() {
                @Override
                public void onLoadFinish() {
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError() {
                    if (retryAd > 0) {
                        bannerAdManager.loadExpressAd(bannerId, screenWidthInPx, 75, bannerLoadListener);
                        retryAd--;
                    }
                    adLayout.setVisibility(View.GONE);
                }
            };
            bannerAdManager.loadExpressAd(bannerId, screenWidthInPx, 75, bannerLoadListener);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        // The first scan uses a 20K floor, matching radio index 2, and also sets the view model's
        // own length bounds.
        mViewModel.setMaxFileLength(-1);
        mViewModel.setMinFileLength(20 * 1024);
        fileSizeType = 2;
        mTvScanFileLength.setText("大于20K");
        imageFilter.sizeType = "floor";
        imageFilter.floorValue = 20 * 1024;
        checkPermission(imageFilter);
    }

    private void startScanPhoto() {
        ViewUtils.setRotateAnim(mActivity, mIvProgress);
        mViewModel.startScanImage();
    }

    /**
     * Starts no spinner itself; the startScann observer starts it when the view model reports that
     * a scan began.
     */
    private void startScanPhoto(ImageFilter filter) {
        mViewModel.startScanImage(filter);
    }


    /**
     * A new RxPermissions request is made on each call. When a permission is denied a toast is
     * shown and no scan starts.
     */
    private void checkPermission(ImageFilter filter) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions).subscribe((aBoolean -> {
            if (aBoolean) {
                startScanPhoto(filter);
            } else {
                ToastUtils.showToast("请手动开启读取存储设备权限");
            }
        }));
    }

    @Override
    protected void initViewModel() {
        mViewModel.queryRecoveryResultData().observe(this, new Observer<List<ScannResult>>() {
            @Override
            public void onChanged(List<ScannResult> scannResults) {
                // An empty or null result list leaves the previous count on screen.
                if (scannResults != null && !scannResults.isEmpty()) {
                    mTvExtractNum.setText(scannResults.size() + "个");
                }
            }
        });
        //扫描发现图片，添加show 一页图片
        mViewModel.getScannResult().observe(this, new Observer<ScannResultLiveData>() {
            @Override
            public void onChanged(ScannResultLiveData liveData) {
                // Three cases. With mUpload set, an item is replaced first if a display update is
                // pending, and then recovery begins. A display update alone replaces the item at
                // mDisplayIndex, resets all-select and tells the view model it was handled. Any
                // other change appends only the final element of the view model's list as a new
                // grid item.
                if (!liveData.getmList().isEmpty()) {
                    if (liveData.mUpload) {
                        if (liveData.mDisplayIndex != -1 && liveData.mDisplayData != null) {
                            mCbAllSelect.setTag(false);
                            mCbAllSelect.changeStatus(false);
                            mList.set(liveData.mDisplayIndex, liveData.mDisplayData);
                            mAdapter.notifyItemChanged(liveData.mDisplayIndex);
                            mViewModel.getScannResult().handleFinish();
                        }
                        uploadPhoto();
                    } else {
                        if (liveData.mDisplayIndex != -1 && liveData.mDisplayData != null) {
                            mCbAllSelect.setTag(false);
                            mCbAllSelect.changeStatus(false);
                            mList.set(liveData.mDisplayIndex, liveData.mDisplayData);
                            mAdapter.notifyItemChanged(liveData.mDisplayIndex);
                            mViewModel.getScannResult().handleFinish();
                        } else {
                            ScannResult result = liveData.getmList().get(liveData.getmList().size() - 1);
                            // The position is taken before the add. With 10 items shown, the new
                            // one gets position 10, used both as its select-map key and for
                            // notifyItemInserted.
                            int position = mList.size();
                            // While all-select is on, each newly found photo joins the selection
                            // immediately.
                            if ((Boolean) mCbAllSelect.getTag()) {
                                result.setSelect(true);
                                mViewModel.getScannResult().addSelect(position, result);
                            }
                            mList.add(result);
                            mTvScanNum.setText(mList.size() + "个");
                            mAdapter.notifyItemInserted(position);
                        }

                    }
                }
            }
        });
        mViewModel.getFinishScann().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The spinner stops only on a true value.
                if (aBoolean) {
                    mIvProgress.clearAnimation();
                }
            }
        });

        mViewModel.getFinishRecovery().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Clears the flag of each selected item whose key still lies inside mList, skips
                // keys outside it, then empties the map whatever value was posted.
                Map<Integer, ScannResult> selectList = mViewModel.getScannResult().getmSelectList();
                if (!selectList.isEmpty()) {
                    for (Map.Entry<Integer, ScannResult> entry : selectList.entrySet()) {
                        Integer key = entry.getKey();
                        if (key >= 0 && key < mList.size()) {
                            mList.get(key).setSelect(false);
                            mAdapter.notifyItemChanged(key);
                        }
                    }
                }
                mViewModel.getScannResult().removeAllSelect();
            }
        });

        // A new scan restarts the spinner, empties the grid and scrolls back to the top.
        mViewModel.getStartScann().observe(this, aBoolean -> {
            if (aBoolean) {
                ViewUtils.setRotateAnim(mActivity, mIvProgress);
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mRvData.scrollTo(0, 0);
            }
        });
    }

    /**
     * Stops the scan and clears mUpload so that the next result notification does not start
     * recovery again. After 500 ms it checks the selection: an empty one shows a toast, paid mode
     * without VIP opens the member center, and anything else starts recovery.
     */
    private void uploadPhoto() {
        mViewModel.stopScan();
        mViewModel.getScannResult().mUpload = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewModel.getScannResult().getSelectResult().isEmpty()) {
                    ToastUtils.showToast("请选择需要恢复的照片");
                    return;
                }
                if (APPConfig.isChargeHf() && !APPConfig.isVip()) {
                    MemberCenterActivity.startAction(mActivity);
                } else {
                    mViewModel.startRecover(mActivity);
                }
            }
        }, 500);

    }

    @Override
    protected void onLeftImageClick(View v) {
        // Besides finishing, this stops the spinner and the scan; the back key stops the scan
        // only.
        mIvProgress.clearAnimation();
        mViewModel.stopScan();
        finishThis();
    }

    @Override
    public void onBackPressed() {
        mViewModel.stopScan();
        super.onBackPressed();
    }

    @Override
    protected void onRightTextClick(View v) {
        RecoveredHistoryActivity.startAction(mActivity);
    }

    @Override
    protected void onDestroy() {
        // The image cache is closed after the base teardown, and the banner is released only when
        // initData created it.
        mIvProgress.clearAnimation();
        super.onDestroy();
        mImageFetcher.closeCache();
        if (bannerAdManager != null) {
            bannerAdManager.onDestroy();
        }
    }

    /**
     * Delivered on the main thread; after a successful payment, recovery resumes under the same
     * condition uploadPhoto uses to start it directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payEvent(PayTradeEvent payTradeEvent) {
        if (payTradeEvent.isSuccessFlag()) {
            if (!APPConfig.isChargeHf() || APPConfig.isVip()) {
                mViewModel.startRecover(mActivity);
            }
        }
    }

    @OnClick({R.id.tv_recovery, R.id.recovery_tv_resume_immediately})
    void onViewClicked(View view) {
        // tv_recovery is the same view as mTvScanFileLength, so tapping the size label opens the
        // size dialog.
        switch (view.getId()) {
            case R.id.recovery_tv_resume_immediately:
                mViewModel.getScannResult().refreshUpload();
                break;
            case R.id.tv_recovery:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        // The running scan stops before the dialog opens; a new choice starts a fresh scan.
        mViewModel.stopScan();
        dialog.setSelectRadio(fileSizeType);
        dialog.show();
    }

    /**
     * Needs no extras; the screen sets up its own default filter in initData.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, PhotoRecoveryActivity.class));
    }
}
