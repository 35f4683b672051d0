/*
 * Wires FragmentContact's four bound view fields and its more-button click from an inflated root
 * view, and releases them in unbind. findRequiredView fails with an exception if a required view
 * is missing from the layout. The click goes through DebouncingOnClickListener, which drops
 * repeated clicks that arrive before the first one is handled.
 */
package com.edu.eduapp.function.homepage;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.widget.sidebar.SideBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FragmentContact_ViewBinding implements Unbinder {
  private FragmentContact target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view7f090216;

  public FragmentContact_ViewBinding(final FragmentContact target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_msg_more, "field 'mIvMore' and method 'onClick'");
    target.mIvMore = Utils.castView(view, R.id.img_msg_more, "field 'mIvMore'", ImageView.class);
    view7f090216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.sidebarLayout = Utils.findRequiredViewAsType(source, R.id.sidebarLayout, "field 'sidebarLayout'", SideBarLayout.class);
  }

  @Override
  public void unbind() {
    FragmentContact target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMore = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.sidebarLayout = null;

    // Removes the listener so the view no longer holds a reference back to the fragment.
    view7f090216.setOnClickListener(null);
    view7f090216 = null;
  }
}
