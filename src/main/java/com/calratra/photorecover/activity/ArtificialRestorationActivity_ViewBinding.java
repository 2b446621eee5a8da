/*
 * Binds ArtificialRestorationActivity's views. It fills eight target fields and routes taps on
 * four views to target.onViewClicked. The constructor lets the base binding run first, and unbind
 * clears fields and listeners in the reverse roles. Each click source is kept in its own field so
 * that unbind can remove its listener.
 */
package com.calratra.photorecover.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.calratra.photorecover.ui.bifacial.BifacialView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity_ViewBinding;

public class ArtificialRestorationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ArtificialRestorationActivity target;

  /**
   * The upload button has no target field, so this field is its only reference.
   */
  private View uploadView;

  private View show1View;

  private View show2View;

  private View show3View;

  public ArtificialRestorationActivity_ViewBinding(ArtificialRestorationActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ArtificialRestorationActivity_ViewBinding(final ArtificialRestorationActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The main preview is a BifacialView; a layout with another view type at this id fails the
    // cast check and throws.
    target.mIvShow = Utils.findRequiredViewAsType(source, R.id.artifical_iv_show, "field 'mIvShow'", BifacialView.class);
    // The three thumbnails are bound both as fields here and as click sources below, so one view
    // serves both roles.
    target.mIvShow1 = Utils.findRequiredViewAsType(source, R.id.artifical_iv_show1, "field 'mIvShow1'", ImageView.class);
    target.mIvShow2 = Utils.findRequiredViewAsType(source, R.id.artifical_iv_show2, "field 'mIvShow2'", ImageView.class);
    target.mIvShow3 = Utils.findRequiredViewAsType(source, R.id.artifical_iv_show3, "field 'mIvShow3'", ImageView.class);
    // The frames around the thumbnails are fields only; taps on them are not routed.
    target.mFlShow1 = Utils.findRequiredViewAsType(source, R.id.artifical_fl_show1, "field 'mFlShow1'", FrameLayout.class);
    target.mFlShow2 = Utils.findRequiredViewAsType(source, R.id.artifical_fl_show2, "field 'mFlShow2'", FrameLayout.class);
    target.mFlShow3 = Utils.findRequiredViewAsType(source, R.id.artifical_fl_show3, "field 'mFlShow3'", FrameLayout.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'adLayout'", RelativeLayout.class);
    // findRequiredView throws if the id is missing, so each click source must exist in the layout.
    view = Utils.findRequiredView(source, R.id.artifical_tv_upload, "method 'onViewClicked'");
    uploadView = view;
    // Each listener is debounced, so a quick second tap on the same view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the same view as mIvShow1, looked up a second time to attach its listener.
    view = Utils.findRequiredView(source, R.id.artifical_iv_show1, "method 'onViewClicked'");
    show1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the same view as mIvShow2.
    view = Utils.findRequiredView(source, R.id.artifical_iv_show2, "method 'onViewClicked'");
    show2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the same view as mIvShow3.
    view = Utils.findRequiredView(source, R.id.artifical_iv_show3, "method 'onViewClicked'");
    show3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four sources call one onViewClicked, which must branch on the view id.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ArtificialRestorationActivity target = this.target;
    // Guards against a second unbind; the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a re-entrant unbind fails at the check above.
    this.target = null;

    target.mIvShow = null;
    target.mIvShow1 = null;
    target.mIvShow2 = null;
    target.mIvShow3 = null;
    target.mFlShow1 = null;
    target.mFlShow2 = null;
    target.mFlShow3 = null;
    target.adLayout = null;

    // Detaching the listeners drops their reference to the target, so the view tree no longer
    // holds the activity through them.
    uploadView.setOnClickListener(null);
    uploadView = null;
    show1View.setOnClickListener(null);
    show1View = null;
    show2View.setOnClickListener(null);
    show2View = null;
    show3View.setOnClickListener(null);
    show3View = null;

    // The base binding clears its own views last.
    super.unbind();
  }
}
