/*
 * Wires the login-prompt row to AlumniAdapter.LoginHolder. The goLogin view gets a debounced click
 * listener that calls the holder's OnClick, and that view is kept only so unbind can remove the
 * listener. No field of the holder is filled. unbind works once; a second call throws.
 */
package com.edu.eduapp.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class AlumniAdapter$LoginHolder_ViewBinding implements Unbinder {
  private AlumniAdapter.LoginHolder target;

  private View goLoginView;

  /**
   * @param target Target class for view binding.
   * @param source Source view on which ButterKnife was called.
   */
  public AlumniAdapter$LoginHolder_ViewBinding(AlumniAdapter.LoginHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.goLogin, "method 'OnClick'");
    goLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlumniAdapter.LoginHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    goLoginView.setOnClickListener(null);
    goLoginView = null;
  }
}
