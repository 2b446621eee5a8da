/*
 * Binds PhotoRecoveryActivity's views. It fills seven target fields, then routes taps on two views
 * to target.onViewClicked through debouncing listeners. The constructor lets the base binding run
 * first. unbind clears the fields and listeners, and it may run only once.
 */
package com.calratra.photorecover.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.calratra.photorecover.ui.CheckImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity_ViewBinding;

public class PhotoRecoveryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PhotoRecoveryActivity target;

  /**
   * The tv_recovery view is also stored in mTvScanFileLength; this field exists so that unbind can
   * detach its listener.
   */
  private View tvRecoveryView;

  /**
   * This button has no target field, so this is its only reference.
   */
  private View resumeImmediatelyView;

  public PhotoRecoveryActivity_ViewBinding(PhotoRecoveryActivity target) {
    // Uses the window's decor view as the root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoRecoveryActivity_ViewBinding(final PhotoRecoveryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.recovery_rv_data, "field 'mRvData'", RecyclerView.class);
    target.mTvExtractNum = Utils.findRequiredViewAsType(source, R.id.recovery_tv_extract_num, "field 'mTvExtractNum'", TextView.class);
    // This field and the click source below come from the same tv_recovery id, so one TextView
    // shows text and takes taps.
    target.mTvScanFileLength = Utils.findRequiredViewAsType(source, R.id.tv_recovery, "field 'mTvScanFileLength'", TextView.class);
    target.mTvScanNum = Utils.findRequiredViewAsType(source, R.id.recovery_tv_scan_num, "field 'mTvScanNum'", TextView.class);
    target.mIvProgress = Utils.findRequiredViewAsType(source, R.id.recovery_iv_progress, "field 'mIvProgress'", ImageView.class);
    // The select-all mark is a CheckImageView; a view of another type at this id throws here.
    target.mCbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_all_select, "field 'mCbAllSelect'", CheckImageView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'adLayout'", RelativeLayout.class);
    // findRequiredView throws if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_recovery, "method 'onViewClicked'");
    tvRecoveryView = view;
    // The listener is debounced, so a quick second tap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both sources call one onViewClicked, which must branch on the view id.
    view = Utils.findRequiredView(source, R.id.recovery_tv_resume_immediately, "method 'onViewClicked'");
    resumeImmediatelyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoRecoveryActivity target = this.target;
    // A second unbind fails here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvData = null;
    target.mTvExtractNum = null;
    target.mTvScanFileLength = null;
    target.mTvScanNum = null;
    target.mIvProgress = null;
    target.mCbAllSelect = null;
    target.adLayout = null;

    // Removing the listeners drops their references to the activity.
    tvRecoveryView.setOnClickListener(null);
    tvRecoveryView = null;
    resumeImmediatelyView.setOnClickListener(null);
    resumeImmediatelyView = null;

    // The base binding clears its own views last.
    super.unbind();
  }
}
