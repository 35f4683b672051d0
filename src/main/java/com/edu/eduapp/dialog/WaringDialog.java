/*
 * Warning dialog on the shared tips layout that reads only "text" from its arguments. The left
 * button only dismisses. The right button is recolored, then dismisses and calls the optional
 * callback. This class does not call setCancelable(false), so back and outside taps close it
 * without any callback.
 */
package com.edu.eduapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.R;

/**
 * 警示确认框（如清除人脸、指纹信息）。参数 "text"；点"确定"关闭并调用 setRightLisenter 的回调，点"取消"只关闭。
 */
public class WaringDialog extends DialogFragment {

    /**
     * Plain field; a fragment recreated by the system starts without it, and the right button then
     * only dismisses.
     */
    private NoTitleDialog.Lisenter rightLisenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_tips, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.dialog_text)).setText(args.getString("text"));
        // No callback is attached to the left button, so the caller cannot observe a cancel.
        view.findViewById(R.id.dialog_left).setOnClickListener(v -> dismissAllowingStateLoss());
        TextView right = view.findViewById(R.id.dialog_right);
        // ARGB literal with full alpha. setTextColor needs the alpha byte; without it the color
        // would be fully transparent.
        right.setTextColor(0xFFFF4D4F);
        right.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (rightLisenter != null) {
                rightLisenter.onClick();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindow.center(getDialog(), 0.8f);
    }

    public void setRightLisenter(NoTitleDialog.Lisenter rightLisenter) {
        this.rightLisenter = rightLisenter;
    }
}
