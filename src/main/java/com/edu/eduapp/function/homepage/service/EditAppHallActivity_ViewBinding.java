/*
 * Connects EditAppHallActivity to its layout. It finds the title, done button and list by id and
 * stores them in the activity's fields, and it sends clicks on the done button and the back arrow
 * to EditAppHallActivity.onClick. unbind reverses this exactly once by nulling the fields and
 * removing both listeners; a second call throws.
 */
package com.edu.eduapp.function.homepage.service;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class EditAppHallActivity_ViewBinding implements Unbinder {
  private EditAppHallActivity target;

  private View rightBtnView;

  private View imgBackView;

  public EditAppHallActivity_ViewBinding(EditAppHallActivity target) {
    // When no source view is given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public EditAppHallActivity_ViewBinding(final EditAppHallActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'right_btn' and method 'onClick'");
    target.right_btn = Utils.castView(view, R.id.right_btn, "field 'right_btn'", TextView.class);
    rightBtnView = view;
    // The debouncing listener ignores a click that follows too closely on another, which keeps a
    // double tap on done from starting two save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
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
    EditAppHallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.right_btn = null;
    target.recyclerview = null;

    // Clearing the listeners drops their references to the activity.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
