/*
 * Wires MsgNtfActivity's title, list and refresh-layout fields, and its back-button handler, to
 * views found under a root view, then clears them on unbind. The one-argument constructor uses the
 * window's decor view as the root. A missing or wrongly typed view throws at bind time, and a
 * second unbind throws IllegalStateException.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MsgNtfActivity_ViewBinding implements Unbinder {
  private MsgNtfActivity target;

  /**
   * Held so that unbind can detach the listener it set.
   */
  private View imgBackView;

  public MsgNtfActivity_ViewBinding(MsgNtfActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MsgNtfActivity_ViewBinding(final MsgNtfActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is dropped because the activity's onClick takes no argument.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MsgNtfActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerview = null;
    // Once smartRefresh is cleared, the activity's close and noMoreData do nothing if a response
    // arrives later.
    target.smartRefresh = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
