/*
 * Looks up the quote activity's title text, list and refresh layout in its view tree, assigns them
 * to the activity's fields, and sends taps on the back image and the search layout to the
 * activity's single onClick method. The constructor must run before unbind. unbind clears the
 * three fields and both click listeners, and it works only once: a second call throws
 * IllegalStateException.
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

public class QuoteMpActivity_ViewBinding implements Unbinder {
  private QuoteMpActivity target;

  /**
   * Holds the back image view so unbind can remove its click listener.
   */
  private View view7f090212;

  private View view7f090401;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required lookups throw.
   */
  public QuoteMpActivity_ViewBinding(QuoteMpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuoteMpActivity_ViewBinding(final QuoteMpActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    // findRequiredView throws if the id is absent, which surfaces a layout mismatch at bind time
    // instead of as a later null.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view7f090212 = view;
    // The debouncing listener filters rapid repeat taps before forwarding to onClick, which must
    // tell the views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchLayout, "method 'onClick'");
    view7f090401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QuoteMpActivity target = this.target;
    // Nulling target first makes a second unbind fail fast instead of clearing fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
    target.smartRefresh = null;

    // Removing the listeners matters because each anonymous listener captures target, so the views
    // would otherwise keep the activity reachable.
    view7f090212.setOnClickListener(null);
    view7f090212 = null;
    view7f090401.setOnClickListener(null);
    view7f090401 = null;
  }
}
