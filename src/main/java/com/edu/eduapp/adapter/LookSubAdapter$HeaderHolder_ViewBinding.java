/*
 * Binds the header row holder of LookSubAdapter. The constructor finds its six views by id and
 * routes taps on joinOrSub to the holder's onClick through a debouncing listener. The tapped view
 * is also kept in its own field, so unbind can remove the listener after nulling the holder's
 * fields. unbind may run only once per binding.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class LookSubAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private LookSubAdapter.HeaderHolder target;

  /**
   * Kept apart from target so unbind can still detach the listener after the holder's fields are
   * cleared.
   */
  private View joinOrSubClickView;

  public LookSubAdapter$HeaderHolder_ViewBinding(final LookSubAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.subIcon = Utils.findRequiredViewAsType(source, R.id.subIcon, "field 'subIcon'", ImageView.class);
    target.dept = Utils.findRequiredViewAsType(source, R.id.dept, "field 'dept'", ImageView.class);
    target.subName = Utils.findRequiredViewAsType(source, R.id.subName, "field 'subName'", TextView.class);
    target.subContent = Utils.findRequiredViewAsType(source, R.id.subContent, "field 'subContent'", TextView.class);
    target.subMain = Utils.findRequiredViewAsType(source, R.id.subMain, "field 'subMain'", TextView.class);
    // Fetched once without a type, then cast for the field and reused as the click source.
    View view = Utils.findRequiredView(source, R.id.joinOrSub, "field 'joinOrSub' and method 'onClick'");
    target.joinOrSub = Utils.castView(view, R.id.joinOrSub, "field 'joinOrSub'", TextView.class);
    joinOrSubClickView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap does not reach
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    LookSubAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subIcon = null;
    target.dept = null;
    target.subName = null;
    target.subContent = null;
    target.subMain = null;
    target.joinOrSub = null;

    joinOrSubClickView.setOnClickListener(null);
    joinOrSubClickView = null;
  }
}
