/*
 * Single-button notice on the shared tips layout. The left button and the divider are hidden,
 * leaving only the right button, which dismisses and then calls the optional callback.
 * setCancelable(false) in onCreate makes that button the only way to close the dialog, so a caller
 * that needs a follow-up has to set okLisenter.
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
 * 只有一个"确定"按钮的提示框，不能用返回键关闭。参数 "text"；点"确定"关闭并调用 setOkLisenter 的回调。
 */
public class WaringTipsDialog extends DialogFragment {

    /**
     * Optional; when it is null, the button only dismisses.
     */
    private NoTitleDialog.Lisenter okLisenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_tips, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.dialog_text)).setText(args.getString("text"));
        // The divider is hidden along with the left button, so no separator remains next to the
        // lone button.
        view.findViewById(R.id.dialog_left).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_right).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (okLisenter != null) {
                okLisenter.onClick();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindow.center(getDialog(), 0.8f);
    }

    public void setOkLisenter(NoTitleDialog.Lisenter okLisenter) {
        this.okLisenter = okLisenter;
    }
}
