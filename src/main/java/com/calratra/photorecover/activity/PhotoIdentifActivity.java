/*
 * Shows the photo at a given path under the title of a PhotoOprType. startAction puts the path and
 * the type into the Intent. initData looks up the title by the type's ordinal and decodes the file
 * into the image view.
 */
package com.calratra.photorecover.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.lifecycle.ViewModel;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity;

/**
 * Shows the photo chosen for an operation, under the operation's title.
 */
public class PhotoIdentifActivity extends BaseActivity<ViewModel> {

    /**
     * Titles in the order of ArtificialRestorationActivity.PhotoOprType.
     */
    private static final String[] TITLES = {"黑白照片上色", "无损放大照片", "拉伸图像恢复", "模糊照片去雾", "图片动漫化", "查看图片"};

    /**
     * The type travels as a serializable enum under the key that ArtificialRestorationActivity
     * defines.
     */
    public static void startAction(Context context, String path, ArtificialRestorationActivity.PhotoOprType type) {
        Intent intent = new Intent(context, PhotoIdentifActivity.class);
        intent.putExtra("path", path);
        intent.putExtra(ArtificialRestorationActivity.TYPE_EXTRA, type);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_photo_identif;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    protected void initData() {
        // The type extra must be present; it is read back with the same key that startAction used.
        ArtificialRestorationActivity.PhotoOprType type = (ArtificialRestorationActivity.PhotoOprType) getIntent().getSerializableExtra(ArtificialRestorationActivity.TYPE_EXTRA);
        // For example, a type with ordinal 0 gives the first title and ordinal 5 gives the last.
        setTitleCenterText(TITLES[type.ordinal()]);
        ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
