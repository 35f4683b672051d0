/*
 * Binds AddFriendActivity's views from the window's decor view, or from a given root, and sends
 * taps on the back button, the own-QR-code entry and the scan button to the activity's onClick
 * through debouncing listeners. Each view that gets a listener is kept in a field so that unbind
 * can detach it. unbind also nulls the activity's view fields and throws if it is called a second
 * time.
 */
package com.edu.eduapp.function.chat.access;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 好友搜索功能
 */
public class AddFriendActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a later unbind call then throws.
   */
  private AddFriendActivity target;

  private View view2131296786;

  private View view2131297537;

  private View view2131297214;

  public AddFriendActivity_ViewBinding(AddFriendActivity target) {
    // Searches the whole window, so the content view must already be set; a required ID that is
    // absent throws.
    this(target, target.getWindow().getDecorView());
  }

  public AddFriendActivity_ViewBinding(final AddFriendActivity target, View source) {
    this.target = target;

    View view;
    // 返回按钮
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.img_back, "field 'mIvBack'", ImageView.class);
    view2131296786 = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so one quick double tap runs onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 标题
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    // 列表
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // 搜索-输入框
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtSearch'", EditText.class);
    // 列表刷新控件
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefresh'", SmartRefreshLayout.class);
    // 我的二维码
    view = Utils.findRequiredView(source, R.id.tv_mine_qr_code, "method 'onClick'");
    // The QR-code and scan entries are bound for clicks only; the activity keeps no field for
    // them.
    view2131297537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 扫一扫
    view = Utils.findRequiredView(source, R.id.right_btn, "method 'onClick'");
    view2131297214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that a repeat call fails at the check above.
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.recyclerView = null;
    target.mEtSearch = null;
    target.mRefresh = null;

    // Listeners are removed through the stored views, since the activity's fields are already null
    // by this point.
    view2131296786.setOnClickListener(null);
    view2131296786 = null;
    view2131297537.setOnClickListener(null);
    view2131297537 = null;
    view2131297214.setOnClickListener(null);
    view2131297214 = null;
  }
}
