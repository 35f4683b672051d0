/*
 * Binds one hotspot content row. The constructor finds each required child of the source view by
 * id and stores it, cast to its type, in the HotspotHolder's fields. unbind clears those fields
 * and the stored target, and throws if it is called a second time.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.base.EmptyTextView;

public class ServiceAdapter$HotspotHolder_ViewBinding implements Unbinder {
  private ServiceAdapter.HotspotHolder target;

  @UiThread
  public ServiceAdapter$HotspotHolder_ViewBinding(ServiceAdapter.HotspotHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout without one of these ids fails here and reports the
    // quoted field name.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EmptyTextView.class);
    target.releaseTime = Utils.findRequiredViewAsType(source, R.id.releaseTime, "field 'releaseTime'", TextView.class);
    target.bm = Utils.findRequiredViewAsType(source, R.id.bm, "field 'bm'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.dividingLine = Utils.findRequiredViewAsType(source, R.id.dividingLine, "field 'dividingLine'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAdapter.HotspotHolder target = this.target;
    // A repeated unbind fails fast here instead of nulling fields of a holder that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.releaseTime = null;
    target.bm = null;
    target.image = null;
    target.dividingLine = null;
  }
}
