/*
 * Connects a quote row holder's title text and radio image to their views by id, and clears both
 * references on unbind. If either view is missing, the constructor fails, so neither field is ever
 * left null.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class QuoteAdapter$QuoteHolderView_ViewBinding implements Unbinder {
    private QuoteAdapter.QuoteHolderView target;

    @UiThread
    public QuoteAdapter$QuoteHolderView_ViewBinding(QuoteAdapter.QuoteHolderView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", ImageView.class);
    }

    @Override
    public void unbind() {
        QuoteAdapter.QuoteHolderView target = this.target;
        // A second unbind finds the target already cleared and throws, rather than quietly doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.radio = null;
    }
}
