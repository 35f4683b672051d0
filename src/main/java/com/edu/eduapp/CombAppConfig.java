package com.edu.eduapp;

/**
 * 进程内的全局开关。
 */
public class CombAppConfig {
    /**
     * 切到后台时是否做防劫持提示。跳到其他应用（选文件、打开第三方应用）之前置为 false，
     * BaseActivity.onStop 读到 false 时跳过这一次提示并把它恢复为 true。
     */
    public static boolean isSupportCheck = true;
    /**
     * 本进程里是否已经做过一次版本检查：可选更新只在它已经为 true 时才提示。
     */
    public static boolean isUpData = false;
}
