/*
 * Finds AddLabelActivity's title text and label list under a root view and assigns them to the
 * activity's fields. It also wires the back image to target.onClick through a debouncing listener.
 * unbind clears those references and may run only once.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class AddLabelActivity_ViewBinding implements Unbinder {
    private AddLabelActivity target;

    private View view7f090212;

    public AddLabelActivity_ViewBinding(AddLabelActivity target) {
        // The decor view is the search root, so the content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public AddLabelActivity_ViewBinding(final AddLabelActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view is not the expected type.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        // Kept so unbind can remove the click listener.
        view7f090212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddLabelActivity target = this.target;
        // Calling unbind again throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.recyclerview = null;

        view7f090212.setOnClickListener(null);
        view7f090212 = null;
    }
}
