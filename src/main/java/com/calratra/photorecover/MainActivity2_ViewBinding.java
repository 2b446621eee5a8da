/*
 * Binds MainActivity2's views. The constructor first lets the base binding run, then looks up two
 * required views into the target's fields and routes taps on two more views to target.onClick
 * through debouncing listeners. unbind undoes every step, and it may run only once.
 */
package com.calratra.photorecover;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity_ViewBinding;

public class MainActivity2_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity2 target;

  /**
   * Kept so that unbind can detach the listener; the target has no field for this view.
   */
  private View ivSettingView;

  private View tvMainOrderView;

  public MainActivity2_ViewBinding(MainActivity2 target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity2_ViewBinding(final MainActivity2 target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks the id or the view has another type; the quoted text names the
    // field in that error.
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'adLayout'", RelativeLayout.class);
    target.mMainRV = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mMainRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClick'");
    ivSettingView = view;
    // The debouncing listener drops a rapid repeat tap, so onClick is not run twice for one double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both click sources call the same onClick, which must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_main_order, "method 'onClick'");
    tvMainOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity2 target = this.target;
    // A second unbind fails here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adLayout = null;
    target.mMainRV = null;

    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    tvMainOrderView.setOnClickListener(null);
    tvMainOrderView = null;

    // Runs last, so the base binding clears its own views after this class has cleared the views
    // it added.
    super.unbind();
  }
}
