/*
 * A zoomable image view that turns a tap into one app-wide broadcast and a long press into
 * another. All constructors chain to the three-argument one, which routes PhotoView's photo and
 * view taps into performClick and long presses into performLongClick. The overrides then send the
 * broadcasts through the application context.
 */
package com.edu.eduapp.function.chat.preview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览大图用的可缩放图片：单击发出广播 "com.edu.chengyisingledown"（预览页关闭），
 * 长按发出 "com.edu.chengyilongpress"（预览页弹出保存 / 识别二维码 / 转发）。
 * 广播带应用的权限 com.edu.chengyi.REGISTER_INFO 发出，只有注册了这两个动作的预览页收到。
 */
public class ChatPhotoView extends PhotoView {

    public ChatPhotoView(Context context) {
        this(context, null);
    }

    public ChatPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // PhotoView 自己识别手势，单击和长按转给 performClick / performLongClick
        setOnPhotoTapListener((view, x, y) -> performClick());
        setOnViewTapListener((view, x, y) -> performClick());
        setOnLongClickListener(v -> performLongClick());
    }

    @Override
    public boolean performClick() {
        // The super call keeps the normal click handling; returning true reports the tap as
        // handled.
        super.performClick();
        getContext().getApplicationContext().sendBroadcast(new Intent("com.edu.chengyisingledown"));
        return true;
    }

    @Override
    public boolean performLongClick() {
        super.performLongClick();
        getContext().getApplicationContext().sendBroadcast(new Intent("com.edu.chengyilongpress"));
        return true;
    }
}
