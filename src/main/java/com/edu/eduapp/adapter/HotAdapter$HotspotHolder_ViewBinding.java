/*
 * Wires the six views of one hot-list row holder to its fields and later releases them. The
 * constructor looks up each view by id in the row's root view and casts it to the field's type.
 * unbind clears the same six fields and the stored holder, so it may run only once per binding.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class HotAdapter$HotspotHolder_ViewBinding implements Unbinder {
  private HotAdapter.HotspotHolder target;

  /**
   * Each lookup is required, so a layout without the id, or with a view of another type, fails
   * here instead of leaving a null field.
   */
  public HotAdapter$HotspotHolder_ViewBinding(HotAdapter.HotspotHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.releaseTime = Utils.findRequiredViewAsType(source, R.id.releaseTime, "field 'releaseTime'", TextView.class);
    target.bm = Utils.findRequiredViewAsType(source, R.id.bm, "field 'bm'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.dividingLine = Utils.findRequiredViewAsType(source, R.id.dividingLine, "field 'dividingLine'", FrameLayout.class);
    target.layout_item = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layout_item'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HotAdapter.HotspotHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.releaseTime = null;
    target.bm = null;
    target.image = null;
    target.dividingLine = null;
    target.layout_item = null;
  }
}
