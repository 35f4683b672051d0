/*
 * Keeps the application context in a public static field so that later SDK calls can reach it
 * without being passed a context.
 */
package net.belterio.facefingerprint.hrface;

import android.content.Context;

/**
 * SDK 入口：保存应用的 Context。InterfaceData 的每个方法都先读取它，没有时报 1001（sdk未进行初始化）。
 * 应用启动时（Application.onCreate）调用 {@link #init(Context)}。
 */
public class CasSDK {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
