/*
 * Holds the title-bar style a web page requests through setWebNav: three int flags for full-screen
 * layout, button colour and visibility, plus a background colour string. Each field has a plain
 * getter and setter. Fields stay 0 or null until set, so an unset flag reads as its non-1 case.
 */
package com.edu.eduapp.function.other;

/**
 * 网页设置的标题栏样式（JS setWebNav）
 */
public class WebViewNat {
    /**
     * 1 页面占满屏幕（标题栏盖在页面上）
     */
    private int navIsScreen;
    /**
     * 0 按钮用白色
     */
    private int navBtnCol;
    /**
     * 标题栏背景色，如 #FFFFFF
     */
    private String navBackCol;
    /**
     * 1 隐藏标题栏
     */
    private int navIsShow;

    public int getNavIsScreen() {
        return navIsScreen;
    }

    public void setNavIsScreen(int navIsScreen) {
        this.navIsScreen = navIsScreen;
    }

    public int getNavBtnCol() {
        return navBtnCol;
    }

    public void setNavBtnCol(int navBtnCol) {
        this.navBtnCol = navBtnCol;
    }

    public String getNavBackCol() {
        return navBackCol;
    }

    public void setNavBackCol(String navBackCol) {
        this.navBackCol = navBackCol;
    }

    public int getNavIsShow() {
        return navIsShow;
    }

    public void setNavIsShow(int navIsShow) {
        this.navIsShow = navIsShow;
    }
}
