/*
 * Methods that take a WVJBResponseCallback get the callback that carries their reply back to the
 * web page that called them.
 */
package com.edu.eduapp.base.webview;

import com.edu.eduapp.function.other.WebViewNat;

/**
 * 网页桥（WebViewApi）要由页面完成的操作，WebViewActivity 实现。
 */
public interface Api {

    void showLoading(boolean display);

    void scanQR(WVJBWebView.WVJBResponseCallback callback);

    void changeTitle(String title);

    void setTitleBar(boolean isShow);

    void getLocation(WVJBWebView.WVJBResponseCallback callback);

    void checkApp();

    void setWebNav(WebViewNat nat);

    void soundRecording(WVJBWebView.WVJBResponseCallback soundCallback, String value);

    void addCalendar(WVJBWebView.WVJBResponseCallback calendarCallback, String value);

    void useCamera(WVJBWebView.WVJBResponseCallback identityCallback, String parameter);

    /**
     * @param type  屏幕设置类型
     * @param light 亮度
     */
    void setScreen(int type, int light);
}
