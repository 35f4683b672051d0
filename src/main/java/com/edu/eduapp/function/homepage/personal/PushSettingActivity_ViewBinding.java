/*
 * Connects PushSettingActivity's four annotated view fields to views found by id, routes img_back
 * clicks to BindOnClick with the clicked view, and clears both in unbind. The voice, vibration and
 * server switches are not bound here; the activity looks them up itself with findViewById.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class PushSettingActivity_ViewBinding implements Unbinder {
  private PushSettingActivity target;

  /**
   * Held so that unbind can remove the back button's listener.
   */
  private View view2131296786;

  public PushSettingActivity_ViewBinding(PushSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PushSettingActivity_ViewBinding(final PushSettingActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.pushStatus = Utils.findRequiredViewAsType(source, R.id.pushStatus, "field 'pushStatus'", TextView.class);
    target.explainText = Utils.findRequiredViewAsType(source, R.id.explainText, "field 'explainText'", TextView.class);
    target.systemSetting = Utils.findRequiredViewAsType(source, R.id.systemSetting, "field 'systemSetting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'BindOnClick'");
    view2131296786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because BindOnClick switches on its id.
        target.BindOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PushSettingActivity target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.pushStatus = null;
    target.explainText = null;
    target.systemSetting = null;

    view2131296786.setOnClickListener(null);
    view2131296786 = null;
  }
}
