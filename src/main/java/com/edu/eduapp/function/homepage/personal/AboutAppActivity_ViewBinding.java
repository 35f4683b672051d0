/*
 * Connects AboutAppActivity's fields to views in its layout and sends img_back clicks to its
 * onClick, and unbind undoes both. Each required lookup throws if the id is missing or the view
 * has a different type. Clicks pass through DebouncingOnClickListener, which drops repeat clicks
 * that arrive in quick succession.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class AboutAppActivity_ViewBinding implements Unbinder {
    private AboutAppActivity target;

    private View view7f090212;

    @UiThread
    public AboutAppActivity_ViewBinding(AboutAppActivity target) {
        // Uses the window's decor view as the root in which every id is looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutAppActivity_ViewBinding(final AboutAppActivity target, View source) {
        this.target = target;

        View view;
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.appVersion, "field 'appVersion'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.AppLogo = Utils.findRequiredViewAsType(source, R.id.AppLogo, "field 'AppLogo'", ImageView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        // Kept so unbind can detach the listener.
        view7f090212 = view;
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
        AboutAppActivity target = this.target;
        // unbind may run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appVersion = null;
        target.title = null;
        target.AppLogo = null;
        target.content = null;

        // Removing the listener drops the anonymous class that holds a reference to the activity.
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
    }
}
