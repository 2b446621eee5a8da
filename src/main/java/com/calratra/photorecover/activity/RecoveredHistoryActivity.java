/*
 * Lists the photos recovered so far in a four-column grid. The view model's LiveData fills a list
 * that the adapter shares by reference. A tap and the enlarge button both open the photo in
 * PhotoDisplayActivity with selection turned off. The image cache is closed when the screen is
 * destroyed.
 */
package com.calratra.photorecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.calratra.photorecover.R;
import com.calratra.photorecover.adapter.PhotoRecoveryAdapter;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.imagestore.ScannResult;
import com.calratra.photorecover.imagestore.imagefetcher.ImageFetcher;
import com.calratra.photorecover.imagestore.imagefetcher.ImageFetcherUtils;
import com.calratra.photorecover.utils.RecyclerViewUtils;
import com.calratra.photorecover.viewmodel.PhotoRecoveryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos recovered so far; a tap or the enlarge button shows one full size (nothing is selected here).
 */
public class RecoveredHistoryActivity extends BaseActivity<PhotoRecoveryViewModel> {

    /**
     * The same list object is handed to the adapter, so it is refilled in place and never
     * replaced.
     */
    private final List<ScannResult> mList = new ArrayList<>();
    private ImageFetcher mImageFetcher;
    private PhotoRecoveryAdapter mAdapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_recovered_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleCenterText("已导出的照片");
        RecyclerView recyclerView = findViewById(R.id.history_rv_data);
        // Four columns per row.
        RecyclerViewUtils.initGrid(this, recyclerView, 4);
        mImageFetcher = ImageFetcherUtils.getImageFetcher(this);
        mAdapter = new PhotoRecoveryAdapter(mList, mImageFetcher);
        mAdapter.setClickListener(new PhotoRecoveryAdapter.OnItemClickListener() {
            @Override
            public void extension(int position, ScannResult data) {
                // false hides the check mark on the display screen.
                PhotoDisplayActivity.startAction(mActivity, position, data, false);
            }

            @Override
            public void select(int position, ScannResult data) {
                // The adapter has already flipped the flag before calling select. Forcing it back
                // to false leaves nothing selected, so a tap acts like enlarge.
                data.setSelect(false);
                extension(position, data);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initViewModel() {
        // Each emission replaces the whole contents and redraws every cell.
        mViewModel.queryRecoveryResultData().observe(this, list -> {
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy, once the grid no longer loads images.
        mImageFetcher.closeCache();
    }

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, RecoveredHistoryActivity.class));
    }
}
