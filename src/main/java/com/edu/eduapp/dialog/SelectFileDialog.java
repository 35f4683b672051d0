/*
 * Bottom-sheet menu with fixed labels for taking a photo or picking a file; it uses the shared
 * three-row layout with the third row hidden. The chosen flag links the row clicks to onDismiss. A
 * row sets the flag before it dismisses, so onDismiss reports dismiss() only when the sheet closed
 * without a choice.
 */
package com.edu.eduapp.dialog;

import android.content.DialogInterface;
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
 * 网页选择文件时的菜单："拍照"（picture）和"选择文件"（file）。没有选任何一项就关闭时（取消、返回、点框外）
 * 回调 dismiss()，网页那边据此结束这次选择。setListener(null) 表示不再回调。
 */
public class SelectFileDialog extends DialogFragment {

    private SelectListener listener;
    /**
     * Set before dismissAllowingStateLoss, so the onDismiss that dismissal triggers sees true and
     * skips the dismiss() callback. It is never cleared.
     */
    private boolean chosen;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_bottom_menu, container, false);
        TextView picture = view.findViewById(R.id.menu_first);
        TextView file = view.findViewById(R.id.menu_second);
        view.findViewById(R.id.menu_third).setVisibility(View.GONE);
        picture.setText("拍照");
        file.setText("选择文件");
        picture.setOnClickListener(v -> {
            chosen = true;
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.picture();
            }
        });
        file.setOnClickListener(v -> {
            chosen = true;
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.file();
            }
        });
        // Cancel leaves chosen false, so the following onDismiss reports dismiss().
        view.findViewById(R.id.menu_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindow.bottom(getDialog());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs however the dialog closes: Cancel, back, an outside tap or a row click. Only
        // the row clicks have set chosen.
        if (!chosen && listener != null) {
            listener.dismiss();
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void picture();

        void file();

        void dismiss();
    }
}
