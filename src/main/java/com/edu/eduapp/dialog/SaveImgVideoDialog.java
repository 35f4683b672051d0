/*
 * Bottom-sheet menu built from the shared three-row layout. The first row is always shown and the
 * third is always hidden; the second row appears only when its argument text is non-empty. Every
 * row dismisses the dialog before it calls the listener, and Cancel only dismisses.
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
 * 长按图片的操作菜单。参数："first"（保存）和 "second"（转发）两项的文字；点后关闭并回调 savePic / forward。
 */
public class SaveImgVideoDialog extends DialogFragment {

    /**
     * Optional, set through setOnClickLisenter. While it is null, every row only dismisses. It is
     * a plain field, so a fragment the system recreates starts with it null.
     */
    private OnClickListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_bottom_menu, container, false);
        // Missing arguments are treated as an empty Bundle, so the first row then shows no text
        // instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView first = view.findViewById(R.id.menu_first);
        TextView second = view.findViewById(R.id.menu_second);
        view.findViewById(R.id.menu_third).setVisibility(View.GONE);
        first.setText(args.getString("first"));
        first.setOnClickListener(v -> {
            // dismissAllowingStateLoss also works when the tap arrives after the host has saved
            // its state, where plain dismiss would throw.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.savePic();
            }
        });
        // A missing or empty "second" hides the whole row, so there is no forward action at all.
        if (TextUtils.isEmpty(args.getString("second"))) {
            second.setVisibility(View.GONE);
        } else {
            second.setText(args.getString("second"));
            second.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.forward();
                }
            });
        }
        view.findViewById(R.id.menu_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only by onStart, which is why its placement is set here and not
        // in onCreateView.
        DialogWindow.bottom(getDialog());
    }

    public void setOnClickLisenter(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void savePic();

        void forward();
    }
}
