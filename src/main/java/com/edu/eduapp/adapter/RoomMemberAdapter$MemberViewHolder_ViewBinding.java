/*
 * Connects a room member row's avatar, name, information text, relationship container and delete
 * icon to their views by id. Taps on the avatar and the delete icon go to the holder's single
 * onClick, through a DebouncingOnClickListener that debounces repeated taps. unbind nulls every
 * field and removes both click listeners, so the views no longer reach back to the holder.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class RoomMemberAdapter$MemberViewHolder_ViewBinding implements Unbinder {
    private RoomMemberAdapter.MemberViewHolder target;

    private View headPortraitView;
    private View deleteView;

    @UiThread
    public RoomMemberAdapter$MemberViewHolder_ViewBinding(RoomMemberAdapter.MemberViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.headPortrait, "field 'headPortrait' and method 'onClick'");
        target.headPortrait = Utils.castView(view, R.id.headPortrait, "field 'headPortrait'", ImageView.class);
        // Kept so that unbind can detach the listener from this same view later.
        headPortraitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.information = Utils.findRequiredViewAsType(source, R.id.information, "field 'information'", TextView.class);
        target.relationship = Utils.findRequiredViewAsType(source, R.id.relationship, "field 'relationship'", LinearLayout.class);
        // The delete icon is looked up the same way as the avatar and shares the same onClick
        // target.
        view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
        target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RoomMemberAdapter.MemberViewHolder target = this.target;
        // Without this guard, a second unbind would dereference the listener views that were
        // already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headPortrait = null;
        target.userName = null;
        target.information = null;
        target.relationship = null;
        target.delete = null;

        // Removing the listeners drops the anonymous classes' captured reference to the holder.
        headPortraitView.setOnClickListener(null);
        headPortraitView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
