/*
 * Binds five views of AddCarActivity (right_btn, title, provinceText, editProvince and switchBtn)
 * and sends clicks on right_btn, img_back, selectProvince and clear to its one onClick method.
 * Each clickable view is stored so unbind can remove its listener. unbind also nulls the bound
 * fields and the target, and it may run only once. Required lookups throw when an id is missing or
 * the view has another type, and clicks pass through DebouncingOnClickListener, which filters
 * quick repeats.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import com.edu.eduapp.R;

public class AddCarActivity_ViewBinding implements Unbinder {
    private AddCarActivity target;

    private View view7f0903be;

    private View view7f090212;

    private View view7f090414;

    private View view7f090112;

    @UiThread
    public AddCarActivity_ViewBinding(AddCarActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCarActivity_ViewBinding(final AddCarActivity target, View source) {
        this.target = target;

        View view;
        // right_btn is both a field and a click source, so the view is looked up once and then
        // cast to TextView for the field.
        view = Utils.findRequiredView(source, R.id.right_btn, "field 'right_btn' and method 'onClick'");
        target.right_btn = Utils.castView(view, R.id.right_btn, "field 'right_btn'", TextView.class);
        view7f0903be = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The layout id province fills the field named provinceText.
        target.provinceText = Utils.findRequiredViewAsType(source, R.id.province, "field 'provinceText'", TextView.class);
        target.editProvince = Utils.findRequiredViewAsType(source, R.id.editProvince, "field 'editProvince'", EditText.class);
        // switchBtn is a SwitchView from the ch.ielse library.
        target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switchBtn, "field 'switchBtn'", SwitchView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view7f090212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // selectProvince and clear are click sources only; no field holds them.
        view = Utils.findRequiredView(source, R.id.selectProvince, "method 'onClick'");
        view7f090414 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
        view7f090112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCarActivity target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the activity from holding its views after unbind.
        target.right_btn = null;
        target.title = null;
        target.provinceText = null;
        target.editProvince = null;
        target.switchBtn = null;

        // Each stored click view loses its listener, which referenced the activity, and is then
        // released.
        view7f0903be.setOnClickListener(null);
        view7f0903be = null;
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
        view7f090414.setOnClickListener(null);
        view7f090414 = null;
        view7f090112.setOnClickListener(null);
        view7f090112 = null;
    }
}
