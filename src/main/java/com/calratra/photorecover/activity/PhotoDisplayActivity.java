/*
 * Shows one scanned photo at screen width, titled with its file name. The photo and its grid
 * position arrive as Intent extras. When canSelect is set, a check mark toggles the photo's
 * selection and pushes the changed item back to ScannResultLiveData with its position, since the
 * object here is a copy made through the Intent. The image cache is closed when the screen is
 * destroyed.
 */
package com.calratra.photorecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity;
import com.calratra.photorecover.imagestore.ScannResult;
import com.calratra.photorecover.imagestore.imagefetcher.ImageFetcher;
import com.calratra.photorecover.ui.CheckImageView;
import com.calratra.photorecover.viewmodel.ScannResultLiveData;

import java.io.File;

/**
 * One photo at screen size; with canSelect, a mark that selects it in the grid it came from.
 */
public class PhotoDisplayActivity extends BaseActivity<ViewModel> {

    /**
     * Created in initView and closed in onDestroy.
     */
    private ImageFetcher mImageFetcher;

    @Override
    protected int layoutId() {
        return R.layout.activity_photo_display;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // -1 when the extra is absent; it is passed on unchanged to updateDisplay.
        int position = getIntent().getIntExtra("position", -1);
        // The data extra is required; its path gives both the title and the image.
        ScannResult data = (ScannResult) getIntent().getSerializableExtra("data");
        setTitleCenterText(new File(data.getPath()).getName());
        // Sizes the decode to the screen width in pixels.
        mImageFetcher = new ImageFetcher(this, getResources().getDisplayMetrics().widthPixels);
        mImageFetcher.loadImage(data.getPath(), findViewById(R.id.display_iv_photo));
        CheckImageView check = findViewById(R.id.display_iv_check);
        // The mark starts in the item's current state, even while it is hidden.
        check.changeStatus(data.isSelect());
        // Defaults to hidden, so callers must ask for selection on purpose.
        check.setVisibility(getIntent().getBooleanExtra("canSelect", false) ? View.VISIBLE : View.GONE);
        check.setOnClickListener(v -> {
            data.setSelect(!data.isSelect());
            check.changeStatus(data.isSelect());
            // Intent extras are serialized, so the grid's list holds a different object. Without
            // this call the toggle would not reach the grid.
            ScannResultLiveData.getInstance().updateDisplay(position, data);
        });
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, when the screen no longer loads images.
        mImageFetcher.closeCache();
    }

    public static void startAction(Context context, int position, ScannResult data, boolean canSelect) {
        context.startActivity(new Intent(context, PhotoDisplayActivity.class)
                .putExtra("position", position)
                .putExtra("data", data)
                .putExtra("canSelect", canSelect));
    }
}
