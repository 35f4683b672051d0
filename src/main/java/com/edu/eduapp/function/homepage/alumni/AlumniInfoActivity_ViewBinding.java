/*
 * Connects AlumniInfoActivity's annotated fields and click handlers to the views in its layout,
 * binding against the window's decor view when no source is given. The two switches are both
 * fields and click targets. The back button and the avatar, nickname and signature rows only take
 * clicks. Every clickable view sends its click to the activity's single onClick through a
 * debouncing listener. unbind clears each field and listener and throws if it is called twice.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import com.edu.eduapp.R;

public class AlumniInfoActivity_ViewBinding implements Unbinder {
  private AlumniInfoActivity target;

  /**
   * The clickable views are held only so that unbind can detach their listeners.
   */
  private View addView;

  private View letterView;

  private View imgBackView;

  private View headPortraitLayView;

  private View nickNameLayView;

  private View signLayView;

  @UiThread
  public AlumniInfoActivity_ViewBinding(AlumniInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlumniInfoActivity_ViewBinding(final AlumniInfoActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.nick_name = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nick_name'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.headPortrait, "field 'headPortrait'", ImageView.class);
    // The friend-request switch is found once, cast to SwitchView for the field, and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", SwitchView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The message switch is handled the same way as the friend-request switch: it is one view used
    // as both a field and a click target.
    view = Utils.findRequiredView(source, R.id.letter, "field 'letter' and method 'onClick'");
    target.letter = Utils.castView(view, R.id.letter, "field 'letter'", SwitchView.class);
    letterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button and the three profile rows have no fields; only their clicks are wired.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.headPortraitLay, "method 'onClick'");
    headPortraitLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickNameLay, "method 'onClick'");
    nickNameLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signLay, "method 'onClick'");
    signLayView = view;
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
    AlumniInfoActivity target = this.target;
    // A second unbind throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.nick_name = null;
    target.sign = null;
    target.headPortrait = null;
    target.add = null;
    target.letter = null;

    // Listeners are removed before the references are dropped, so a late click cannot reach an
    // unbound activity.
    addView.setOnClickListener(null);
    addView = null;
    letterView.setOnClickListener(null);
    letterView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    headPortraitLayView.setOnClickListener(null);
    headPortraitLayView = null;
    nickNameLayView.setOnClickListener(null);
    nickNameLayView = null;
    signLayView.setOnClickListener(null);
    signLayView = null;
  }
}
