/*
 * Binds the photo preview activity's view pager, title text and edit icon from a root view into
 * the activity's fields. It also routes clicks on the edit, discard and back views to the
 * activity's one onClick method through debouncing listeners. The listener views are kept in this
 * object so unbind can detach their listeners and clear the activity's fields. A second unbind
 * call throws.
 */
package com.edu.eduapp.function.chat.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  private PhotoPreviewActivity target;

  private View actionEditView;
  private View actionDiscardView;
  private View imgBackView;

  /**
   * With no explicit root, views are looked up in the activity window's decor view, so the content
   * view must already be set or the required lookups fail.
   */
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoPreviewActivity_ViewBinding(final PhotoPreviewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_photos, "field 'mViewPager'", ViewPager.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    View view;
    // The description string only labels the error raised when this id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.action_edit, "field 'mIvEdit' and method 'onClick'");
    target.mIvEdit = Utils.castView(view, R.id.action_edit, "field 'mIvEdit'", ImageView.class);
    // Kept so unbind can remove the listener; the discard and back views have no field on the
    // activity, so these holders are their only references here.
    actionEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_discard, "method 'onClick'");
    actionDiscardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind throw above instead of touching
    // already-cleared state.
    this.target = null;

    target.mViewPager = null;
    target.mTvTitle = null;
    target.mIvEdit = null;

    actionEditView.setOnClickListener(null);
    actionEditView = null;
    actionDiscardView.setOnClickListener(null);
    actionDiscardView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
