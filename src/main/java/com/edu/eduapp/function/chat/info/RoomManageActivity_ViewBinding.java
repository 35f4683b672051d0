/*
 * Connects RoomManageActivity's view fields and click handling to its layout, and disconnects them
 * again. The constructor finds each required view under the given root, casts it into the
 * activity's field, and sends clicks on right_btn, searchLayout and img_back to the activity's
 * onClick. unbind reverses all of this and may run only once.
 */
package com.edu.eduapp.function.chat.info;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RoomManageActivity_ViewBinding implements Unbinder {
  private RoomManageActivity target;

  private View rightBtnView;

  private View searchLayoutView;

  private View imgBackView;

  public RoomManageActivity_ViewBinding(RoomManageActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RoomManageActivity_ViewBinding(RoomManageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.right_btn, "field 'right_btn' and method 'onClick'");
    target.right_btn = Utils.castView(view, R.id.right_btn, "field 'right_btn'", TextView.class);
    // The clickable views are kept in fields so unbind can remove their listeners.
    rightBtnView = view;
    // DebouncingOnClickListener ignores a click that follows another one immediately, so a double
    // tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.searchLayout, "method 'onClick'");
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    RoomManageActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.title = null;
    target.right_btn = null;
    target.recyclerView = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbind.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
