/*
 * Rewrites URLs whose host ends in .example to the override server when the eduapp.server property
 * is non-empty, keeping path and query; otherwise the input comes back unchanged.
 */
package com.edu.eduapp.http;

import android.text.TextUtils;

/**
 * 服务器地址设置：代码里写的域名（*.example）在设置了系统属性 eduapp.server（例如 http://127.0.0.1:18600）时
 * 都改为该地址，用于本机运行和测试。
 */
public class ServerSetting {
    public static final String KEY = "eduapp.server";

    public static String url(String url) {
        String server = System.getProperty(KEY);
        if (TextUtils.isEmpty(server) || url == null) return url;
        int start = url.indexOf("://");
        if (start < 0) return url;
        int end = url.indexOf('/', start + 3);
        String host = end < 0 ? url.substring(start + 3) : url.substring(start + 3, end);
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        if (!host.endsWith(".example")) return url;
        return server + (end < 0 ? "" : url.substring(end));
    }
}
