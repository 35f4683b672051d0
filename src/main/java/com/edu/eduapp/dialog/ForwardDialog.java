/*
 * Confirmation dialog built on the shared tips layout, with an optional title, the recipient name
 * and an avatar. The avatar is loaded by AvatarHelper only when an IM id is given. The left button
 * only closes; the right button closes and then runs the callback from setRightLisenter, which is
 * read at click time.
 */
package com.edu.eduapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.R;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

/**
 * 转发/分享前的确认框：标题（"发送给："等）、对方头像和名字。参数："title"，"imId"（对方 IM 账号，用于头像），
 * "text"（对方名字）。点"确定"关闭并调用 setRightLisenter 的回调。
 */
public class ForwardDialog extends DialogFragment {

    /**
     * Reuses the single-method callback type from NoTitleDialog.
     */
    private NoTitleDialog.Lisenter rightLisenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_tips, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView title = view.findViewById(R.id.dialog_title);
        // When the title is null or empty, the title view keeps its layout visibility.
        if (!TextUtils.isEmpty(args.getString("title"))) {
            title.setText(args.getString("title"));
            title.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.dialog_text)).setText(args.getString("text"));
        String imId = args.getString("imId");
        // With no IM id the avatar view is left as the layout defines it.
        if (!TextUtils.isEmpty(imId)) {
            ImageView avatar = view.findViewById(R.id.dialog_avatar);
            avatar.setVisibility(View.VISIBLE);
            // Any exception from avatar loading is swallowed, and the avatar view stays visible
            // with whatever image it already holds.
            try {
                AvatarHelper.getInstance().displayAvatar(imId, avatar);
            } catch (Exception ignored) {
            }
        }
        view.findViewById(R.id.dialog_left).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.dialog_right).setOnClickListener(v -> {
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
