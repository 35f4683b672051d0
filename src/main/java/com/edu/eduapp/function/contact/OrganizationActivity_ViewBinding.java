/*
 * Binds OrganizationActivity's annotated view fields and click handlers to views in its layout,
 * and releases them again. The one-argument constructor uses the window's decor view as the root.
 * The two-argument constructor looks up each required view by id, assigns the four fields, and
 * wraps the back and search clicks in listeners that forward to target.onClick. unbind may run
 * only once: it nulls the fields and detaches both listeners.
 */
package com.edu.eduapp.function.contact;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OrganizationActivity_ViewBinding implements Unbinder {
    private OrganizationActivity target;

    /**
     * Kept so that unbind can detach the listeners from the same views they were set on.
     */
    private View view7f090212;
    private View view7f090285;

    @UiThread
    public OrganizationActivity_ViewBinding(OrganizationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrganizationActivity_ViewBinding(final OrganizationActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout; the text passed with it names
        // the field or method that needed the view.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view7f090212 = view;
        // DebouncingOnClickListener ignores a click that follows too soon after one it has just
        // handled, so a quick double tap does not, for example, open the search screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_center, "method 'onClick'");
        view7f090285 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OrganizationActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.tv_center = null;
        target.title = null;

        // Detaching the listeners drops their references to the activity.
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
        view7f090285.setOnClickListener(null);
        view7f090285 = null;
    }
}
