/*
 * Holds one badge formatter in which negatives act like zero, so -3 gives an empty string and 100
 * gives the capped form.
 */
package com.edu.eduapp.utils;

/**
 * 通用小工具。
 */
public class CommonUtil {

    /**
     * 未读数的显示文字：没有未读时为空串（不显示），超过 99 显示 "99+"。
     */
    public static String getUnReadNum(int num) {
        if (num <= 0) {
            return "";
        }
        if (num > 99) {
            return "99+";
        }
        return String.valueOf(num);
    }
}
