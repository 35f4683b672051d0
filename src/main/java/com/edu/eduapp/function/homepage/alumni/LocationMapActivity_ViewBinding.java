/*
 * Wires LocationMapActivity's annotated fields and its back-button handler to views found under a
 * root view, and undoes that wiring on unbind. The one-argument constructor uses the window's
 * decor view as the root. findRequiredViewAsType throws if an id is absent or has the wrong view
 * type. unbind clears every bound field and the click listener, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.edu.eduapp.R;

public class LocationMapActivity_ViewBinding implements Unbinder {
  private LocationMapActivity target;

  /**
   * Kept so that unbind can detach the listener set on it.
   */
  private View imgBackView;

  public LocationMapActivity_ViewBinding(LocationMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationMapActivity_ViewBinding(final LocationMapActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.addressName = Utils.findRequiredViewAsType(source, R.id.addressName, "field 'addressName'", TextView.class);
    target.addressDetail = Utils.findRequiredViewAsType(source, R.id.addressDetail, "field 'addressDetail'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'OnClick'");
    imgBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before passing one on to the
    // activity's OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LocationMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.addressName = null;
    target.addressDetail = null;
    target.mMapView = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
