/*
 * Connects ProclamationActivity's annotated fields and its click handler to views in its layout,
 * and undoes that on unbind. The two-argument constructor finds the back view, the submit view,
 * the title and the text field under the given root. Clicks on the first two are routed to
 * onClick, and both views are kept here so unbind can detach their listeners.
 */
package com.edu.eduapp.function.chat.notice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class ProclamationActivity_ViewBinding implements Unbinder {
     private ProclamationActivity target;

     private View view7f090212;
     private View view7f0903be;

     @UiThread
     public ProclamationActivity_ViewBinding(ProclamationActivity target) {
          // The window's decor view serves as the root for every lookup.
          this(target, target.getWindow().getDecorView());
     }

     @UiThread
     public ProclamationActivity_ViewBinding(final ProclamationActivity target, View source) {
          this.target = target;

          View view;
          // Fails with an exception naming field and method if the layout lacks this id.
          view = Utils.findRequiredView(source, R.id.img_back, "field 'mIvBack' and method 'onClick'");
          target.mIvBack = Utils.castView(view, R.id.img_back, "field 'mIvBack'", ImageView.class);
          view7f090212 = view;
          view.setOnClickListener(new DebouncingOnClickListener() {
               @Override
               public void doClick(View p0) {
                    target.onClick(p0);
               }
          });
          view = Utils.findRequiredView(source, R.id.right_btn, "field 'mTvRight' and method 'onClick'");
          target.mTvRight = Utils.castView(view, R.id.right_btn, "field 'mTvRight'", TextView.class);
          view7f0903be = view;
          // Debouncing keeps a quick double tap on submit from reaching onClick twice.
          view.setOnClickListener(new DebouncingOnClickListener() {
               @Override
               public void doClick(View p0) {
                    target.onClick(p0);
               }
          });
          target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
          target.mEt = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEt'", EditText.class);
     }

     @CallSuper
     @Override
     public void unbind() {
          ProclamationActivity target = this.target;
          // Calling unbind again throws because target is already null.
          if (target == null) throw new IllegalStateException("Bindings already cleared.");
          this.target = null;

          target.mIvBack = null;
          target.mTvRight = null;
          target.mTvTitle = null;
          target.mEt = null;

          // Listeners are detached so the views no longer reach back to the finished activity.
          view7f090212.setOnClickListener(null);
          view7f090212 = null;
          view7f0903be.setOnClickListener(null);
          view7f0903be = null;
     }
}
