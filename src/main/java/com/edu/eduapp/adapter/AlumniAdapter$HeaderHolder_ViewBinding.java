/*
 * Connects a header row's views to AlumniAdapter.HeaderHolder. The constructor looks up each
 * required view in the inflated row and casts it into the holder's field. Four of those views also
 * get a debounced click listener that forwards to the holder's OnClick. Those four are kept in
 * this object's own fields so that unbind can later remove their listeners. unbind works once: it
 * clears the holder's fields, then detaches and forgets the listened views, and a second call
 * throws because target is already null.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class AlumniAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private AlumniAdapter.HeaderHolder target;

  /**
   * Held only so unbind can detach the listener; the same view also ends up in target.userHeader.
   */
  private View userHeaderView;

  private View mp_statusView;

  private View addFriendView;

  private View chatView;

  /**
   * @param target Target class for view binding.
   * @param source Source view on which ButterKnife was called.
   */
  public AlumniAdapter$HeaderHolder_ViewBinding(AlumniAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the row, so every id bound here must
    // exist in the header layout; the message text names the field and handler for that error.
    view = Utils.findRequiredView(source, R.id.userHeader, "field 'userHeader' and method 'OnClick'");
    target.userHeader = Utils.castView(view, R.id.userHeader, "field 'userHeader'", ImageView.class);
    userHeaderView = view;
    // The clicked view is passed on, so OnClick tells the four clickable views apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Views without a click handler are found and cast in one call and are not kept here.
    target.mp_type = Utils.findRequiredViewAsType(source, R.id.mp_type, "field 'mp_type'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mp_status, "field 'mp_status' and method 'OnClick'");
    target.mp_status = Utils.castView(view, R.id.mp_status, "field 'mp_status'", TextView.class);
    mp_statusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userSign = Utils.findRequiredViewAsType(source, R.id.userSign, "field 'userSign'", TextView.class);
    target.otherUser = Utils.findRequiredViewAsType(source, R.id.otherUser, "field 'otherUser'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.addFriend, "field 'addFriend' and method 'OnClick'");
    target.addFriend = Utils.castView(view, R.id.addFriend, "field 'addFriend'", TextView.class);
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat, "field 'chat' and method 'OnClick'");
    target.chat = Utils.castView(view, R.id.chat, "field 'chat'", TextView.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.allInfo = Utils.findRequiredViewAsType(source, R.id.allInfo, "field 'allInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    AlumniAdapter.HeaderHolder target = this.target;
    // target is set to null before anything is cleared, so a repeat call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeader = null;
    target.mp_type = null;
    target.mp_status = null;
    target.userName = null;
    target.userSign = null;
    target.otherUser = null;
    target.addFriend = null;
    target.chat = null;
    target.allInfo = null;

    // The views drop their anonymous listeners, so they no longer reach the holder through them.
    userHeaderView.setOnClickListener(null);
    userHeaderView = null;
    mp_statusView.setOnClickListener(null);
    mp_statusView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    chatView.setOnClickListener(null);
    chatView = null;
  }
}
