/*
 * Connects ProveActivity's seven annotated view fields to views found by id, routes clicks on
 * img_back to its onClick, and undoes all of this in unbind. The one-argument constructor binds
 * against the activity window's decor view. unbind may run only once; it clears the fields and the
 * back view's listener.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.widget.CircleImageView;

public class ProveActivity_ViewBinding implements Unbinder {
  private ProveActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back view.
   */
  private View view2131296786;

  public ProveActivity_ViewBinding(ProveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProveActivity_ViewBinding(final ProveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in its message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.headPortrait, "field 'headPortrait'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userStatus = Utils.findRequiredViewAsType(source, R.id.userStatus, "field 'userStatus'", TextView.class);
    target.barCode = Utils.findRequiredViewAsType(source, R.id.barCode, "field 'barCode'", ImageView.class);
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qrCode, "field 'qrCode'", ImageView.class);
    target.qrCodeHeader = Utils.findRequiredViewAsType(source, R.id.qrCodeHeader, "field 'qrCodeHeader'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view2131296786 = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one is handled,
    // so a quick double tap does not call finish() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProveActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.headPortrait = null;
    target.userName = null;
    target.userStatus = null;
    target.barCode = null;
    target.qrCode = null;
    target.qrCodeHeader = null;

    view2131296786.setOnClickListener(null);
    view2131296786 = null;
  }
}
