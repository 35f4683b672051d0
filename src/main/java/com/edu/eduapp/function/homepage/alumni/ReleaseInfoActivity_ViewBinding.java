/*
 * Connects a ReleaseInfoActivity to its layout. The constructor looks up each required view by id
 * under the source view, casts it and stores it in the activity's fields. Clicks on left_btn,
 * right_btn, label and location are sent to the activity's onClick. Those four views are also kept
 * here, so unbind can detach their listeners after clearing the activity's fields. unbind can run
 * only once, because it clears target before anything else.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.widget.EditTextWithScrollView;

public class ReleaseInfoActivity_ViewBinding implements Unbinder {
  private ReleaseInfoActivity target;

  /**
   * Holds left_btn so unbind can remove its click listener after the activity's fields are nulled.
   */
  private View view539;

  /**
   * Holds right_btn for the same listener removal in unbind.
   */
  private View view465;

  /**
   * Holds label for the same listener removal in unbind.
   */
  private View view525;

  /**
   * Holds location for the same listener removal in unbind.
   */
  private View view441;

  @UiThread
  public ReleaseInfoActivity_ViewBinding(ReleaseInfoActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReleaseInfoActivity_ViewBinding(final ReleaseInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error ButterKnife raises when the id is missing from
    // the layout, so a layout without left_btn fails here.
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'left_btn' and method 'onClick'");
    target.left_btn = Utils.castView(view, R.id.left_btn, "field 'left_btn'", TextView.class);
    view539 = view;
    // The debouncing listener filters rapid repeat clicks before it forwards the click to the
    // activity's single onClick, which tells the views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // title gets no click handler, so the typed lookup is used and no reference is kept here.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'right_btn' and method 'onClick'");
    target.right_btn = Utils.castView(view, R.id.right_btn, "field 'right_btn'", TextView.class);
    view465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditTextWithScrollView.class);
    target.contentNum = Utils.findRequiredViewAsType(source, R.id.contentNum, "field 'contentNum'", TextView.class);
    // The recyclerView field is bound to the view with id picture.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.picture, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.label, "field 'label' and method 'onClick'");
    target.label = Utils.castView(view, R.id.label, "field 'label'", TextView.class);
    view525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onClick'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", TextView.class);
    view441 = view;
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
    ReleaseInfoActivity target = this.target;
    // target is cleared before any other work, so a second call fails here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left_btn = null;
    target.title = null;
    target.right_btn = null;
    target.content = null;
    target.contentNum = null;
    target.recyclerView = null;
    target.label = null;
    target.location = null;

    // The listeners are removed through the stored views because the activity's fields were
    // already nulled above.
    view539.setOnClickListener(null);
    view539 = null;
    view465.setOnClickListener(null);
    view465 = null;
    view525.setOnClickListener(null);
    view525 = null;
    view441.setOnClickListener(null);
    view441 = null;
  }
}
