/*
 * Butter Knife binding for BaseActivity's title bar. The constructor looks up the three title
 * views by id and wires the left image to onLeftImageClick and the right text to onRightTextClick.
 * Any lookup may find nothing, so listeners are set only on views that exist. unbind clears the
 * fields and listeners, and may be called only once.
 */
package com.calratra.photorecover.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calratra.photorecover.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View titleLeftView;

  private View titleRightView;

  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitleCenter = source.findViewById(R.id.title_tv_center);
    view = source.findViewById(R.id.title_iv_left);
    target.mIvTitleLeft = (ImageView) view;
    titleLeftView = view;
    if (view != null) {
      // The debouncing listener keeps rapid repeat taps from firing the handler more than once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLeftImageClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.title_tv_right);
    target.mTvTitleRight = (TextView) view;
    titleRightView = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRightTextClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleLeft = null;
    target.mTvTitleCenter = null;
    target.mTvTitleRight = null;

    if (titleLeftView != null) {
      titleLeftView.setOnClickListener(null);
      titleLeftView = null;
    }
    if (titleRightView != null) {
      titleRightView.setOnClickListener(null);
      titleRightView = null;
    }
  }
}
