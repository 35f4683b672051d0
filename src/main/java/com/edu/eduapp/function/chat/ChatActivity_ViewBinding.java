/*
 * Fills a ChatActivity's view fields from a root view and forwards clicks on the phone, info, back
 * and close-reply views to the activity's onClick. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches whatever root it is given. Each clickable
 * view is kept in a private field so that unbind can detach its listener later. unbind then clears
 * the activity's fields and those listeners, and it can run only once.
 */
package com.edu.eduapp.function.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.widget.ChatBottomView;
import com.edu.eduapp.widget.ChatContentView;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is what marks the binding as
   * already cleared.
   */
  private ChatActivity target;
  /**
   * Clickable views are held here so that unbind can remove their listeners without searching the
   * layout again.
   */
  private View phoneView;
  private View infoView;
  private View backView;
  private View closeReplayView;

  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }
  public ChatActivity_ViewBinding(final ChatActivity target, View view) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTvTitle'", TextView.class);
    // The view is looked up once and then cast, so the same instance serves both as the mIvPhone
    // field and as the click source.
    View view_img_right1 = Utils.findRequiredView(view, R.id.img_right1, "field 'mIvPhone' and method 'onClick'");
    target.mIvPhone = Utils.castView(view_img_right1, R.id.img_right1, "field 'mIvPhone'", ImageView.class);
    phoneView = view_img_right1;
    // DebouncingOnClickListener drops rapid repeat clicks before passing one on to the activity's
    // onClick, so a double tap does not act twice.
    view_img_right1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View view_img_right2 = Utils.findRequiredView(view, R.id.img_right2, "field 'mIvInfo' and method 'onClick'");
    target.mIvInfo = Utils.castView(view_img_right2, R.id.img_right2, "field 'mIvInfo'", ImageView.class);
    infoView = view_img_right2;
    view_img_right2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mChatContentView = Utils.findRequiredViewAsType(view, R.id.chat_content_view, "field 'mChatContentView'", ChatContentView.class);
    target.mChatBottomView = Utils.findRequiredViewAsType(view, R.id.chat_bottom_view, "field 'mChatBottomView'", ChatBottomView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(view, R.id.sub_title, "field 'mTvSubTitle'", TextView.class);
    target.mIvChatBg = Utils.findRequiredViewAsType(view, R.id.chat_bg, "field 'mIvChatBg'", ImageView.class);
    View view_img_back = Utils.findRequiredView(view, R.id.img_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view_img_back, R.id.img_back, "field 'mIvBack'", ImageView.class);
    backView = view_img_back;
    view_img_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The reply preview row and its name and content texts are looked up here. The activity uses
    // its own onClick to decide what to show or hide.
    target.replayView = Utils.findRequiredViewAsType(view, R.id.replayView, "field 'replayView'", LinearLayout.class);
    target.replayName = Utils.findRequiredViewAsType(view, R.id.replayName, "field 'replayName'", TextView.class);
    target.replayContent = Utils.findRequiredViewAsType(view, R.id.replayContent, "field 'replayContent'", TextView.class);
    // The root parameter is reused to hold the close-reply view. This is the last lookup, so the
    // root is not needed after this line.
    view = Utils.findRequiredView(view, R.id.closeReplay, "method 'onClick'");
    closeReplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind call fails here instead of clearing fields on an activity it no longer
    // tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvPhone = null;
    target.mIvInfo = null;
    target.mChatContentView = null;
    target.mChatBottomView = null;
    target.mTvSubTitle = null;
    target.mIvChatBg = null;
    target.replayView = null;
    target.replayName = null;
    target.replayContent = null;

    // The anonymous listeners capture the activity, so detaching them stops these views from
    // keeping it reachable.
    phoneView.setOnClickListener(null);
    phoneView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    backView.setOnClickListener(null);
    backView = null;
    closeReplayView.setOnClickListener(null);
    closeReplayView = null;
  }
}
