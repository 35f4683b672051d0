/*
 * Connects a feed post row to AlumniAdapter.itemHolder. The constructor finds each required view
 * and casts it into the holder's fields. Eleven views get a debounced click listener, and every
 * one of those listeners forwards to the same target.onClick. Each clicked view is remembered in a
 * field of this object so that unbind can detach its listener. Two of those views, itemLayout and
 * moreOperation, have only a listener and no holder field. unbind may run once: it nulls the
 * holder's twenty view fields, then removes all eleven listeners and drops the view references.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.widget.ninegrid.NineGridTestLayout;

public class AlumniAdapter$itemHolder_ViewBinding implements Unbinder {
  private AlumniAdapter.itemHolder target;

  /**
   * Each of the *View fields below keeps one clicked view so unbind can detach its listener; views
   * that only display data get no such field.
   */
  private View headPortraitView;

  private View orgMpView;

  private View locationView;

  private View showAllView;

  private View commentNumView;

  private View praiseNumView;

  private View forwardNumView;

  private View forwardLayoutView;

  private View forwardContentView;

  private View itemLayoutView;

  private View moreOperationView;

  /**
   * @param target Target class for view binding.
   * @param source Source view on which ButterKnife was called.
   */
  public AlumniAdapter$itemHolder_ViewBinding(AlumniAdapter.itemHolder target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing from the post layout, so each id here must
    // exist there; the message names the field and handler for that error.
    view = Utils.findRequiredView(source, R.id.headPortrait, "field 'headPortrait' and method 'onClick'");
    target.headPortrait = Utils.castView(view, R.id.headPortrait, "field 'headPortrait'", ImageView.class);
    headPortraitView = view;
    // The clicked view p0 is passed through, so onClick can switch on its id to tell the eleven
    // sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views are found and cast in one call and are not tracked.
    target.mpType = Utils.findRequiredViewAsType(source, R.id.mpType, "field 'mpType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.orgMp, "field 'orgMp' and method 'onClick'");
    target.orgMp = Utils.castView(view, R.id.orgMp, "field 'orgMp'", LinearLayout.class);
    orgMpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.forwardMp = Utils.findRequiredViewAsType(source, R.id.forwardMp, "field 'forwardMp'", LinearLayout.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onClick'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", TextView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.campus = Utils.findRequiredViewAsType(source, R.id.campus, "field 'campus'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.showAll, "field 'showAll' and method 'onClick'");
    target.showAll = Utils.castView(view, R.id.showAll, "field 'showAll'", TextView.class);
    showAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both picture grids must be NineGridTestLayout instances; a different view type at these ids
    // makes the cast fail here.
    target.nineGridLayout = Utils.findRequiredViewAsType(source, R.id.nineGridLayout, "field 'nineGridLayout'", NineGridTestLayout.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commentNum, "field 'commentNum' and method 'onClick'");
    target.commentNum = Utils.castView(view, R.id.commentNum, "field 'commentNum'", TextView.class);
    commentNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.praiseNum, "field 'praiseNum' and method 'onClick'");
    target.praiseNum = Utils.castView(view, R.id.praiseNum, "field 'praiseNum'", TextView.class);
    praiseNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forwardNum, "field 'forwardNum' and method 'onClick'");
    target.forwardNum = Utils.castView(view, R.id.forwardNum, "field 'forwardNum'", TextView.class);
    forwardNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The dividing field is filled from the commmentLayout id, so the field name and the layout id
    // differ.
    target.dividing = Utils.findRequiredViewAsType(source, R.id.commmentLayout, "field 'dividing'", LinearLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.forwardLayout, "field 'forwardLayout' and method 'onClick'");
    target.forwardLayout = Utils.castView(view, R.id.forwardLayout, "field 'forwardLayout'", LinearLayout.class);
    forwardLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forwardContent, "field 'forwardContent' and method 'onClick'");
    target.forwardContent = Utils.castView(view, R.id.forwardContent, "field 'forwardContent'", TextView.class);
    forwardContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.forwardNineGridLayout = Utils.findRequiredViewAsType(source, R.id.forwardNineGridLayout, "field 'forwardNineGridLayout'", NineGridTestLayout.class);
    // itemLayout and moreOperation get only a click listener; the holder has no field for either
    // of them.
    view = Utils.findRequiredView(source, R.id.itemLayout, "method 'onClick'");
    itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreOperation, "method 'onClick'");
    moreOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlumniAdapter.itemHolder target = this.target;
    // target is cleared before anything else, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Holder fields are nulled first; the listened views are detached one by one afterwards.
    target.headPortrait = null;
    target.mpType = null;
    target.orgMp = null;
    target.forwardMp = null;
    target.nickName = null;
    target.location = null;
    target.campus = null;
    target.content = null;
    target.showAll = null;
    target.nineGridLayout = null;
    target.label = null;
    target.time = null;
    target.commentNum = null;
    target.praiseNum = null;
    target.forwardNum = null;
    target.dividing = null;
    target.recyclerview = null;
    target.forwardLayout = null;
    target.forwardContent = null;
    target.forwardNineGridLayout = null;

    // Every listener installed in the constructor is removed here, eleven in all, and each
    // reference is dropped.
    headPortraitView.setOnClickListener(null);
    headPortraitView = null;
    orgMpView.setOnClickListener(null);
    orgMpView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    showAllView.setOnClickListener(null);
    showAllView = null;
    commentNumView.setOnClickListener(null);
    commentNumView = null;
    praiseNumView.setOnClickListener(null);
    praiseNumView = null;
    forwardNumView.setOnClickListener(null);
    forwardNumView = null;
    forwardLayoutView.setOnClickListener(null);
    forwardLayoutView = null;
    forwardContentView.setOnClickListener(null);
    forwardContentView = null;
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
    moreOperationView.setOnClickListener(null);
    moreOperationView = null;
  }
}
