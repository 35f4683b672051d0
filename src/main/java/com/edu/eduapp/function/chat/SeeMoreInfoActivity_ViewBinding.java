/*
 * Binds SeeMoreInfoActivity's title, info and picture views from a root view. It forwards clicks
 * on the subscription name and the back button to the activity's onClick. The two clickable views
 * are kept so that unbind can remove their listeners after clearing the activity's fields. A
 * second unbind throws IllegalStateException.
 */
package com.edu.eduapp.function.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class SeeMoreInfoActivity_ViewBinding implements Unbinder {
  private SeeMoreInfoActivity target;
  private View subscribeNameView;
  private View backView;

  public SeeMoreInfoActivity_ViewBinding(SeeMoreInfoActivity target) {
    // With no root given, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }
  public SeeMoreInfoActivity_ViewBinding(final SeeMoreInfoActivity target, View view) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    target.infoTitle = Utils.findRequiredViewAsType(view, R.id.infoTitle, "field 'infoTitle'", TextView.class);
    // The subscription name is both a field and a click target, so it is found once and then cast
    // to TextView.
    View subscribeName = Utils.findRequiredView(view, R.id.subscribeName, "field 'subscribeName' and method 'onClick'");
    target.subscribeName = Utils.castView(subscribeName, R.id.subscribeName, "field 'subscribeName'", TextView.class);
    subscribeNameView = subscribeName;
    subscribeName.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.subscribeTime = Utils.findRequiredViewAsType(view, R.id.subscribeTime, "field 'subscribeTime'", TextView.class);
    target.infoContent = Utils.findRequiredViewAsType(view, R.id.infoContent, "field 'infoContent'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(view, R.id.picture, "field 'picture'", ImageView.class);
    // The back button has no field and only gets a listener. The root parameter is reused to hold
    // it because nothing is looked up afterwards.
    view = Utils.findRequiredView(view, R.id.img_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SeeMoreInfoActivity target = this.target;
    // The binding cannot be cleared twice, because the null target left by the first call triggers
    // this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.infoTitle = null;
    target.subscribeName = null;
    target.subscribeTime = null;
    target.infoContent = null;
    target.picture = null;

    // Detaching the listeners removes the anonymous classes that hold the activity.
    subscribeNameView.setOnClickListener(null);
    subscribeNameView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
