/*
 * Binds a CLocationAdapter.LocationHolder to its row view. The constructor looks up the name,
 * details and select views by id and stores them in the holder's fields. It also routes clicks on
 * the item view through a debouncing listener to the holder's onClick. unbind reverses all of this
 * and can succeed only once per binding.
 */
package com.edu.eduapp.function.chat.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class CLocationAdapter$LocationHolder_ViewBinding implements Unbinder {
  private CLocationAdapter.LocationHolder target;

  /**
   * Kept so that unbind can detach the click listener set on it.
   */
  private View itemView;

  @UiThread
  public CLocationAdapter$LocationHolder_ViewBinding(final CLocationAdapter.LocationHolder target,
      View source) {
    this.target = target;

    View view;
    target.locationName = Utils.findRequiredViewAsType(source, R.id.locationName, "field 'locationName'", TextView.class);
    target.locationDetails = Utils.findRequiredViewAsType(source, R.id.locationDetails, "field 'locationDetails'", TextView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item, "method 'onClick'");
    itemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CLocationAdapter.LocationHolder target = this.target;
    // A second unbind finds target already null and throws, rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationName = null;
    target.locationDetails = null;
    target.select = null;

    itemView.setOnClickListener(null);
    itemView = null;
  }
}
