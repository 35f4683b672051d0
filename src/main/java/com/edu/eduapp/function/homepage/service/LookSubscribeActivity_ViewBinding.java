/*
 * Connects a LookSubscribeActivity to its layout. The one-argument constructor uses the window's
 * decor view as the search root. The two-argument constructor finds the title, list and refresh
 * views by id and assigns them to the activity's fields, failing during construction if a required
 * view is missing. The back button gets a debounced listener that calls the activity's onClick.
 * unbind works only once: it nulls those fields and the back listener.
 */
package com.edu.eduapp.function.homepage.service;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class LookSubscribeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null value marks the bindings as already released, so a second
     * unbind throws IllegalStateException.
     */
    private LookSubscribeActivity target;

    private View imgBackView;

    public LookSubscribeActivity_ViewBinding(LookSubscribeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LookSubscribeActivity_ViewBinding(final LookSubscribeActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        LookSubscribeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.recyclerView = null;
        target.smartRefresh = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
