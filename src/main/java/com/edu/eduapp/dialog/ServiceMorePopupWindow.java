/*
 * Popup menu with four rows whose clicks are all forwarded to one MoreOnClick callback. The
 * collect row's label is fixed from isCollect when the popup is built, so a changed collect state
 * needs a new popup. showView measures the content itself so the popup can be right-aligned under
 * an anchor.
 */
package com.edu.eduapp.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.eduapp.R;

/**
 * 服务网页右上角的"更多"菜单：分享、收藏/取消收藏、帮助与反馈、回到首页。点击只回调，是否关闭由调用方决定。
 */
public class ServiceMorePopupWindow extends PopupWindow {

    /**
     * May be null or set after construction. Each click reads it at tap time, so registering it
     * late still works.
     */
    private MoreOnClick moreOnClick;

    /**
     * @param isCollect 当前服务是否已收藏（决定显示"收藏"还是"取消收藏"）
     * @param name      服务名称
     */
    public ServiceMorePopupWindow(Activity activity, boolean isCollect, String name) {
        super(activity);
        // Inflated with a null root because the popup has no parent, so layout params on the root
        // element of the XML are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_service_more, null);
        ((TextView) view.findViewById(R.id.more_collect)).setText(isCollect ? "取消收藏" : "收藏");
        view.findViewById(R.id.more_share).setOnClickListener(v -> {
            if (moreOnClick != null) moreOnClick.share();
        });
        view.findViewById(R.id.more_collect).setOnClickListener(v -> {
            if (moreOnClick != null) moreOnClick.collect();
        });
        view.findViewById(R.id.more_helper).setOnClickListener(v -> {
            if (moreOnClick != null) moreOnClick.helper();
        });
        view.findViewById(R.id.more_home).setOnClickListener(v -> {
            if (moreOnClick != null) moreOnClick.homePage();
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup, or the back key,
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setMoreOnClick(MoreOnClick moreOnClick) {
        this.moreOnClick = moreOnClick;
    }

    /**
     * 显示在 anchor 下方、右边对齐。
     */
    public void showView(View anchor) {
        // The content has not been laid out yet, so it is measured without constraints to get its
        // width. Example: a 1080 px anchor and a 300 px menu give x = 780, which puts the menu's
        // right edge on the anchor's right edge. A menu wider than the anchor gives a negative x
        // and extends to the left.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = anchor.getWidth() - getContentView().getMeasuredWidth();
        showAsDropDown(anchor, x, 0);
    }

    public interface MoreOnClick {
        void share();

        void collect();

        void helper();

        void homePage();
    }
}
