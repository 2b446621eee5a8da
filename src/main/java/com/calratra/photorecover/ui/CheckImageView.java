/*
 * An ImageView that shows the platform's checked or unchecked checkbox image.
 */
package com.calratra.photorecover.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A selection mark: shows the checked or the unchecked image.
 */
public class CheckImageView extends ImageView {

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unchecked, so the view has an image before the first changeStatus call.
        changeStatus(false);
    }

    public void changeStatus(boolean checked) {
        setImageResource(checked ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }
}
