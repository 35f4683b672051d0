/*
 * Binds BasicInfoActivity's views from the window's decor view, or from a given root, and sends
 * taps and long presses to the activity's onClick and onLongClick. Tap targets are the more menu,
 * add friend, send message, avatar and back, each with a debouncing listener. Long-press targets
 * are the name, phone, spare phone, department-or-class frame and the phone, spare-phone and
 * status rows, and each reports the press as handled. Every view that gets a listener is stored so
 * unbind can remove the listener kind set on it and null the activity's fields; a second unbind
 * throws.
 */
package com.edu.eduapp.function.chat.access;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.zhy.view.flowlayout.FlowLayout;

/**
 * 好友详情界面控件绑定
 */
public class BasicInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a later unbind call then throws.
   */
  private BasicInfoActivity target;

  private View view2131296795;

  private View view2131297498;

  private View view2131297560;

  private View view2131296843;

  private View view2131297547;

  private View view2131297565;

  private View view2131297354;

  private View view2131296261;

  private View view2131296786;

  private View view2131297585;

  private View view2131297353;

  private View view2131297373;

  public BasicInfoActivity_ViewBinding(BasicInfoActivity target) {
    // Searches the whole window, so it must run after the content view is set; any required ID
    // that is absent throws.
    this(target, target.getWindow().getDecorView());
  }

  public BasicInfoActivity_ViewBinding(final BasicInfoActivity target, View source) {
    this.target = target;

    View view;
    // 标题
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    // 更多
    view = Utils.findRequiredView(source, R.id.img_right2, "field 'mIvMore' and method 'onClick'");
    // The same view fills mIvMore and is kept in a field for unbind, which removes its click
    // listener.
    target.mIvMore = Utils.castView(view, R.id.img_right2, "field 'mIvMore'", ImageView.class);
    view2131296795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 分隔符
    target.mViewSplit = Utils.findRequiredView(source, R.id.view_split, "field 'mViewSplit'");
    // 添加好友
    view = Utils.findRequiredView(source, R.id.tv_add_friend, "field 'mTvAddFriend' and method 'onClick'");
    target.mTvAddFriend = Utils.castView(view, R.id.tv_add_friend, "field 'mTvAddFriend'", TextView.class);
    view2131297498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 发消息
    view = Utils.findRequiredView(source, R.id.tv_send_msg, "field 'mTvSendMsg' and method 'onClick'");
    target.mTvSendMsg = Utils.castView(view, R.id.tv_send_msg, "field 'mTvSendMsg'", TextView.class);
    view2131297560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 头像
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvAvatar' and method 'onClick'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_head, "field 'mIvAvatar'", ImageView.class);
    view2131296843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 姓名
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'mTvName' and method 'onLongClick'");
    target.mTvName = Utils.castView(view, R.id.tv_name, "field 'mTvName'", TextView.class);
    view2131297547 = view;
    // Long presses use a plain OnLongClickListener, not a debouncing one, and return true so the
    // view counts the press as handled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // 部门
    target.mTvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'mTvDepartment'", TextView.class);
    // 手机号
    view = Utils.findRequiredView(source, R.id.tv_telephone, "field 'mTvTelephone' and method 'onLongClick'");
    target.mTvTelephone = Utils.castView(view, R.id.tv_telephone, "field 'mTvTelephone'", TextView.class);
    view2131297565 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // 备用电话
    view = Utils.findRequiredView(source, R.id.spareTelephone, "field 'spareTelephone' and method 'onLongClick'");
    target.spareTelephone = Utils.castView(view, R.id.spareTelephone, "field 'spareTelephone'", TextView.class);
    view2131297354 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // 操作栏
    target.mLlOperator = Utils.findRequiredViewAsType(source, R.id.ll_operator, "field 'mLlOperator'", LinearLayout.class);
    // 状态
    target.userStatus = Utils.findRequiredViewAsType(source, R.id.userStatus, "field 'userStatus'", TextView.class);
    // 部门
    target.userDepartment = Utils.findRequiredViewAsType(source, R.id.userDepartment, "field 'userDepartment'", TextView.class);
    // 部门或班级
    view = Utils.findRequiredView(source, R.id.BmOrBj, "field 'BmOrBj' and method 'onLongClick'");
    // Cast to FrameLayout, so the activity's BmOrBj field must accept that type; the whole frame
    // reacts to long presses.
    target.BmOrBj = Utils.castView(view, R.id.BmOrBj, "field 'BmOrBj'", FrameLayout.class);
    view2131296261 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // 电话权限
    target.telAuth = Utils.findRequiredViewAsType(source, R.id.telAuth, "field 'telAuth'", LinearLayout.class);
    // 身份标签
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", FlowLayout.class);
    // 返回
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view2131296786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 手机号的长按
    view = Utils.findRequiredView(source, R.id.userTel, "method 'onLongClick'");
    view2131297585 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // 备用电话
    view = Utils.findRequiredView(source, R.id.spareTel, "method 'onLongClick'");
    view2131297353 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // 状态的长按
    view = Utils.findRequiredView(source, R.id.status, "method 'onLongClick'");
    view2131297373 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
  }

  @Override
  public void unbind() {
    BasicInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that a repeat call fails at the check above.
    this.target = null;

    // Every field bound in the constructor is nulled here, including those used only for display.
    target.mTvTitle = null;
    target.mIvMore = null;
    target.mViewSplit = null;
    target.mTvAddFriend = null;
    target.mTvSendMsg = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvDepartment = null;
    target.mTvTelephone = null;
    target.spareTelephone = null;
    target.mLlOperator = null;
    target.userStatus = null;
    target.userDepartment = null;
    target.BmOrBj = null;
    target.telAuth = null;
    target.flowLayout = null;

    // Each stored view loses the kind of listener it was given: click listeners for the five tap
    // targets, long-click listeners for the seven long-press targets.
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131297498.setOnClickListener(null);
    view2131297498 = null;
    view2131297560.setOnClickListener(null);
    view2131297560 = null;
    view2131296843.setOnClickListener(null);
    view2131296843 = null;
    view2131297547.setOnLongClickListener(null);
    view2131297547 = null;
    view2131297565.setOnLongClickListener(null);
    view2131297565 = null;
    view2131297354.setOnLongClickListener(null);
    view2131297354 = null;
    view2131296261.setOnLongClickListener(null);
    view2131296261 = null;
    view2131296786.setOnClickListener(null);
    view2131296786 = null;
    view2131297585.setOnLongClickListener(null);
    view2131297585 = null;
    view2131297353.setOnLongClickListener(null);
    view2131297353 = null;
    view2131297373.setOnLongClickListener(null);
    view2131297373 = null;
  }
}
