/*
 * Finds MainActivity's radio group, service button and two tab count labels under a root view and
 * assigns them to the activity's fields. It also sends clicks on the alumni button to
 * target.onClick through a debouncing listener. unbind clears those fields and the listener and
 * may run only once.
 */
package com.edu.eduapp.function.homepage;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View view7f090397;

    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has another type, and the quoted text names the
        // field in the error.
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.main_rg, "field 'mRadioGroup'", RadioGroup.class);
        target.mainService = Utils.findRequiredViewAsType(source, R.id.rb_service, "field 'mainService'", RadioButton.class);
        target.mTvMessageNum = Utils.findRequiredViewAsType(source, R.id.main_tab_one_tv, "field 'mTvMessageNum'", TextView.class);
        target.mTvNewFriendNum = Utils.findRequiredViewAsType(source, R.id.main_tab_two_tv, "field 'mTvNewFriendNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rb_alumni, "method 'onClick'");
        // Kept so unbind can detach the click listener.
        view7f090397 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRadioGroup = null;
        target.mainService = null;
        target.mTvMessageNum = null;
        target.mTvNewFriendNum = null;

        view7f090397.setOnClickListener(null);
        view7f090397 = null;
    }
}
