/*
 * Connects ErrorUrlActivity to its layout. It finds the title and prompt views by id, stores them
 * in the activity's fields, and routes back-arrow clicks to onClick through a debouncing listener.
 * unbind works once: it nulls both fields and detaches the listener, and a second call throws
 * IllegalStateException.
 */
package com.edu.eduapp.function.homepage.service;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class ErrorUrlActivity_ViewBinding implements Unbinder {
  private ErrorUrlActivity target;

  private View imgBackView;

  public ErrorUrlActivity_ViewBinding(ErrorUrlActivity target) {
    // When no source view is given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ErrorUrlActivity_ViewBinding(final ErrorUrlActivity target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here at binding time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.textPrompt = Utils.findRequiredViewAsType(source, R.id.textPrompt, "field 'textPrompt'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ErrorUrlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.textPrompt = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
