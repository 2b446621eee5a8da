/*
 * Binds RegisteredActivity2's five view fields and its tv_login click handler from a root view,
 * and undoes both in unbind. The constructor must run before the activity touches those fields,
 * and unbind may be called only once.
 */
package com.calratra.photorecover.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calratra.photorecover.R;
import com.calratra.photorecover.base.BaseActivity_ViewBinding;

public class RegisteredActivity2_ViewBinding extends BaseActivity_ViewBinding {
  private RegisteredActivity2 target;

  private View tvLoginView;

  /**
   * With no explicit root, lookups search the whole window through its decor view.
   */
  public RegisteredActivity2_ViewBinding(RegisteredActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisteredActivity2_ViewBinding(final RegisteredActivity2 target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, so layout mismatches surface at bind time rather than on first use.
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPwd'", EditText.class);
    target.mCbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mCbAgree'", CheckBox.class);
    target.tvReadProtocol = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tvReadProtocol'", TextView.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.register_ll_root, "field 'mLlRoot'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    tvLoginView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so one burst of taps
    // leads to one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisteredActivity2 target = this.target;
    // A second unbind finds target already null and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAccount = null;
    target.mEtPwd = null;
    target.mCbAgree = null;
    target.tvReadProtocol = null;
    target.mLlRoot = null;

    // The listener captures the activity, so it is removed to stop the view keeping the activity
    // reachable.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;

    super.unbind();
  }
}
