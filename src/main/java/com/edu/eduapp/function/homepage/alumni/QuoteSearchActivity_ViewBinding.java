/*
 * Finds the search activity's list, refresh layout and search field in its view tree and assigns
 * them to the activity's fields; it sets no click handlers. unbind nulls the three fields and
 * throws IllegalStateException if called a second time.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.base.custom.SearchEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class QuoteSearchActivity_ViewBinding implements Unbinder {
  private QuoteSearchActivity target;

  /**
   * The decor view is used as the root, so the content view must be set before this runs.
   */
  public QuoteSearchActivity_ViewBinding(QuoteSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuoteSearchActivity_ViewBinding(QuoteSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'searchText'", SearchEditText.class);
  }

  @Override
  public void unbind() {
    QuoteSearchActivity target = this.target;
    // Clearing target before the fields makes any repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartRefresh = null;
    target.searchText = null;
  }
}
