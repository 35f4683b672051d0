/*
 * Fills a MucChatActivity's view fields from a root view and routes clicks on the back, info and
 * close-reply views to its onClick. Unlike the one-to-one chat binding, it has no phone button or
 * subtitle, and it binds a person-count text instead. The views that get listeners are stored in
 * fields so that unbind can detach them. unbind nulls the activity's fields and throws if called a
 * second time.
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

public class MucChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. A null value means unbind has already run.
   */
  private MucChatActivity target;
  private View backView;
  private View infoView;
  private View closeReplayView;

  public MucChatActivity_ViewBinding(MucChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }
  public MucChatActivity_ViewBinding(final MucChatActivity target, View view) {
    this.target = target;

    // A single lookup supplies both the mIvBack field and the view that receives the click
    // listener.
    View view_img_back =
      Utils.findRequiredView(view, R.id.img_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view_img_back, R.id.img_back, "field 'mIvBack'", ImageView.class);
    backView = view_img_back;
    // The debouncing listener forwards one click at a time to the activity's onClick, ignoring
    // rapid repeats.
    view_img_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTvTitle'", TextView.class);
    View view_img_right2 =
      Utils.findRequiredView(view, R.id.img_right2, "field 'mIvInfo' and method 'onClick'");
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
    target.mIvChatBg = Utils.findRequiredViewAsType(view, R.id.chat_bg, "field 'mIvChatBg'", ImageView.class);
    // The person-count label is bound here. It exists only in this group layout, and a missing id
    // makes the lookup throw.
    target.mTvPersonNum = Utils.findRequiredViewAsType(view, R.id.person_num, "field 'mTvPersonNum'", TextView.class);
    target.replayView = Utils.findRequiredViewAsType(view, R.id.replayView, "field 'replayView'", LinearLayout.class);
    target.replayName = Utils.findRequiredViewAsType(view, R.id.replayName, "field 'replayName'", TextView.class);
    target.replayContent = Utils.findRequiredViewAsType(view, R.id.replayContent, "field 'replayContent'", TextView.class);
    // The root argument is overwritten with the close-reply view, because no lookups follow.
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
    MucChatActivity target = this.target;
    // Guards against a double unbind, which would otherwise work on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvInfo = null;
    target.mChatContentView = null;
    target.mChatBottomView = null;
    target.mIvChatBg = null;
    target.mTvPersonNum = null;
    target.replayView = null;
    target.replayName = null;
    target.replayContent = null;

    // Removing the listeners drops the references their anonymous classes hold to the activity.
    backView.setOnClickListener(null);
    backView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    closeReplayView.setOnClickListener(null);
    closeReplayView = null;
  }
}
