/*
 * Binds the header row's views into a ServiceAdapter.HeadHolder. The constructor looks up each
 * required child of the source view by id, casts it and stores it in the holder's fields, and
 * sends debounced clicks on the notice layout to the holder's onClick. unbind reverses this by
 * nulling every field and removing that click listener, and it can run only once per binding.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.base.custom.ServiceSelectView;
import com.edu.eduapp.widget.AutoRecyclerView;

public class ServiceAdapter$HeadHolder_ViewBinding implements Unbinder {
  private ServiceAdapter.HeadHolder target;

  /**
   * Kept so unbind can still detach the click listener from the notice layout after the holder's
   * own field has been cleared.
   */
  private View view7f090317;

  @UiThread
  public ServiceAdapter$HeadHolder_ViewBinding(final ServiceAdapter.HeadHolder target,
      View source) {
    this.target = target;

    View view;
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", AutoRecyclerView.class);
    target.myUseService = Utils.findRequiredViewAsType(source, R.id.myUseService, "field 'myUseService'", RecyclerView.class);
    target.selectLocation = Utils.findRequiredViewAsType(source, R.id.selectLocation, "field 'selectLocation'", ServiceSelectView.class);
    target.bannerColor = Utils.findRequiredViewAsType(source, R.id.bannerColor, "field 'bannerColor'", ImageView.class);
    // Looked up once and used both for the typed field and as the click source, so the listener
    // sits on the same view the holder stores.
    view = Utils.findRequiredView(source, R.id.noticeLayout, "field 'noticeLayout' and method 'onClick'");
    target.noticeLayout = Utils.castView(view, R.id.noticeLayout, "field 'noticeLayout'", LinearLayout.class);
    view7f090317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", TextSwitcher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAdapter.HeadHolder target = this.target;
    // Clearing target first means a second unbind finds null and throws, so each binding must be
    // unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;
    target.myUseService = null;
    target.selectLocation = null;
    target.bannerColor = null;
    target.noticeLayout = null;
    target.notice = null;

    view7f090317.setOnClickListener(null);
    view7f090317 = null;
  }
}
