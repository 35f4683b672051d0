/*
 * Lightweight progress overlay that shows an optional message. onStart runs once the Dialog
 * exists; there it applies outside-tap cancellation from the "OnTouch" argument and makes the
 * window transparent without dimming.
 */
package com.edu.eduapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.R;

/**
 * 加载中的提示框。参数："OnTouch"（boolean，点框外是否可以关闭），"content"（提示文字，可无）。
 */
public class LoadingDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_loading, container, false);
        Bundle args = getArguments();
        String content = args == null ? null : args.getString("content");
        TextView text = view.findViewById(R.id.loading_text);
        // Without content, the text view keeps its layout visibility.
        if (!TextUtils.isEmpty(content)) {
            text.setText(content);
            text.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Bundle args = getArguments();
        // The default is false, so a dialog without arguments cannot be closed by tapping outside;
        // setCancelable is not changed, so the back key still cancels it.
        boolean onTouch = args != null && args.getBoolean("OnTouch", false);
        getDialog().setCanceledOnTouchOutside(onTouch);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // A dim amount of 0 removes the grey overlay, so the screen behind stays unchanged.
            window.setDimAmount(0f);
        }
    }
}
