/*
 * Connects MyCarActivity's title and list fields to views found by id in a source view. Taps on
 * the back image and the add-car button both go to the activity's single onClick, which tells them
 * apart by view id. Both listeners are debounced. The two click views are kept in fields so unbind
 * can detach their listeners; unbind nulls everything and works only once.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class MyCarActivity_ViewBinding implements Unbinder {
  private MyCarActivity target;

  private View view7f090212;

  private View view7f090062;

  public MyCarActivity_ViewBinding(MyCarActivity target) {
    // Defaults the lookup root to the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public MyCarActivity_ViewBinding(final MyCarActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view7f090212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addCar, "method 'onClick'");
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyCarActivity target = this.target;
    // target is nulled right after this check, so a repeat unbind throws here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerview = null;

    view7f090212.setOnClickListener(null);
    view7f090212 = null;
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
  }
}
