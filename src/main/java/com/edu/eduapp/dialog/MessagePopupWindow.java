/*
 * PopupWindow that inflates the "+" menu layout and routes both item clicks to one listener, which
 * tells them apart by view id.
 */
package com.edu.eduapp.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.edu.eduapp.R;

/**
 * 消息页、通讯录右上角"+"弹出的菜单：发起群聊（R.id.tv_msg_create_muc）和添加好友（R.id.tv_msg_add_friend），
 * 点击交给构造时传入的监听。
 */
public class MessagePopupWindow extends PopupWindow {

    public MessagePopupWindow(Activity context, View.OnClickListener listener) {
        super(context);
        // Inflated with a null root because the popup has no parent yet; the WRAP_CONTENT calls
        // below give it its size.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_message_more, null);
        view.findViewById(R.id.tv_msg_create_muc).setOnClickListener(listener);
        view.findViewById(R.id.tv_msg_add_friend).setOnClickListener(listener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set together with focusable and outside-touchable, so taps
        // outside the popup or the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
