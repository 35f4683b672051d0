/*
 * Bottom sheet with a single save-image action for a banner picture. It hides the second and third
 * rows of the shared menu layout. It then starts the DownPicture service with the "url" argument,
 * or shows a toast when that argument is empty. On any dismissal it clears
 * FragmentServiceNew.hidden and posts SaveServiceEvent(2) on the default EventBus.
 */
package com.edu.eduapp.dialog;

import android.content.DialogInterface;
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
import com.edu.eduapp.event.SaveServiceEvent;
import com.edu.eduapp.function.homepage.FragmentServiceNew;
import com.edu.eduapp.service.DownPicture;
import com.edu.eduapp.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 长按轮播图的菜单："保存图片"（参数 "url"）。打开时轮播已暂停（FragmentServiceNew.hidden = true），
 * 关闭时恢复并重新开始轮播。
 */
public class BannerDownDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_bottom_menu, container, false);
        // Read once when the view is built; a missing argument bundle gives null, which the click
        // handler turns into a toast instead of a download.
        String url = getArguments() == null ? null : getArguments().getString("url");
        TextView save = view.findViewById(R.id.menu_first);
        view.findViewById(R.id.menu_second).setVisibility(View.GONE);
        view.findViewById(R.id.menu_third).setVisibility(View.GONE);
        save.setText("保存图片");
        save.setOnClickListener(v -> {
            // The dialog closes whether or not the download starts, so the onDismiss side effects
            // follow either branch.
            dismissAllowingStateLoss();
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show("地址为空,不能下载");
            } else {
                DownPicture.startService(url);
            }
        });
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
        // Reached on every close path (save, cancel, back key or outside tap), so the flag reset
        // and the event post never depend on which button was used.
        FragmentServiceNew.hidden = false;
        EventBus.getDefault().post(new SaveServiceEvent(2));
    }
}
