/*
 * Binds AccountActivity's title and sends clicks on img_back and passwordChange to its single
 * onClick, which tells them apart by id. unbind reverses this and may run only once. Lookups throw
 * if a view is missing or has the wrong type, and clicks go through DebouncingOnClickListener to
 * filter quick repeats.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class AccountActivity_ViewBinding implements Unbinder {
    private AccountActivity target;

    private View view7f090212;

    private View view7f090345;

    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target) {
        // Looks up every id under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        // Each clickable view has its own field so unbind can clear its listener.
        view7f090212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.passwordChange, "method 'onClick'");
        view7f090345 = view;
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
        AccountActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;

        // Clearing the listeners lets the views release the anonymous classes and the activity
        // they reference.
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
        view7f090345.setOnClickListener(null);
        view7f090345 = null;
    }
}
