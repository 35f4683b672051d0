/*
 * The two picking modes; PhotoPickerIntent passes the chosen one as its name string.
 */
package com.edu.eduapp.widget.photopicker;

/**
 * 相册选择方式：单选（点一张就返回）或多选（最多 9 张，点"完成"返回）。
 */
public enum SelectModel {
    SINGLE, MULTI
}
