/*
 * Binds EmojiManagerActivity's views and click handlers from a root view, and later undoes the
 * binding. The constructor finds each required view by id, casts it and stores it in the
 * activity's fields. Both the right button and the back button route clicks through a debouncing
 * listener to the activity's onClick. Those two views are kept so unbind can detach them. Unbind
 * nulls every field and listener and may run only once.
 */
package com.edu.eduapp.function.chat.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class EmojiManagerActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null value marks the bindings as already cleared.
     */
    private EmojiManagerActivity target;

    /**
     * Holds the right_btn view so its listener can be removed in unbind.
     */
    private View view7f0903be;
    private View view7f090212;

    public EmojiManagerActivity_ViewBinding(EmojiManagerActivity target) {
        // The one-argument form searches the activity's whole window, starting at its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public EmojiManagerActivity_ViewBinding(final EmojiManagerActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the exception thrown when a required view is missing
        // or of another type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.right_btn, "field 'mTvSubTitle' and method 'onClick'");
        target.mTvSubTitle = Utils.castView(view, R.id.right_btn, "field 'mTvSubTitle'", TextView.class);
        view7f0903be = view;
        // The debouncing listener drops repeated clicks that come too fast, so a double tap does
        // not send two delete requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.img_back, "field 'mIvBack'", ImageView.class);
        view7f090212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.Tips, "field 'mTips'", TextView.class);
        target.mLlEmptyData = Utils.findRequiredViewAsType(source, R.id.ll_empty_data, "field 'mLlEmptyData'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EmojiManagerActivity target = this.target;
        // A second unbind call throws instead of failing on the null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvSubTitle = null;
        target.mIvBack = null;
        target.mRecyclerView = null;
        target.mTips = null;
        target.mLlEmptyData = null;

        // Listeners are removed so the views no longer hold a reference to the activity after
        // unbinding.
        view7f0903be.setOnClickListener(null);
        view7f0903be = null;
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
    }
}
