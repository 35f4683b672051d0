/*
 * Wires PushActivity's left, right and fragment fields and its onClick. Left and right fill fields
 * and route clicks through debouncing listeners, the frame is only looked up and cast, and close
 * only gets a listener. Each lookup is by id within the source view and throws, naming the field
 * or method, if the view is missing. unbind nulls the activity's fields and detaches the three
 * listeners, and a second call throws.
 */
package com.edu.eduapp.function;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class PushActivity_ViewBinding implements Unbinder {
    private PushActivity target;

    private View view7f090272;

    private View view7f0903bd;

    private View view7f090118;

    public PushActivity_ViewBinding(PushActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PushActivity_ViewBinding(final PushActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'onClick'");
        // castView also checks the found view is an ImageView, so a wrong type in the layout fails
        // here.
        target.left = Utils.castView(view, R.id.left, "field 'left'", ImageView.class);
        view7f090272 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
        target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
        view7f0903bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        view7f090118 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local so this.target can be cleared first while its fields are
        // still nulled.
        PushActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.left = null;
        target.right = null;
        target.fragment = null;

        view7f090272.setOnClickListener(null);
        view7f090272 = null;
        view7f0903bd.setOnClickListener(null);
        view7f0903bd = null;
        view7f090118.setOnClickListener(null);
        view7f090118 = null;
    }
}
