/*
 * Volley JSON POST request whose headers always carry the app key as Basic authorization, on top
 * of any headers the base request provides.
 */
package com.edu.pushlib;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.eduapp.http.ServerSetting;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送服务器的 JSON POST 请求，请求头带上应用的 appKey（清单 meta-data EDU_APP_KEY）：
 * "Authorization: Basic <appKey>"。地址里的 *.example 主机按 ServerSetting 改写。
 */
public class JsonRequestWithAuth extends JsonObjectRequest {

    private final String appKey;

    public JsonRequestWithAuth(String appKey, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // ServerSetting.url rewrites the URL before Volley stores it.
        super(Method.POST, ServerSetting.url(url), jsonRequest, listener, errorListener);
        this.appKey = appKey == null ? "" : appKey;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base headers are copied into a new map, so adding Authorization does not modify the
        // map that super returns.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put("Authorization", "Basic " + appKey);
        return headers;
    }
}
