/*
 * Connects QRGroupActivity's view fields to the views in its layout and sends clicks from four
 * views to its onClick method. The constructor looks up each required view, assigns the typed
 * fields, and keeps the four clickable views in fields of its own so that unbind can later remove
 * their listeners. After unbind, the activity's view fields are null, and a second unbind call
 * throws.
 */
package com.edu.eduapp.function.homepage.service;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;
import com.edu.eduapp.widget.CircleImageView;

public class QRGroupActivity_ViewBinding implements Unbinder {
    private QRGroupActivity target;

    private View view2131296859;
    private View view2131296786;
    private View view2131296932;
    private View view2131297501;

    public QRGroupActivity_ViewBinding(QRGroupActivity target) {
        // Uses the window's decor view as the search root, so views are found anywhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public QRGroupActivity_ViewBinding(final QRGroupActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.groupNotify = Utils.findRequiredViewAsType(source, R.id.groupNotify, "field 'groupNotify'", TextView.class);
        target.mLlRoomMember = Utils.findRequiredViewAsType(source, R.id.ll_room_member, "field 'mLlRoomMember'", LinearLayout.class);
        target.roomNumber = Utils.findRequiredViewAsType(source, R.id.tv_room_number, "field 'roomNumber'", TextView.class);
        // joinGroup is both a bound field and a click source, so it is looked up once as a View
        // and then cast to CheckBox.
        view = Utils.findRequiredView(source, R.id.joinGroup, "field 'joinGroup' and method 'onClick'");
        target.joinGroup = Utils.castView(view, R.id.joinGroup, "field 'joinGroup'", CheckBox.class);
        view2131296859 = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding them to the
        // activity's single onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view2131296786 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lookMember, "method 'onClick'");
        view2131296932 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_all_notify, "method 'onClick'");
        view2131297501 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        QRGroupActivity target = this.target;
        // Clearing twice is an error, because target is already null after the first unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.name = null;
        target.avatar = null;
        target.groupNotify = null;
        target.mLlRoomMember = null;
        target.roomNumber = null;
        target.joinGroup = null;

        // Removing each listener drops the view's reference to the anonymous listener, which holds
        // the activity.
        view2131296859.setOnClickListener(null);
        view2131296859 = null;
        view2131296786.setOnClickListener(null);
        view2131296786 = null;
        view2131296932.setOnClickListener(null);
        view2131296932 = null;
        view2131297501.setOnClickListener(null);
        view2131297501 = null;
    }
}
