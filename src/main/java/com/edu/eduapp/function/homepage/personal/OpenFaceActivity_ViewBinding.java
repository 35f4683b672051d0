/*
 * Fills OpenFaceActivity's title and viewGroup fields from views found by id in a source view.
 * Back-image taps are debounced and sent to the activity's onClick. The buttons inside the pages
 * the activity later inflates into viewGroup get their listeners from the activity itself. unbind
 * clears everything once and throws on a repeat call.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class OpenFaceActivity_ViewBinding implements Unbinder {
  private OpenFaceActivity target;

  private View view7f090212;

  public OpenFaceActivity_ViewBinding(OpenFaceActivity target) {
    // Defaults the lookup root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OpenFaceActivity_ViewBinding(final OpenFaceActivity target, View source) {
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
    OpenFaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.viewGroup = null;

    view7f090212.setOnClickListener(null);
    view7f090212 = null;
  }
}
