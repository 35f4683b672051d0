/*
 * Bottom menu that reuses the three rows of the shared menu layout. Row one saves the file. Row
 * two scans a QR code and appears only for pictures. Row three forwards and appears only when
 * useType is 1. Every action dismisses first and then calls the matching callback if one is set;
 * cancel only dismisses.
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
 * 聊天图片/视频预览的操作菜单。参数："saveType"（0 图片，1 视频），"useType"（1 聊天预览，可转发）。
 * 图片有"保存图片""识别二维码"，视频有"保存视频"；都有"转发"。点后关闭并回调。
 */
public class PictureDialog extends DialogFragment {

    private OnClickLisenter lisenter;
    private ForwardLisenter forwardLisenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_bottom_menu, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A missing saveType defaults to 0, meaning a picture; any non-zero value is treated as a
        // video.
        boolean picture = args.getInt("saveType", 0) == 0;
        // A missing useType defaults to 1, so the forward row is shown unless another value is
        // passed.
        boolean forward = args.getInt("useType", 1) == 1;
        TextView save = view.findViewById(R.id.menu_first);
        TextView qr = view.findViewById(R.id.menu_second);
        TextView forwardView = view.findViewById(R.id.menu_third);
        save.setText(picture ? "保存图片" : "保存视频");
        save.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (lisenter != null) {
                // saveFile takes no argument; the caller decides whether it saves an image or a
                // video.
                lisenter.saveFile();
            }
        });
        if (picture) {
            qr.setText("识别图中二维码");
            qr.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (lisenter != null) {
                    lisenter.qrPic();
                }
            });
        } else {
            // The row is hidden and gets no listener, so a video menu never calls qrPic.
            qr.setVisibility(View.GONE);
        }
        if (forward) {
            forwardView.setText("转发");
            forwardView.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (forwardLisenter != null) {
                    forwardLisenter.forward();
                }
            });
        } else {
            forwardView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.menu_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindow.bottom(getDialog());
    }

    public void setOnClickLisenter(OnClickLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public void setForwardLisenter(ForwardLisenter forwardLisenter) {
        this.forwardLisenter = forwardLisenter;
    }

    public interface OnClickLisenter {
        void saveFile();

        void qrPic();
    }

    /**
     * Kept separate from OnClickLisenter, so callers that never forward can leave it unset.
     */
    public interface ForwardLisenter {
        void forward();
    }
}
