/*
 * Dialog with a title from the "text" argument and a text input. Both buttons share one click
 * handler that passes the clicked view and the input field to the callback. The callback must
 * compare the view's id to know which button was pressed, and it decides whether the dialog
 * closes.
 */
package com.edu.eduapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.R;

/**
 * 输入邀请理由。参数 "text" 是标题提示。点 R.id.define 或 R.id.cancel 都把按钮和输入框交给 setListener 的回调，
 * 是否关闭由调用方决定。
 */
public class InviteReasonDialog extends DialogFragment {

    private OnClickListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_invite_reason, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.dialog_title)).setText(args.getString("text"));
        EditText input = view.findViewById(R.id.dialog_input);
        // A single handler serves both buttons, so nothing here distinguishes define from cancel.
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onClick(v, input);
            } else {
                // Without a callback, either button just closes the dialog and the typed text is
                // discarded.
                dismissAllowingStateLoss();
            }
        };
        view.findViewById(R.id.define).setOnClickListener(click);
        // Cancel gets the same handler, so the callback also has to dismiss the dialog on cancel.
        view.findViewById(R.id.cancel).setOnClickListener(click);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindow.center(getDialog(), 0.8f);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(View view, EditText editText);
    }
}
