/*
 * Connects LoginActivity's views to its fields and sends clicks on three of them to its onClick
 * method. unbind later removes those links. The constructor finds each required view under the
 * source view and casts it into the matching target field. The clickable views are also kept in
 * private fields so unbind can remove their listeners. unbind may run only once; after it, the
 * target's view fields are null.
 */
package com.edu.eduapp.function.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.widget.CircleImageView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296325;

  private View view2131297078;

  private View view2131296603;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The search starts from the window's decor view, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.editAccount = Utils.findRequiredViewAsType(source, R.id.editAccount, "field 'editAccount'", EditText.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.otherLogin, "field 'otherLogin' and method 'onClick'");
    target.otherLogin = Utils.castView(view, R.id.otherLogin, "field 'otherLogin'", TextView.class);
    view2131297078 = view;
    // Every click, from any of the three views, reaches target.onClick, which tells the views
    // apart by id. DebouncingOnClickListener drops a repeat click that arrives before it
    // re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.identityInfo = Utils.findRequiredViewAsType(source, R.id.identityInfo, "field 'identityInfo'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.doubt, "field 'doubt' and method 'onClick'");
    target.doubt = Utils.castView(view, R.id.doubt, "field 'doubt'", TextView.class);
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // accountLogin has no field on the target. Only its listener is bound, and the view is kept in
    // view2131296325 so the listener can be removed later.
    view = Utils.findRequiredView(source, R.id.accountLogin, "method 'onClick'");
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared just below, so a second call fails here instead of dereferencing nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAccount = null;
    target.head = null;
    target.otherLogin = null;
    target.identityInfo = null;
    target.scrollView = null;
    target.doubt = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // classes, which capture target.
    view2131297078.setOnClickListener(null);
    view2131297078 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
  }
}
