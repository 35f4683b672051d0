/*
 * Keeps two maps: handlers that answer page calls by name, and callbacks waiting for page replies
 * to callHandler, keyed by "java_cb_" ids. Messages from the page and scripts sent to it both go
 * through runOnMain, so handlers run and scripts are evaluated on the main thread. toJsonValue and
 * toJavaData convert values between Java objects and JSON in each direction.
 */
package com.edu.eduapp.base.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView（WebViewJavascriptBridge 协议）。
 * <p>
 * 页面加载完成后 WVJBWebViewClient 注入 {@link #BRIDGE_JS}，页面里的
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)} 把消息
 * {@code {"handlerName":..,"data":..,"callbackId":..}} 交给 {@link #postMessage(String)}（JS 对象名
 * {@link #INTERFACE_NAME}），这里在主线程找到 registerHandler 注册的 handler 调用；handler 的回复以
 * {@code {"responseId":callbackId,"responseData":..}} 经 evaluateJavascript 交回页面。
 * Java 调页面（callHandler）反过来走同一条路。
 * <p>
 * handler 收到的 data：对象/数组为其 JSON 文本，字符串原样，没有 data 时为 "{}"。
 */
public class WVJBWebView extends WebView {
    private static final String TAG = "WVJBWebView";
    public static final String INTERFACE_NAME = "WVJBInterface";

    /**
     * 注入页面的桥脚本
     */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={};var callbacks={};var uid=1;"
            + "function send(m){window." + INTERFACE_NAME + ".postMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d=='function'){cb=d;d=null;}"
            + "var m={handlerName:n,data:d};"
            + "if(cb){var id='js_cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromJava:function(m){"
            + "if(m.responseId){var c=callbacks[m.responseId];if(c){delete callbacks[m.responseId];c(m.responseData);}return;}"
            + "var rc=function(){};if(m.callbackId){var cid=m.callbackId;rc=function(d){send({responseId:cid,responseData:d});};}"
            + "var h=handlers[m.handlerName];if(h){h(m.data,rc);}}"
            + "};"
            + "var cbs=window.WVJBCallbacks;if(cbs){delete window.WVJBCallbacks;"
            + "for(var i=0;i<cbs.length;i++){cbs[i](window.WebViewJavascriptBridge);}}"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /**
     * A second registration with the same name replaces the first.
     */
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * Each entry is removed when its reply arrives; it stays if the page never answers.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Pre-incremented, so the first id is "java_cb_1".
     */
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Exposes the @JavascriptInterface method postMessage to page scripts as
        // window.WVJBInterface; the injected send() calls it.
        addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // A null name or handler is ignored without notice.
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面用 WebViewJavascriptBridge.registerHandler 注册的方法
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            // null becomes JSON null and strings, numbers and JSON objects go in as they are; any
            // other object is serialized with Gson.
            message.put("data", toJsonValue(data));
            if (callback != null) {
                // Stored before dispatch so the reply can find it whenever it arrives.
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
            dispatchToJs(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler: " + e.getMessage());
        }
    }

    /**
     * 页面发来的消息（桥脚本调用；JS 线程上调用时转到主线程处理）
     *
     * @param messageJson {"handlerName","data","callbackId"} 或对 Java 调用的回复 {"responseId","responseData"}
     */
    @JavascriptInterface
    public void postMessage(String messageJson) {
        // WebView calls this off the main thread, so the message is posted to the main looper
        // before any map or handler is used.
        runOnMain(() -> dispatchMessage(messageJson));
    }

    private void dispatchMessage(String messageJson) {
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (Exception e) {
            Log.e(TAG, "bad message: " + messageJson);
            return;
        }
        // A non-empty responseId marks a reply to an earlier callHandler; a reply with an unknown
        // or already used id is dropped.
        String responseId = message.optString("responseId", "");
        if (responseId.length() > 0) {
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                // A missing or null responseData reaches the callback as null, unlike request
                // data.
                callback.callback(toJavaData(message.opt("responseData"), null));
            }
            return;
        }
        String handlerName = message.optString("handlerName", "");
        String callbackId = message.optString("callbackId", "");
        WVJBHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        // With no callbackId the page wants no answer, so the handler gets a no-op callback and
        // never needs a null check.
        WVJBResponseCallback responseCallback = callbackId.length() == 0
                ? data -> {
        }
                : data -> sendResponse(callbackId, data);
        // A runtime exception from a handler is logged rather than thrown back onto the main
        // thread.
        try {
            handler.request(toJavaData(message.opt("data"), "{}"), responseCallback);
        } catch (RuntimeException e) {
            Log.e(TAG, "handler " + handlerName + " failed: " + e);
        }
    }

    private void sendResponse(String callbackId, Object data) {
        try {
            JSONObject message = new JSONObject();
            message.put("responseId", callbackId);
            message.put("responseData", toJsonValue(data));
            dispatchToJs(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "sendResponse: " + e.getMessage());
        }
    }

    private void dispatchToJs(String messageJson) {
        // U+2028 and U+2029 are valid inside JSON but end a line in older JavaScript string
        // literals, so they are escaped before the JSON becomes script source.
        String json = messageJson.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // The JSON is inserted as an object literal; the && guard makes the call a no-op when the
        // bridge script is not injected yet, and that message is then lost.
        String script = "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromJava(" + json + ");";
        runOnMain(() -> evaluateJavascript(script, null));
    }

    /**
     * absent is what a missing or null field becomes: "{}" for request data, null for replies.
     * Numbers and booleans become their text, for example true becomes "true".
     */
    private static Object toJavaData(Object value, Object absent) {
        if (value == null || value == JSONObject.NULL) {
            return absent;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return value instanceof String ? value : String.valueOf(value);
    }

    /**
     * Values org.json holds directly pass through. Anything else becomes JSON text, from a Gson
     * JsonElement's own toString or from Gson, and JSONTokener parses it back, so a bean turns
     * into a JSONObject.
     */
    private Object toJsonValue(Object data) throws JSONException {
        if (data == null) {
            return JSONObject.NULL;
        }
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof String
                || data instanceof Number || data instanceof Boolean) {
            return data;
        }
        String json = data instanceof JsonElement ? data.toString() : gson.toJson(data);
        return new JSONTokener(json).nextValue();
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, so main-thread calls are synchronous; from
        // other threads it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
