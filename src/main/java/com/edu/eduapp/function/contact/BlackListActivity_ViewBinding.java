/*
 * Connects BlackListActivity's annotated fields and back-button handler to the views in its
 * layout, and undoes that in unbind. The one-argument constructor searches from the activity
 * window's decor view. Each id lookup fails if the view is absent or of the wrong type, and clicks
 * on img_back are forwarded to BlackListActivity.onClick.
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

public class BlackListActivity_ViewBinding implements Unbinder {
    private BlackListActivity target;

    /**
     * Kept so unbind can detach the back button's listener.
     */
    private View view13e5;

    public BlackListActivity_ViewBinding(BlackListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BlackListActivity_ViewBinding(final BlackListActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view13e5 = view;
        // The debouncing listener ignores clicks that follow another too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        BlackListActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;

        // Fields are nulled before the listener is removed. Activity code that runs later must
        // null-check them, as closeSmart does.
        view13e5.setOnClickListener(null);
        view13e5 = null;
    }
}
