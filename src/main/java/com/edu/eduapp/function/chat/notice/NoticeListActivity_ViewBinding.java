/*
 * Connects NoticeListActivity's annotated fields and its click handler to views in its layout, and
 * undoes that on unbind. The one-argument constructor uses the window's decor view as the root.
 * The two-argument constructor looks up each required id, stores the view on the activity, and
 * routes clicks on the back and publish views to onClick. The two clickable views are also kept
 * here so unbind can remove their listeners.
 */
package com.edu.eduapp.function.chat.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class NoticeListActivity_ViewBinding implements Unbinder {
     private NoticeListActivity target;

     private View view7f090212;
     private View view7f0903be;

     @UiThread
     public NoticeListActivity_ViewBinding(NoticeListActivity target) {
          // The decor view is the root so lookups cover the whole window.
          this(target, target.getWindow().getDecorView());
     }

     @UiThread
     public NoticeListActivity_ViewBinding(final NoticeListActivity target, View source) {
          this.target = target;

          View view;
          // findRequiredView throws if the id is missing; the description names the field and
          // method in that error.
          view = Utils.findRequiredView(source, R.id.img_back, "field 'mIvBack' and method 'onClick'");
          target.mIvBack = Utils.castView(view, R.id.img_back, "field 'mIvBack'", ImageView.class);
          view7f090212 = view;
          // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast
          // double tap reaches onClick once.
          view.setOnClickListener(new DebouncingOnClickListener() {
               @Override
               public void doClick(View p0) {
                    target.onClick(p0);
               }
          });
          view = Utils.findRequiredView(source, R.id.right_btn, "field 'mTvRight' and method 'onClick'");
          target.mTvRight = Utils.castView(view, R.id.right_btn, "field 'mTvRight'", TextView.class);
          view7f0903be = view;
          view.setOnClickListener(new DebouncingOnClickListener() {
               @Override
               public void doClick(View p0) {
                    target.onClick(p0);
               }
          });
          target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
          target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
          target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
     }

     @CallSuper
     @Override
     public void unbind() {
          NoticeListActivity target = this.target;
          // A second unbind throws, because the first one set target to null.
          if (target == null) throw new IllegalStateException("Bindings already cleared.");
          this.target = null;

          target.mIvBack = null;
          target.mTvRight = null;
          target.mTvTitle = null;
          target.mRecyclerView = null;
          target.smartRefresh = null;

          // Removing the listeners stops these views from keeping a reference back to the
          // activity.
          view7f090212.setOnClickListener(null);
          view7f090212 = null;
          view7f0903be.setOnClickListener(null);
          view7f0903be = null;
     }
}
