/*
 * Binds the two buttons of LoginTipsActivity to its onClick, looking each one up by id in the
 * given root view and routing clicks through a DebouncingOnClickListener. The views are kept in
 * fields so unbind can detach their listeners; unbind works once, and a second call throws
 * IllegalStateException.
 */
package com.edu.eduapp.function;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class LoginTipsActivity_ViewBinding implements Unbinder {
  private LoginTipsActivity target;

  private View view7f0900c2;

  private View view7f090140;

  /**
   * Uses the window's decor view as the root, so the layout must already be set, as onCreate does
   * before binding.
   */
  public LoginTipsActivity_ViewBinding(LoginTipsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginTipsActivity_ViewBinding(final LoginTipsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source view.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view7f0900c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.define, "method 'onClick'");
    view7f090140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0900c2.setOnClickListener(null);
    view7f0900c2 = null;
    view7f090140.setOnClickListener(null);
    view7f090140 = null;
  }
}
