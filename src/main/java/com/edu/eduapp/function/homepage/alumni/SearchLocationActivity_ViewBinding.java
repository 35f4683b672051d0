/*
 * Connects a SearchLocationActivity to its layout. The constructor binds the search box, list and
 * refresh layout into the activity's fields and routes clicks on clear and cancel to its onClick.
 * Both clickable views are kept here so unbind can detach their listeners. unbind works only once.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SearchLocationActivity_ViewBinding implements Unbinder {
  private SearchLocationActivity target;

  /**
   * Holds the clear view so unbind can remove its listener.
   */
  private View view530;

  /**
   * Holds the cancel view for the same removal.
   */
  private View view450;

  @UiThread
  public SearchLocationActivity_ViewBinding(SearchLocationActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchLocationActivity_ViewBinding(final SearchLocationActivity target, View source) {
    this.target = target;

    View view;
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    // clear has a handler but no field, so only this binding keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
    view530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationActivity target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editSearch = null;
    target.recyclerview = null;
    target.smartRefresh = null;

    view530.setOnClickListener(null);
    view530 = null;
    view450.setOnClickListener(null);
    view450 = null;
  }
}
