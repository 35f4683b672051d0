/*
 * Connects AppHallActivity to its layout. It looks up the title, edit button, refresh layout and
 * list by id and stores them in the activity's fields, and it routes clicks on the back, edit and
 * search views to AppHallActivity.onClick. The clickable views are kept in fields so that unbind
 * can detach their listeners. After unbind the activity's view fields are null, which is why
 * closeRefresh checks smartRefresh for null.
 */
package com.edu.eduapp.function.homepage.service;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AppHallActivity_ViewBinding implements Unbinder {
  private AppHallActivity target;

  private View rightBtnView;

  private View imgBackView;

  private View searchServiceView;

  public AppHallActivity_ViewBinding(AppHallActivity target) {
    // With no source view given, the window's decor view is searched, so each id must be present
    // in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public AppHallActivity_ViewBinding(final AppHallActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here at binding time, not later at first use.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'right_btn' and method 'onClick'");
    target.right_btn = Utils.castView(view, R.id.right_btn, "field 'right_btn'", TextView.class);
    rightBtnView = view;
    // DebouncingOnClickListener ignores a click that follows too closely on another, so a quick
    // double tap starts the editor or search screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchService, "method 'onClick'");
    searchServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AppHallActivity target = this.target;
    // A second call throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.right_btn = null;
    target.smartRefresh = null;
    target.recyclerview = null;

    // Removing the listeners drops the views' references to anonymous classes that hold the
    // activity.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    searchServiceView.setOnClickListener(null);
    searchServiceView = null;
  }
}
