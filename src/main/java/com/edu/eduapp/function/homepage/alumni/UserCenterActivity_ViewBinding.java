/*
 * Links UserCenterActivity's annotated fields to views in its layout and sends clicks on
 * img_right2 and img_back to its onClick through debouncing listeners. unbind undoes this once by
 * nulling the fields and detaching both listeners.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UserCenterActivity_ViewBinding implements Unbinder {
    private UserCenterActivity target;

    /**
     * The click views are kept so unbind can remove their listeners.
     */
    private View view7f09021b;
    private View view7f090212;

    public UserCenterActivity_ViewBinding(UserCenterActivity target) {
        // The one-argument form searches the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
        this.target = target;

        // The required lookups fail when an id is missing from the layout or has another type.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        View view;
        // img_right2 is both a field and a click source, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.img_right2, "field 'img_right2' and method 'onClick'");
        target.img_right2 = Utils.castView(view, R.id.img_right2, "field 'img_right2'", ImageView.class);
        view7f09021b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view7f090212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        UserCenterActivity target = this.target;
        // A second call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
        target.title = null;
        target.img_right2 = null;
        target.smartRefresh = null;

        // Detaching the listeners drops the anonymous classes that hold a reference to target.
        view7f09021b.setOnClickListener(null);
        view7f09021b = null;
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
    }
}
