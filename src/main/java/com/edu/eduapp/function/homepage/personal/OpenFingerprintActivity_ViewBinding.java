/*
 * Binds OpenFingerprintActivity's title and viewGroup fields to views found by id in a source
 * view. Debounced back-image taps are forwarded to the activity's onClick. The openSetting and
 * clearFingerprint buttons live in pages the activity inflates into viewGroup later, so they are
 * wired there rather than here. unbind runs once: it clears the target first, then nulls the
 * fields and detaches the back listener.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class OpenFingerprintActivity_ViewBinding implements Unbinder {
  private OpenFingerprintActivity target;

  private View view7f090212;

  public OpenFingerprintActivity_ViewBinding(OpenFingerprintActivity target) {
    // Defaults the lookup root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OpenFingerprintActivity_ViewBinding(final OpenFingerprintActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'viewGroup'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view7f090212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OpenFingerprintActivity target = this.target;
    // A repeat unbind throws here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.viewGroup = null;

    view7f090212.setOnClickListener(null);
    view7f090212 = null;
  }
}
