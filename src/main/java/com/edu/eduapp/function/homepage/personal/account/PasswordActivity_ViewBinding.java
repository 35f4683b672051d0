/*
 * Connects PasswordActivity's annotated fields and click handler to the views of its window using
 * ButterKnife. The constructor looks up each view by id, assigns the fields and routes the five
 * clickable views to onClick through debouncing listeners, and unbind reverses this. Each
 * clickable view is also kept in a private field so unbind can remove its listener.
 */
package com.edu.eduapp.function.homepage.personal.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class PasswordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here means the bindings are already gone.
   */
  private PasswordActivity target;

  private View view7f0801a9;

  private View view7f0801b1;

  private View view7f0801b0;

  private View view7f080033;

  private View view7f0801af;

  public PasswordActivity_ViewBinding(PasswordActivity target) {
    // Binding an activity searches its whole decor view, so every id must be found somewhere in
    // the window.
    this(target, target.getWindow().getDecorView());
  }

  public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type, so a layout without
    // any of these views fails here rather than later.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.right_btn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'right_btn'", TextView.class);
    target.original = Utils.findRequiredViewAsType(source, R.id.original, "field 'original'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'newPassword'", EditText.class);
    target.againPassword = Utils.findRequiredViewAsType(source, R.id.againPassword, "field 'againPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.setOriginal, "field 'setOriginal' and method 'onClick'");
    target.setOriginal = Utils.castView(view, R.id.setOriginal, "field 'setOriginal'", ImageView.class);
    view7f0801a9 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding the view to onClick,
    // which then switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setNew, "field 'setNew' and method 'onClick'");
    target.setNew = Utils.castView(view, R.id.setNew, "field 'setNew'", ImageView.class);
    view7f0801b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setAgain, "field 'setAgain' and method 'onClick'");
    target.setAgain = Utils.castView(view, R.id.setAgain, "field 'setAgain'", ImageView.class);
    view7f0801b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.passwordRule = Utils.findRequiredViewAsType(source, R.id.passwordRule, "field 'passwordRule'", TextView.class);
    // img_back and savePassword only get a listener; the activity holds no field for them.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view7f080033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.savePassword, "method 'onClick'");
    view7f0801af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes late callbacks, such as the password rule response, see null views.
    target.title = null;
    target.right_btn = null;
    target.original = null;
    target.newPassword = null;
    target.againPassword = null;
    target.setOriginal = null;
    target.setNew = null;
    target.setAgain = null;
    target.passwordRule = null;

    // Listeners are removed so the views no longer reference the activity through these handlers.
    view7f0801a9.setOnClickListener(null);
    view7f0801a9 = null;
    view7f0801b1.setOnClickListener(null);
    view7f0801b1 = null;
    view7f0801b0.setOnClickListener(null);
    view7f0801b0 = null;
    view7f080033.setOnClickListener(null);
    view7f080033 = null;
    view7f0801af.setOnClickListener(null);
    view7f0801af = null;
  }
}
