/*
 * Wires a ForwardChooseGroup screen to its layout with ButterKnife: the constructor looks up the
 * title text and list views into the target's fields and sends taps on the back image to the
 * target's onClick, and unbind undoes all of it exactly once.
 */
package com.edu.eduapp.function.chat.forward;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class ForwardChooseGroup_ViewBinding implements Unbinder {
    private ForwardChooseGroup target;
    /**
     * Back image view, kept so unbind can detach its click listener.
     */
    private View view;

    public ForwardChooseGroup_ViewBinding(ForwardChooseGroup target) {
        // Uses the activity's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public ForwardChooseGroup_ViewBinding(final ForwardChooseGroup target, View source) {
        this.target = target;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ForwardChooseGroup target = this.target;
        if (target == null) {
            // A second unbind finds no target left, so it fails loudly instead of passing
            // silently.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mRecyclerView = null;

        view.setOnClickListener(null);
        view = null;
    }
}
