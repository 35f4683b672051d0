/*
 * Centered two-button dialog on the shared tips layout, which WaringDialog and WaringTipsDialog
 * also use. Title and button labels come from the arguments, with fallbacks. Both buttons dismiss
 * first and then call their optional NoTitleDialog.Lisenter. setCancelable(false) in onCreate
 * stops back and outside taps from closing it, so a button is the only way out.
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
 * 带标题的提示框（版本更新、下载提示等），不能用返回键关闭。参数："title"（网页里传的是 "webTitle"，两者都认），
 * "text" 内容，"left"/"right" 按钮文字（默认"取消"/"确定"）。点任一按钮都会关闭并调用对应的回调。
 */
public class TipsPUBDialog extends DialogFragment {

    /**
     * Both callbacks are optional plain fields. A button whose callback is null only dismisses.
     */
    private NoTitleDialog.Lisenter leftLisenter;
    private NoTitleDialog.Lisenter rightLisenter;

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
        // An empty "title" falls back to "webTitle". When both are empty, the title view's
        // visibility is left as the layout sets it.
        String title = args.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = args.getString("webTitle");
        }
        TextView titleView = view.findViewById(R.id.dialog_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.dialog_text)).setText(args.getString("text"));
        TextView left = view.findViewById(R.id.dialog_left);
        TextView right = view.findViewById(R.id.dialog_right);
        // Empty or missing labels keep the texts the layout already holds.
        if (!TextUtils.isEmpty(args.getString("left"))) {
            left.setText(args.getString("left"));
        }
        if (!TextUtils.isEmpty(args.getString("right"))) {
            right.setText(args.getString("right"));
        }
        left.setOnClickListener(v -> {
            // dismissAllowingStateLoss is used because a click can arrive after the host has saved
            // its state.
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
        // Runs in onStart, once the dialog window exists; sizing is handed to DialogWindow.center
        // with 0.8f.
        DialogWindow.center(getDialog(), 0.8f);
    }

    public void setLeftLisenter(NoTitleDialog.Lisenter leftLisenter) {
        this.leftLisenter = leftLisenter;
    }

    public void setRightLisenter(NoTitleDialog.Lisenter rightLisenter) {
        this.rightLisenter = rightLisenter;
    }
}
