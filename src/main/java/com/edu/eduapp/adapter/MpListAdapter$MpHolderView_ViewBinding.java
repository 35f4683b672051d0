/*
 * Generated ButterKnife binding that fills the holder's avatar, type-icon and name views from the
 * item view and clears them again on unbind. findRequiredViewAsType fails at construction if an id
 * is missing or has the wrong view type.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class MpListAdapter$MpHolderView_ViewBinding implements Unbinder {
  private MpListAdapter.MpHolderView target;

  @UiThread
  public MpListAdapter$MpHolderView_ViewBinding(MpListAdapter.MpHolderView target, View source) {
    this.target = target;

    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.headPortrait, "field 'headPortrait'", ImageView.class);
    target.mpType = Utils.findRequiredViewAsType(source, R.id.mpType, "field 'mpType'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MpListAdapter.MpHolderView target = this.target;
    // A second unbind is refused, and target is nulled before the fields are, so each binding can
    // be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headPortrait = null;
    target.mpType = null;
    target.name = null;
  }
}
