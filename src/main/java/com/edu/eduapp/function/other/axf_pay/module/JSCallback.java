/*
 * Holds one page callback id and invokes the matching JS function once by evaluating a script on
 * the main thread. apply turns the arguments into a JSON array and passes them to
 * window.__JSBridge._callback, which looks up and removes the stored function.
 */
package com.edu.eduapp.function.other.axf_pay.module;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网页传给 JSModule 方法的回调函数；apply 的参数原样（布尔、数字、字符串）交给该函数。
 * 每个回调只能调用一次。
 */
public class JSCallback {
    private final WebView webView;
    private final String callbackId;
    /**
     * Set before the script is evaluated, so a second apply is ignored even if the first never
     * reached the page.
     */
    private boolean applied = false;

    public JSCallback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void apply(Object... args) {
        if (webView == null || callbackId == null || applied) {
            return;
        }
        applied = true;
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                if (arg == null) {
                    array.put(JSONObject.NULL);
                } else if (arg instanceof Boolean || arg instanceof Number || arg instanceof String
                        || arg instanceof JSONObject || arg instanceof JSONArray) {
                    array.put(arg);
                } else {
                    // Any other object is sent as its toString text.
                    array.put(String.valueOf(arg));
                }
            }
        }
        // The window.__JSBridge check keeps the script from failing on a page where the helper was
        // never injected.
        String script = "window.__JSBridge&&window.__JSBridge._callback(" + JSONObject.quote(callbackId) + "," + array + ");";
        Runnable run = () -> webView.evaluateJavascript(script, null);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
