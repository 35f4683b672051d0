/*
 * Binds PWLoginActivity's password field and head image, and sends clicks on four views to its
 * onClick, which chooses what to do by view id. The clickable views are kept in private fields
 * only so unbind can remove their listeners. unbind clears everything and throws if called a
 * second time.
 */
package com.edu.eduapp.function.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.widget.CircleImageView;

public class PWLoginActivity_ViewBinding implements Unbinder {
  private PWLoginActivity target;

  private View view2131296325;

  private View view2131296603;

  private View view2131296670;

  private View view2131297079;

  public PWLoginActivity_ViewBinding(PWLoginActivity target) {
    // Starts the search at the window's decor view, so the activity's layout must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PWLoginActivity_ViewBinding(final PWLoginActivity target, View source) {
    this.target = target;

    View view;
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", CircleImageView.class);
    // None of the four clickable views is stored on the activity; this class keeps the only
    // references, for unbinding.
    view = Utils.findRequiredView(source, R.id.accountLogin, "method 'onClick'");
    view2131296325 = view;
    // Each listener goes through DebouncingOnClickListener, which ignores a repeat click that
    // arrives before it re-enables, and then calls the shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doubt, "method 'onClick'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    view2131296670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.otherSwitch, "method 'onClick'");
    view2131297079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PWLoginActivity target = this.target;
    // target is set to null next, so calling unbind again fails here instead of dereferencing
    // nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPassword = null;
    target.head = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes, which capture target.
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296670.setOnClickListener(null);
    view2131296670 = null;
    view2131297079.setOnClickListener(null);
    view2131297079 = null;
  }
}
