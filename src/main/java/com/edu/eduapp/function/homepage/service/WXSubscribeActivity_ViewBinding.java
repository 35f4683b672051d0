/*
 * Binds the subscription activity's four views into its fields and routes clicks on the back and
 * save buttons to its onClick through ButterKnife helpers. Constructing it performs the binding;
 * unbind reverses it and may run only once.
 */
package com.edu.eduapp.function.homepage.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.eduapp.R;

public class WXSubscribeActivity_ViewBinding implements Unbinder {
    private WXSubscribeActivity target;

    private View imgBackView;
    private View savePictureView;

    public WXSubscribeActivity_ViewBinding(WXSubscribeActivity target) {
        // Uses the window's decor view as the root when searching for the views.
        this(target, target.getWindow().getDecorView());
    }

    public WXSubscribeActivity_ViewBinding(final WXSubscribeActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or of the wrong type, naming the field in the
        // message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.top_tips = Utils.findRequiredViewAsType(source, R.id.top_tips, "field 'top_tips'", TextView.class);
        target.bottom_tips = Utils.findRequiredViewAsType(source, R.id.bottom_tips, "field 'bottom_tips'", TextView.class);
        target.qr_image = Utils.findRequiredViewAsType(source, R.id.qr_image, "field 'qr_image'", ImageView.class);
        imgBackView = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap
        // does not start two saves.
        imgBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        savePictureView = Utils.findRequiredView(source, R.id.savePicture, "method 'onClick'");
        savePictureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WXSubscribeActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.top_tips = null;
        target.bottom_tips = null;
        target.qr_image = null;

        // Listeners are removed so the views no longer reference the activity after unbinding.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        savePictureView.setOnClickListener(null);
        savePictureView = null;
    }
}
