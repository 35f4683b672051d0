/*
 * Two-button confirmation built on the shared tips layout. Button labels fall back to the layout's
 * own text when the arguments are empty. Both listeners are fields read at click time, so setting
 * them after show still takes effect. Lisenter also serves as a plain callback type for other
 * dialogs in this package.
 */
package com.edu.eduapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.R;

/**
 * 没有标题的确认框。参数："text" 内容，"left"/"right" 按钮文字（默认"取消"/"确定"）。
 * 点任一按钮都会关闭，并调用对应的回调（可以在 show 之后再设置）。
 */
public class NoTitleDialog extends DialogFragment {

    private Lisenter leftLisenter;
    private Lisenter rightLisenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_tips, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.dialog_text)).setText(args.getString("text"));
        TextView left = view.findViewById(R.id.dialog_left);
        TextView right = view.findViewById(R.id.dialog_right);
        // An empty or missing string keeps the label the layout already has.
        if (!TextUtils.isEmpty(args.getString("left"))) {
            left.setText(args.getString("left"));
        }
        if (!TextUtils.isEmpty(args.getString("right"))) {
            right.setText(args.getString("right"));
        }
        left.setOnClickListener(v -> {
            // The dialog is dismissed even when no callback is set; the callback runs after the
            // dismiss call.
            dismissAllowingStateLoss();
            if (leftLisenter != null) {
                leftLisenter.onClick();
            }
        });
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

    public void setLeftLisenter(Lisenter leftLisenter) {
        this.leftLisenter = leftLisenter;
    }

    public void setRightLisenter(Lisenter rightLisenter) {
        this.rightLisenter = rightLisenter;
    }

    /**
     * No-argument callback, used here and by DownloadingDialog and ForwardDialog.
     */
    public interface Lisenter {
        void onClick();
    }
}
