/*
 * Connects UserInfoActivity to its layout. Each field the activity marks with @BindView is looked
 * up by ID and cast to its type, and each ID in its @OnClick list gets a debouncing listener that
 * calls onClick. Views with listeners are also held in this object's own fields so unbind can
 * detach them later. Lookups throw for absent views, so binding has to happen after the layout is
 * in place, and unbind may be called only once.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

/**
 * 个人信息
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    private UserInfoActivity target;

    /**
     * Each of these fields holds one clickable view so unbind can remove its listener without
     * searching the layout again.
     */
    private View view7f0901e1;
    private View view7f090427;
    private View view7f09042e;
    private View view7f0900e1;
    private View view7f090212;
    private View view7f090010;
    private View view7f0900e2;
    private View view7f09041f;
    private View view7f0900cb;
    private View view7f090046;
    private View view7f090434;

    /**
     * Uses the window's decor view as the root, so each ID is searched across the whole activity
     * window.
     */
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Assigns every view field and listener in one pass. A missing ID throws before later fields
     * are assigned.
     */
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, naming the field from the
        // description string, when the ID is missing or the view has another type.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // headPortrait is both a field and a click target, so the view is found once, cast for the
        // field and then given a listener.
        view = Utils.findRequiredView(source, R.id.headPortrait, "field 'headPortrait' and method 'onClick'");
        target.headPortrait = Utils.castView(view, R.id.headPortrait, "field 'headPortrait'", ImageView.class);
        view7f0901e1 = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // dispatched, so a quick double tap starts a single action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.roleList = Utils.findRequiredViewAsType(source, R.id.roleList, "field 'roleList'", TextView.class);
        target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
        target.userTel = Utils.findRequiredViewAsType(source, R.id.userTel, "field 'userTel'", TextView.class);
        target.spareTel = Utils.findRequiredViewAsType(source, R.id.spareTel, "field 'spareTel'", TextView.class);
        target.cardNum = Utils.findRequiredViewAsType(source, R.id.cardNum, "field 'cardNum'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sfzh, "field 'sfzh' and method 'onClick'");
        target.sfzh = Utils.castView(view, R.id.sfzh, "field 'sfzh'", TextView.class);
        view7f090427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.showID, "field 'showID' and method 'onClick'");
        target.showID = Utils.castView(view, R.id.showID, "field 'showID'", ImageView.class);
        view7f09042e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.changeSpareTel, "field 'changeSpareTel' and method 'onClick'");
        target.changeSpareTel = Utils.castView(view, R.id.changeSpareTel, "field 'changeSpareTel'", LinearLayout.class);
        view7f0900e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These IDs are click targets only. No activity field receives them, and the views are
        // kept here just for unbind.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view7f090212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.QR_code, "method 'onClick'");
        view7f090010 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.changeTel, "method 'onClick'");
        view7f0900e2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setAddress, "method 'onClick'");
        view7f09041f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.carInfo, "method 'onClick'");
        view7f0900cb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.accountSecurity, "method 'onClick'");
        view7f090046 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.signOut, "method 'onClick'");
        view7f090434 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears the activity's view fields first and then detaches every listener.
     */
    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before anything else makes a second call fail at the check above instead
        // of touching fields already cleared.
        this.target = null;

        target.title = null;
        target.headPortrait = null;
        target.userName = null;
        target.roleList = null;
        target.gender = null;
        target.userTel = null;
        target.spareTel = null;
        target.cardNum = null;
        target.address = null;
        target.sfzh = null;
        target.showID = null;
        target.changeSpareTel = null;

        // Removing each listener drops the anonymous listener objects that hold target, so the
        // views no longer keep the activity reachable.
        view7f0901e1.setOnClickListener(null);
        view7f0901e1 = null;
        view7f090427.setOnClickListener(null);
        view7f090427 = null;
        view7f09042e.setOnClickListener(null);
        view7f09042e = null;
        view7f0900e1.setOnClickListener(null);
        view7f0900e1 = null;
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
        view7f090010.setOnClickListener(null);
        view7f090010 = null;
        view7f0900e2.setOnClickListener(null);
        view7f0900e2 = null;
        view7f09041f.setOnClickListener(null);
        view7f09041f = null;
        view7f0900cb.setOnClickListener(null);
        view7f0900cb = null;
        view7f090046.setOnClickListener(null);
        view7f090046 = null;
        view7f090434.setOnClickListener(null);
        view7f090434 = null;
    }
}
