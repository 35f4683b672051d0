/*
 * Binds MineGroupActivity's four view fields and its three click targets to the layout, and
 * reverses this in unbind. Lookups start from the window decor view unless a root is given, and
 * each view must exist with the expected type. right_btn is both a field and a click target, so it
 * is found once, cast to TextView and given a listener. searchLayout and img_back are click
 * targets only. All three listeners forward to MineGroupActivity.onClick, which switches on the
 * clicked view's id.
 */
package com.edu.eduapp.function.contact;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MineGroupActivity_ViewBinding implements Unbinder {
    private MineGroupActivity target;

    /**
     * The three clickable views are kept so unbind can detach their listeners.
     */
    private View view13e5;
    private View view1c1b;
    private View view1c23;

    public MineGroupActivity_ViewBinding(MineGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MineGroupActivity_ViewBinding(final MineGroupActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.right_btn, "field 'mTvRight' and method 'onClick'");
        // The view already found is cast, not looked up a second time.
        target.mTvRight = Utils.castView(view, R.id.right_btn, "field 'mTvRight'", TextView.class);
        view1c1b = view;
        // The debouncing listener ignores clicks that follow another too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.searchLayout, "method 'onClick'");
        view1c23 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view13e5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        MineGroupActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled before listeners are removed. Later activity code must null-check
        // them, as closeRefresh does.
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;

        // Each listener is removed and its reference dropped, so the views no longer call into the
        // activity.
        view1c1b.setOnClickListener(null);
        view1c1b = null;
        view1c23.setOnClickListener(null);
        view1c23 = null;
        view13e5.setOnClickListener(null);
        view13e5 = null;
    }
}
