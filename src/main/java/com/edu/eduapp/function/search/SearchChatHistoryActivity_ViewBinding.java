/*
 * Connects SearchChatHistoryActivity's annotated fields and its onClick method to views in a
 * layout. The constructor finds each required view by id, failing with a message that names the
 * field or method when one is missing or of the wrong type, keeps the three clickable views, and
 * gives them debouncing listeners that forward to target.onClick. unbind then clears every field
 * and listener, and may be called only once.
 */
package com.edu.eduapp.function.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.base.custom.SearchEditText;

public class SearchChatHistoryActivity_ViewBinding implements Unbinder {
  private SearchChatHistoryActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View view7f0903e2;

  private View view7f0903e5;

  private View view7f0903e1;

  public SearchChatHistoryActivity_ViewBinding(SearchChatHistoryActivity target) {
    // With no root given, views are searched under the window's decor view, so the activity's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchChatHistoryActivity_ViewBinding(final SearchChatHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.mFlSearchResult = Utils.findRequiredViewAsType(source, R.id.fl_search_result, "field 'mFlSearchResult'", FrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.chat_history_lv, "field 'mListView'", RecyclerView.class);
    target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.s_ll, "field 'mLlSearch'", LinearLayout.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.Tips, "field 'mTvTips'", TextView.class);
    target.mLlEmptyData = Utils.findRequiredViewAsType(source, R.id.ll_empty_data, "field 'mLlEmptyData'", LinearLayout.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'searchText'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.s_image_tv, "method 'onClick'");
    view7f0903e2 = view;
    // The debouncing listener ignores a rapid repeat click, so a double tap does not start two
    // search screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.s_video_tv, "method 'onClick'");
    view7f0903e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.s_file_tv, "method 'onClick'");
    view7f0903e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchChatHistoryActivity target = this.target;
    // A second unbind throws because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlSearchResult = null;
    target.mListView = null;
    target.mLlSearch = null;
    target.mTvTips = null;
    target.mLlEmptyData = null;
    target.searchText = null;

    // Removing the listeners drops the anonymous listeners' references to target.
    view7f0903e2.setOnClickListener(null);
    view7f0903e2 = null;
    view7f0903e5.setOnClickListener(null);
    view7f0903e5 = null;
    view7f0903e1.setOnClickListener(null);
    view7f0903e1 = null;
  }
}
