/*
 * Connects InviteDepartActivity's annotated view fields and its click handler to views found under
 * a root, either the window's decor view or a given view. Each of the four clickable views gets a
 * DebouncingOnClickListener that forwards to onClick, and the view is kept so unbind can detach
 * it. Unbind also nulls the activity's view fields and may run only once.
 */
package com.edu.eduapp.function.chat.invite;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class InviteDepartActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private InviteDepartActivity target;

  private View chooseAllView;

  private View commitView;

  private View imgBackView;

  private View llCenterView;

  public InviteDepartActivity_ViewBinding(InviteDepartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteDepartActivity_ViewBinding(final InviteDepartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the field if the id is missing or the
    // view has another class.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The checkbox and the button are both fields and click sources, so each is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.cb_choose_all, "field 'mCbChooseAll' and method 'onClick'");
    target.mCbChooseAll = Utils.castView(view, R.id.cb_choose_all, "field 'mCbChooseAll'", CheckBox.class);
    chooseAllView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back image and the search bar only trigger onClick and are not bound to fields.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_center, "method 'onClick'");
    llCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteDepartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.tv_center = null;
    target.title = null;
    target.mCbChooseAll = null;
    target.mBtnCommit = null;

    // Listeners are removed so the views stop referencing the released activity.
    chooseAllView.setOnClickListener(null);
    chooseAllView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    llCenterView.setOnClickListener(null);
    llCenterView = null;
  }
}
