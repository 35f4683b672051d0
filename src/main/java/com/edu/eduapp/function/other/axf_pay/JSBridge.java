/*
 * Exposes JSModule objects to page JavaScript and routes page calls back to annotated Java
 * methods. inject writes a script that creates a shared window.__JSBridge helper once, then a
 * window object per module whose functions call that helper. The helper swaps function arguments
 * for callback ids and sends JSON through the AXFJSBridge interface to call. call moves the work
 * to the main thread, invoke finds the module and method by name, and convert maps each JSON
 * argument to its parameter type. Results return later through JSCallback and the helper's
 * _callback.
 */
package com.edu.eduapp.function.other.axf_pay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.edu.eduapp.base.webview.WVJBWebView;
import com.edu.eduapp.function.other.axf_pay.module.JSBridgeMethod;
import com.edu.eduapp.function.other.axf_pay.module.JSCallback;
import com.edu.eduapp.function.other.axf_pay.module.JSModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把 JSModule 注入网页：inject() 在页面里建立 window[模块名].方法名(...)，
 * 网页调用时经 JS 对象 {@link #INTERFACE_NAME} 的 {@link #call(String, String, String)} 到达这里，
 * 在主线程调用模块上对应的 {@link JSBridgeMethod} 方法。网页传入的函数以 {"__callback__":id} 传来，
 * 转成 JSCallback。
 */
public class JSBridge {
    private static final String TAG = "JSBridge";
    public static final String INTERFACE_NAME = "AXFJSBridge";

    private final WVJBWebView webView;
    /**
     * Insertion-ordered, so modules are injected in the order given to the builder. A later module
     * with the same name replaces the earlier one.
     */
    private final Map<String, JSModule> modules = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JSBridge(Builder builder) {
        this.webView = builder.webView;
        this.modules.putAll(builder.modules);
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    /**
     * 注入模块脚本（页面加载完成后调用）
     */
    public void inject() {
        if (webView == null) {
            return;
        }
        StringBuilder js = new StringBuilder();
        // The helper is created only when absent, so injecting again keeps pending callbacks. Each
        // function argument gets an id built from a counter and the time, and is stored in cbs.
        // undefined becomes null, so JSON keeps the argument positions. _callback deletes the
        // entry before applying it, so each JS function runs at most once.
        js.append("(function(){var b=window.__JSBridge;if(!b){b=window.__JSBridge={cbs:{},uid:1,")
                .append("_call:function(m,f,args){var a=[];for(var i=0;i<args.length;i++){var v=args[i];")
                .append("if(typeof v=='function'){var id='cb_'+(b.uid++)+'_'+new Date().getTime();b.cbs[id]=v;a.push({__callback__:id});}")
                .append("else{a.push(v===undefined?null:v);}}")
                .append("window.").append(INTERFACE_NAME).append(".call(m,f,JSON.stringify(a));},")
                .append("_callback:function(id,args){var c=b.cbs[id];if(c){delete b.cbs[id];c.apply(null,args);}}};}");
        for (JSModule module : modules.values()) {
            // JSONObject.quote turns module and method names into valid JS string literals with
            // quotes and escapes.
            String name = JSONObject.quote(module.getModuleName());
            js.append("window[").append(name).append("]={");
            boolean first = true;
            for (Method method : module.getClass().getMethods()) {
                JSBridgeMethod annotation = method.getAnnotation(JSBridgeMethod.class);
                if (annotation == null) {
                    continue;
                }
                String methodName = JSONObject.quote(jsName(method, annotation));
                if (!first) {
                    js.append(',');
                }
                first = false;
                // Every stub forwards its whole arguments object, so the page decides how many
                // arguments are sent, not the Java signature.
                js.append(methodName).append(":function(){b._call(").append(name).append(',')
                        .append(methodName).append(",arguments);}");
            }
            js.append("};");
        }
        js.append("})();");
        webView.evaluateJavascript(js.toString(), null);
    }

    /**
     * 网页调用模块方法
     *
     * @param moduleName 模块名
     * @param methodName 方法名
     * @param argsJson   参数 JSON 数组，函数参数为 {"__callback__":id}
     */
    @JavascriptInterface
    public void call(String moduleName, String methodName, String argsJson) {
        // JavascriptInterface methods are called on a WebView background thread, so invoke is
        // posted to the main looper.
        Runnable run = () -> invoke(moduleName, methodName, argsJson);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private void invoke(String moduleName, String methodName, String argsJson) {
        JSModule module = modules.get(moduleName);
        if (module == null) {
            Log.w(TAG, "no module " + moduleName);
            return;
        }
        // The first annotated method whose JS name matches runs. Overloads sharing a name are not
        // told apart, and getMethods order decides between them.
        for (Method method : module.getClass().getMethods()) {
            JSBridgeMethod annotation = method.getAnnotation(JSBridgeMethod.class);
            if (annotation == null || !jsName(method, annotation).equals(methodName)) {
                continue;
            }
            try {
                // A null argsJson means no arguments. opt returns null for missing positions, so a
                // Java method with more parameters than the page sent receives defaults.
                JSONArray args = argsJson == null ? new JSONArray() : new JSONArray(argsJson);
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], args.opt(i));
                }
                method.invoke(module, values);
            } catch (Exception e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                Log.e(TAG, "call " + moduleName + "." + methodName + " failed", cause);
            }
            // Returns after the first match, so a found method never falls through to the "no
            // method" warning.
            return;
        }
        Log.w(TAG, "no method " + moduleName + "." + methodName);
    }

    private Object convert(Class<?> type, Object value) {
        boolean isNull = value == null || value == JSONObject.NULL;
        if (type == JSCallback.class) {
            // A JSCallback is always created. If the argument was not a callback object its id is
            // null, and apply does nothing.
            String id = value instanceof JSONObject ? ((JSONObject) value).optString("__callback__", null) : null;
            return new JSCallback(webView, id);
        }
        if (type == int.class || type == Integer.class) {
            // A null or missing number becomes 0 for primitive types and null for boxed types.
            // Strings are parsed, so "42.7" gives 42 for an int parameter.
            return isNull ? (type == int.class ? 0 : null) : toNumber(value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return isNull ? (type == long.class ? 0L : null) : toNumber(value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return isNull ? (type == double.class ? 0d : null) : toNumber(value).doubleValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // Non-Boolean values are parsed from text, so only the text "true" in any case gives
            // true; the number 1 gives false.
            return isNull ? (type == boolean.class ? false : null)
                    : (value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value)));
        }
        if (isNull) {
            return null;
        }
        if (type == String.class) {
            return value instanceof String ? value : value.toString();
        }
        // JSONObject and JSONArray values pass through when the parameter type matches. Any other
        // parameter type receives null.
        if (type.isInstance(value)) {
            return value;
        }
        return null;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        // Non-numeric text throws NumberFormatException here. invoke catches it, logs it and skips
        // the call.
        return Double.parseDouble(String.valueOf(value).trim());
    }

    private static String jsName(Method method, JSBridgeMethod annotation) {
        // An empty methodName in the annotation means the Java method name is used.
        return annotation.methodName().isEmpty() ? method.getName() : annotation.methodName();
    }

    /**
     * 页面销毁时调用
     */
    public void release() {
        // After release, later page calls that still arrive find no module and only log a warning.
        webView.removeJavascriptInterface(INTERFACE_NAME);
        modules.clear();
    }

    public static class Builder {
        private final WVJBWebView webView;
        private final Map<String, JSModule> modules = new LinkedHashMap<>();

        public Builder(WVJBWebView webView) {
            this.webView = webView;
        }

        public Builder jsModules(JSModule... jsModules) {
            if (jsModules != null) {
                for (JSModule module : jsModules) {
                    // Keyed by getModuleName, the same name inject puts on window and the page
                    // sends back to call.
                    modules.put(module.getModuleName(), module);
                }
            }
            return this;
        }

        public JSBridge build() {
            return new JSBridge(this);
        }
    }
}
