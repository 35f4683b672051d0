/*
 * Connects named JavaScript calls from a WVJBWebView page to native Android actions.
 * settingWebView configures the view once, and registerHandler binds each handler name to a lambda
 * that parses the JSON payload with the shared parser. Each lambda then acts directly, through the
 * Api host, or through the IM helpers loadMucChat, joinMucChat and createRoom, and answers through
 * the handler's callback. Every reply is built by resultModel as status, msg and result, where 0
 * means success, 4 most failures, 1 a cancelled confirm and -1 a failure in apiOpenUrl or
 * apiSetScreenBrightness. The chat handlers read coreManager and lifecycleOwner, so setCoreManager
 * and setLife must run before the page calls them.
 */
package com.edu.eduapp.base.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.event.SaveServiceEvent;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.function.other.WebViewNat;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.utils.DeviceInfoUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.broadcast.MucGroupUpdateUtil;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.okhttp.result.Result;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one web view, its host context and its Api host; all handlers registered here capture
 * these fields, so one instance serves one page screen.
 */
public class WebViewApi {
    private static final String TAG = "WebViewApi";
    /**
     * Used for resources, system services, preferences and starting activities. closeWebView,
     * cutWebView and saveImage cast it to Activity, so it must be an Activity for those calls.
     */
    Context context;
    /**
     * Host that performs the screen-level actions (loading indicator, title bar, scanning,
     * location, camera, recording); several handlers leave the reply to it by passing the callback
     * on.
     */
    Api api;

    private WVJBWebView webView;

    public WebViewApi(Context context, WVJBWebView webView, Api api) {
        this.webView = webView;
        this.context = context;
        this.api = api;
    }

    /**
     * One parser shared by every handler; each payload is turned into text with data.toString()
     * and parsed into a JsonObject before fields are read.
     */
    private JsonParser parser = new JsonParser();

    /**
     * Supplies the access token, server URLs and MUC operations for the tribe handlers. If it was
     * never set, those calls throw a NullPointerException that the handler's catch turns into a
     * status 4 reply.
     */
    public CoreManager coreManager;
    /**
     * Lifecycle passed to RxJavaUtils.autoDispose in openPerson; setLife must be called before
     * that handler runs.
     */
    private LifecycleOwner lifecycleOwner;

    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setCoreManager(CoreManager coreManager) {
        this.coreManager = coreManager;
    }

    /**
     * WebView初始设置
     */
    public void settingWebView() {
        // Zoom is enabled here, and setDisplayZoomControls(false) below hides the on-screen
        // buttons while pinch zoom keeps working.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Wide viewport plus overview mode lets pages without a viewport tag load zoomed out to
        // fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The cache mode is chosen once, when settingWebView runs. Online it fetches everything
        // fresh; offline it prefers cached copies and only then tries the network. It is not
        // re-evaluated if connectivity changes later.
        if (NetworkUtils.isNet(context)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Mixed content mode exists only from Lollipop (API 21), so older devices keep their
        // default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // DOM storage, database and app cache are enabled together with JavaScript, which the
        // bridge handlers need in order to run.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Text zoom 100 keeps page text at its designed size regardless of the system font scale.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setGeolocationEnabled(true);
        // Appends a marker with the app version so pages can detect this container, e.g. "...
        // CombWebView(V 1.0)" when getVersion falls back.
        String userAgent = webView.getSettings().getUserAgentString() + " " + "CombWebView(" + getVersion() + ")";
        LogUtil.e(TAG, userAgent);
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setSavePassword(false);
        // Removes any JavaScript interfaces registered under these three names, so page scripts
        // cannot reach them through this view.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        //不允许加载本地 html
        webView.getSettings().setAllowFileAccess(false); // 禁用或允许WebView访问文件数据
        //设置是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        //设置是否允许通过file url加载的Javascript可以访问其他的源(包括http,https等源)
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * 注册各种Handler
     */
    public void registerHandler() {
        /**
         * 授权登录
         */
        webView.registerHandler("login", (data, function) -> {
            // Replies success with a session property in result; the incoming data is not read.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("session", "2223334445555");
            function.callback(resultModel(context.getString(R.string.login_anth_success), 0, jsonObject));
        });
        /**
         * app安全检测
         */
        webView.registerHandler("authCheckApp", (data, function) -> {
            // Replies with checkStatus 0 and a message without inspecting the payload or the
            // device.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("checkStatus", 0);
            jsonObject.addProperty("checkMsg", "安全");
            function.callback(resultModel(context.getString(R.string.safe_anth_success), 0, jsonObject));
        });
        /**
         * 取消菊花
         */
        webView.registerHandler("hiddenProgress", (data, function) -> {
            // Pairs with showProgress below; both only toggle the host's loading indicator and
            // reply at once.
            Log.d(TAG, "registerHandler: 关闭加载框");
            api.showLoading(false);
            function.callback(resultModel(context.getString(R.string.hide_loading_success), 0, null));
        });
        // Counterpart of hiddenProgress; the page is expected to hide the indicator again itself.
        webView.registerHandler("showProgress", (data, function) -> {
            Log.d(TAG, "registerHandler: 显示加载框");
            api.showLoading(true);
            function.callback(resultModel(context.getString(R.string.show_loading_success), 0, null));
        });
        /**
         * 设置app扫一扫
         */
        webView.registerHandler("scanQRcode", (data, function) -> {
            // The callback is handed to the host, which sends the scan result; this lambda sends
            // no reply of its own.
            api.scanQR(function);
        });
        /**
         * 需要控制回退事件以及拦截退出动作
         */
        webView.registerHandler("needBackAction", (data, function) -> {
        });
        /**
         * 设置震动效果
         */
        webView.registerHandler("singleShake", (data, function) -> {
            // Vibrates for 1000 ms. When the device has no vibrator service the call still reports
            // success; only a thrown exception gives status 4.
            try {
                Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibe != null) {
                    vibe.vibrate(1000);
                }
                function.callback(resultModel(context.getString(R.string.vibrator_success), 0, null));
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.vibrator_failed), 4, null));
            }
        });
        /**
         * 修改标题
         */
        webView.registerHandler("modifyNavigationTitle", (data, function) -> {
            try {
                // A missing title makes get() return null, and the resulting exception is caught
                // and reported as status 4.
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String title = params.get("title").getAsString();
                api.changeTitle(title);
                function.callback(resultModel(context.getString(R.string.change_title_success), 0, null));
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.change_title_failed), 4, null));
            }
        });
        /**
         * 隐藏标题栏
         */
        webView.registerHandler("hiddenNavigation", (data, function) -> {
            // Both title bar handlers only forward a boolean to the host and reply success at
            // once.
            api.setTitleBar(false);
            function.callback(resultModel(context.getString(R.string.hide_titlebar_success), 0, null));
        });
        /**
         * 显示标题栏
         */
        webView.registerHandler("showNavigation", (data, function) -> {
            api.setTitleBar(true);
            function.callback(resultModel(context.getString(R.string.show_titlebar_success), 0, null));
        });
        /**
         * 打开新页面
         */
        webView.registerHandler("openNewWebView", (data, function) -> {
            // url, title and hiddenNavigation are all required; if any one is missing, the whole
            // call fails with status 4 and no page opens.
            try {
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String url = params.get("url").getAsString();
                String title = params.get("title").getAsString();
                boolean hiddenNavigation = params.get("hiddenNavigation").getAsBoolean();
                // WebViewActivity receives the title under the extra name "name", not "title".
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("name", title);
                intent.putExtra("hiddenNavigation", hiddenNavigation);
                context.startActivity(intent);
                function.callback(resultModel(context.getString(R.string.open_page_success), 0, null));
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.open_page_failed), 4, null));
            }

        });
        /**
         * 关闭页面
         */
        webView.registerHandler("closeWebView", (data, function) -> {
            ((Activity) context).finish();
            // finish() only schedules the activity's destruction, so this callback still runs
            // afterwards. The cast needs an Activity context, and this handler has no catch around
            // it.
            function.callback(resultModel(context.getString(R.string.finish_page_success), 0, null));
        });
        /**
         * 重新加载当前页面
         */
        webView.registerHandler("webViewReset", (data, function) -> {
            // Reloads the current page in the same view; the success reply goes to the page that
            // is being reloaded.
            webView.reload();
            function.callback(resultModel(context.getString(R.string.page_reload_success), 0, null));
        });
        /**
         * 简单提示
         */
        webView.registerHandler("alert", (data, function) -> {
            // The reply is sent only when the user taps the button; message, title and btnName are
            // all required, or status 4 is returned.
            try {
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String message = params.get("message").getAsString();
                String title = params.get("title").getAsString();
                String btnName = params.get("btnName").getAsString();
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
                // 设置Dialog标题
                normalDialog.setTitle(title);
                // 设置显示的内容
                normalDialog.setMessage(message);
                // Dismisses the dialog before answering so the page regains focus when it gets the
                // reply.
                normalDialog.setPositiveButton(btnName, (dialog, which) -> {
                    dialog.dismiss();
                    function.callback(resultModel(context.getString(R.string.alert_success), 0, null));
                });
                normalDialog.show();
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.alert_failed), 4, null));
            }
        });
        /**
         * 带选项提示
         */
        webView.registerHandler("confirm", (data, function) -> {
            // btnName must be a JSON array of strings; a missing or non-array value throws and is
            // answered with status 4.
            try {
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String message = params.get("message").getAsString();
                String title = params.get("title").getAsString();
                JsonArray btnName = params.get("btnName").getAsJsonArray();
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
                // 设置Dialog标题
                normalDialog.setTitle(title);
                // 设置显示的内容
                normalDialog.setMessage(message);
                // A fixed cancel button is always added and answers with status 1, letting the
                // page tell cancel apart from a choice (status 0).
                normalDialog.setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    function.callback(resultModel(context.getString(R.string.cancel_success), 1, null));
                });
                // Index 0 becomes the positive button, and every later name is set as the neutral
                // button. A dialog holds one neutral button, so each call replaces the previous
                // one: ["A","B","C"] shows A and C plus cancel, and tapping C reports clickIndex
                // 2. An empty array leaves only cancel.
                for (int i = 0; i < btnName.size(); i++) {
                    // Copies the loop index into an effectively final local so the click lambda
                    // can capture it.
                    int finalI = i;
                    String name = btnName.get(i).getAsString();
                    android.content.DialogInterface.OnClickListener click = (dialog, which) -> {
                        dialog.dismiss();
                        JsonObject resultObject = new JsonObject();
                        resultObject.addProperty("clickIndex", finalI);
                        resultObject.addProperty("clickName", name);
                        function.callback(resultModel(context.getString(R.string.affirm_success), 0, resultObject));
                    };
                    //一个对话框只有一个确定按钮：第二个名字用中性按钮
                    if (i == 0) normalDialog.setPositiveButton(name, click); else normalDialog.setNeutralButton(name, click);
                }
                normalDialog.show();
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.affirm_failed), 4, null));
            }
        });
        /**
         * 开启用户位置监听并获取位置信息
         */
        webView.registerHandler("getGPS", (data, function) -> {
            // The host receives the callback and sends the location reply; only a synchronous
            // exception is answered here.
            try {
                api.getLocation(function);
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.web_msg_fail), 4, null));
            }
        });
        /**
         * 获取当前登录用户的信息
         */
        webView.registerHandler("getUserInfor", (data, function) -> {
            try {
                // Reads the stored "userOld" JSON text. If it is not a JSON object, the cast fails
                // and the reply is status 4.
                String userOld = UserSPUtil.getString(context, "userOld");
                JsonObject jsonObject = (JsonObject) parser.parse(userOld);
                function.callback(resultModel(context.getString(R.string.edu_success), 0, jsonObject));
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.web_msg_fail), 4, null));
            }
        });
        /**
         * 创建群聊
         */
        webView.registerHandler("createTribe", (data, function) -> {
            // tribeName is required; a missing key throws and is reported as the create exception.
            try {
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String tribeName = params.get("tribeName").getAsString();
                String tribeNotice = null;
                // A missing tribeNotice defaults to the tribe name, so the room description is
                // never left unset.
                if (params.has("tribeNotice")) {
                    tribeNotice = params.get("tribeNotice").getAsString();
                } else {
                    tribeNotice = tribeName;
                }
                // Rejects an empty name before any IM or network work starts.
                if (TextUtils.isEmpty(tribeName)) {
                    function.callback(resultModel("缺少参数：群名称", 4, null));
                    return;
                }
                //创建群聊
                createRoom(tribeName, tribeNotice, function);
            } catch (Exception e) {
                function.callback(resultModel("创建群聊异常", 4, null));
            }
        });
        /**
         * 加入群聊（先加入群再进入聊天）
         */
        webView.registerHandler("joinToTribe", (data, function) -> {
            // Calls loadMucChat with useType 2, so the room is fetched, then joined on the server,
            // then opened.
            try {
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String tribeId = params.get("tribeId").getAsString();
                if (TextUtils.isEmpty(tribeId)) {
                    function.callback(resultModel("缺少参数：群聊id", 4, null));
                    return;
                }
                // The logged-in user's IM account comes from stored preferences; without it no
                // request is made.
                String userOld = UserSPUtil.getString(context, "imAccount");
                if (TextUtils.isEmpty(userOld)) {
                    function.callback(resultModel("缺少参数：登录用户缺少IM账号", 4, null));
                    return;
                }
                //加入此群聊
                loadMucChat(2, userOld, tribeId, function);
            } catch (Exception e) {
                function.callback(resultModel("加入群异常", 4, null));
            }
        });
        /**
         * 打开群聊（直接进入聊天）
         */
        webView.registerHandler("openTribe", (data, function) -> {
            // Same checks as joinToTribe, but useType 1 opens the chat without a join request.
            try {
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String tribeId = params.get("tribeId").getAsString();
                if (TextUtils.isEmpty(tribeId)) {
                    function.callback(resultModel("缺少参数：群聊id", 4, null));
                    return;
                }
                String userOld = UserSPUtil.getString(context, "imAccount");
                if (TextUtils.isEmpty(userOld)) {
                    function.callback(resultModel("缺少参数：登录用户缺少IM账号", 4, null));
                    return;
                }
                //打开此群聊
                loadMucChat(1, userOld, tribeId, function);
            } catch (Exception e) {
                function.callback(resultModel("打开群聊异常", 4, null));
            }
        });
        /**
         * 发送处理消息通知教务处理
         */
        webView.registerHandler("noticeBroad", (data, function) -> {
            // Posts a SaveServiceEvent with 0 on the default EventBus; whichever subscribers are
            // registered act on it, and the reply only confirms the post.
            try {
                EventBus.getDefault().post(new SaveServiceEvent(0));
                function.callback(resultModel("发送处理消息成功", 0, null));
            } catch (Exception e) {
                function.callback(resultModel("发送处理消息异常", 4, null));
            }
        });
        /**
         * 打开单聊
         */
        webView.registerHandler("openPerson", (data, function) -> {
            // userId is the other party's IM account; it must be non-empty, differ from the stored
            // imAccount, and a logged-in IM account must exist.
            try {
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String userId = params.get("userId").getAsString();
                if (TextUtils.isEmpty(userId)) {
                    function.callback(resultModel("缺少参数：聊天对象的IM账号", 4, null));
                    return;
                }
                String myId = UserSPUtil.getString(context, "imAccount");
                if (TextUtils.isEmpty(myId)) {
                    function.callback(resultModel("缺少参数：登录用户缺少IM账号", 4, null));
                    return;
                }
                //不能和自己聊天
                if (userId.equals(myId)) {
                    function.callback(resultModel("不能和自己聊天", 4, null));
                    return;
                }

                //打开聊天对话框
                api.showLoading(true);
                Map<String, Object> params2 = new HashMap<>();
                params2.put("myImId", myId);
                params2.put("otherImId", userId);
                // The UI language is sent with the user-info request so the server can localise
                // its answer.
                String acceptLanguage = String.valueOf(LanguageUtil.getLanguage(context));
                // The request runs with RxJavaUtils' schedulers and is bound to lifecycleOwner
                // through autoDispose, which is why setLife must have been called.
                HttpHelper.getInstance().getImUserInfo(params2, acceptLanguage).compose(RxJavaUtils.applySchedulers())
                        .as(RxJavaUtils.autoDispose(lifecycleOwner))
                        .subscribe(new Observer<JsonObject>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(JsonObject jsonObject) {
                                api.showLoading(false);
                                // Only a response whose data member is a JSON array is processed;
                                // anything else just hides the loading indicator.
                                if (jsonObject != null && jsonObject.has("data") && jsonObject.get("data").isJsonArray()) {
                                    JsonArray resultArray = jsonObject.get("data").getAsJsonArray();
                                    if (resultArray != null && resultArray.size() > 0) {
                                        for (int i = 0; i < resultArray.size(); i++) {
                                            JsonObject friendObj = resultArray.get(i).getAsJsonObject();
                                            // When an entry's ol_im_id equals the requested
                                            // userId, its id is overwritten with that IM id. For
                                            // example, request "u1" and entry {id:"42",
                                            // ol_im_id:"u1"} gives a Friend with userId "u1".
                                            if (!TextUtils.isEmpty(friendObj.get("ol_im_id").getAsString()) && friendObj.get("ol_im_id").getAsString().equals(userId)) {
                                                friendObj.addProperty("id", userId);
                                            }
                                            // Stores the peer as a single-chat Friend (room flag
                                            // 0, owner = own IM id) so the chat screen and local
                                            // database share one record.
                                            Friend friend = new Friend();
                                            friend.setUserId(friendObj.get("id").getAsString());
                                            friend.setNickName(friendObj.get("username").getAsString());
                                            friend.setRemarkName(friendObj.get("username").getAsString());
                                            friend.setOwnerId(myId);
                                            friend.setRoomFlag(0);
                                            friend.setContent("");
                                            FriendDao.getInstance().createOrUpdateFriend(friend);
                                            //成功后执行跳转操作
                                            Intent intent = new Intent(context, com.edu.eduapp.function.chat.ChatActivity.class);
                                            intent.putExtra("userId", friend.getUserId());
                                            intent.putExtra("nickName", friend.getNickName());
                                            // The single-chat screen reads the full Friend from
                                            // this extra; userId and nickName are passed alongside
                                            // it.
                                            intent.putExtra("friend", friend);//单聊页面只读 friend
                                            context.startActivity(intent);
                                            function.callback(resultModel("打开单聊成功", 0, null));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any network or parsing error inside the stream hides the
                                // indicator and replies with the generic failure at status 4.
                                api.showLoading(false);
                                function.callback(resultModel(context.getString(R.string.web_msg_fail), 4, null));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                function.callback(resultModel("不能和自己聊天", 4, null));
            }
        });
        /**
         * 打开系统拨号功能
         */
        webView.registerHandler("makePhoneCall", (data, function) -> {
            // tel is required; an empty value replies call_failed with status 4.
            try {
                JsonObject params = parser.parse(data.toString()).getAsJsonObject();
                String tel = params.get("tel").getAsString();
                if (!TextUtils.isEmpty(tel)) {
                    // Success is reported before launching. ACTION_DIAL only opens the dialer with
                    // the number filled in and places no call. NEW_TASK lets the intent start from
                    // a non-Activity context.
                    function.callback(resultModel(context.getString(R.string.call_success), 0, null));
                    Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    phoneCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(phoneCallIntent);
                } else {
                    function.callback(resultModel(context.getString(R.string.call_failed), 4, null));
                }
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.call_failed), 4, null));
            }
        });
        // Only reads imageUrl here; the download and the reply happen on the background thread in
        // saveImageToGalleryWithCallBack.
        webView.registerHandler("saveImage", (data, function) -> {
            JsonObject params = parser.parse(data.toString()).getAsJsonObject();
            String imageUrl = params.get("imageUrl").getAsString();
            saveImageToGalleryWithCallBack(imageUrl, function);
        });
        /**
         * 截屏(后续处理  目前先只截当前屏幕)
         */
        webView.registerHandler("cutWebView", (data, function) -> {
            try {
                // Captures the visible window below the status bar; this needs an Activity
                // context.
                Bitmap bitmap = takeScreenShot((Activity) context);
                if (bitmap != null) {
                    // Each shot gets its own folder named by the current millisecond under
                    // external storage, with a second timestamp as the file name, e.g.
                    // <root>/1700000000000/1700000000003.jpg.
                    String dirName = System.currentTimeMillis() + "";
                    String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName;
                    File appDir = new File(FILE_PATH);
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(appDir, fileName);
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // JPEG at quality 60 keeps the file small; the stream is flushed and
                        // closed before the gallery steps read the file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        fos.flush();
                        fos.close();
                        //通知系统及时更新图库
                        try {
                            // Inserts a copy into MediaStore so the shot appears in the gallery; a
                            // failure here only logs and still counts as success.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                        } catch (Exception e) {
                            // The picture is saved; only its gallery entry is missing.
                            Log.e(TAG, "registerHandler: 图库更新异常 " + e.getMessage());
                        }
                        Uri uri = Uri.fromFile(file);
                        // Also asks the media scanner to index the file at its own path.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (Exception e) {
                        Log.e(TAG, "registerHandler: 截图出现异常 " + e.getMessage());
                        // A write failure replies at once and returns, so the success reply below
                        // is not sent as well.
                        function.callback(resultModel("截图异常", 4, null));
                        return;
                    }
                    function.callback(resultModel("截图成功", 0, null));
                }
            } catch (Exception e) {
                function.callback(resultModel("截图异常", 4, null));
            }
        });
        /**
         * 获取手机信息
         */
        webView.registerHandler("phoneInfo", (data, function) -> {
            try {
                JsonObject jsonObject = new JsonObject();
                // versionCode carries the OS release string, not an app version code; model comes
                // from Build.MODEL.
                jsonObject.addProperty("model", Build.MODEL);
                jsonObject.addProperty("versionCode", Build.VERSION.RELEASE);
                jsonObject.addProperty("phoneType", 2);
                // The IMEI lookup may throw (for example without permission), and that is answered
                // with status 4.
                jsonObject.addProperty("IMEI", DeviceInfoUtil.getIMEI(context));
                function.callback(resultModel(context.getString(R.string.get_tel_info_success), 0, jsonObject));
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.get_tel_info_failed), 4, null));
            }
        });
        webView.registerHandler("scanQRdata", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback function) {
                // 空实现
            }
        });
        /**
         * 获取用户信息（新教务格式）
         */
        webView.registerHandler("apiGetEDUUserInfo", (data, function) -> {
            try {
                // Same as getUserInfor but reads the stored "userNew" JSON, the newer user format.
                String userOld = UserSPUtil.getString(context, "userNew");
                JsonObject jsonObject = (JsonObject) parser.parse(userOld);
                function.callback(resultModel(context.getString(R.string.edu_success), 0, jsonObject));
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.web_msg_fail), 4, null));
            }
        });
        /**
         * 检测app更新
         */
        webView.registerHandler("apiCheckAppUpdate", (data, function) -> {
            // Delegates to the host; this lambda sends no reply of its own.
            api.checkApp();
        });
        /**
         * 设置web页面Nav的配置
         */
        webView.registerHandler("setWebNav", (data, function) -> {
            // All four nav fields must be present. They are copied into a WebViewNat that the host
            // applies; no reply is sent from here.
            JsonObject jsonObject = (JsonObject) parser.parse(data.toString());
            int navIsScreen = jsonObject.get("navIsScreen").getAsInt();
            int navBtnCol = jsonObject.get("navBtnCol").getAsInt();
            String navBackCol = jsonObject.get("navBackCol").getAsString();
            int navIsShow = jsonObject.get("navIsShow").getAsInt();
            WebViewNat webViewNat = new WebViewNat();
            webViewNat.setNavIsScreen(navIsScreen);
            webViewNat.setNavBtnCol(navBtnCol);
            webViewNat.setNavBackCol(navBackCol);
            webViewNat.setNavIsShow(navIsShow);
            api.setWebNav(webViewNat);
        });
        /**
         * 获取录音文件
         */
        webView.registerHandler("apiGetRecording", (data, function) -> {
            // The raw payload text and the callback go to the host, which parses its own
            // parameters and replies.
            api.soundRecording(function, data.toString());
        });
        /**
         * 添加日程
         */
        webView.registerHandler("apiAddSchedule", (data, function) -> {
            // Same delegation pattern as apiGetRecording: the host parses the payload and answers.
            api.addCalendar(function, data.toString());
        });
        /**
         * 上传图片
         */
        webView.registerHandler("apiUploadingPicture", (data, function) -> {
            // Same delegation: the host opens the camera flow and sends the upload result through
            // the callback.
            api.useCamera(function, data.toString());
        });
        /**
         * 加载系统浏览器
         */
        webView.registerHandler("apiOpenUrl", (data, function) -> {
            // Opens the URL with ACTION_VIEW in whatever app handles it. A missing url, or no app
            // able to handle it (ActivityNotFoundException), is answered with status -1.
            try {
                JsonObject jsonObject = (JsonObject) parser.parse(data.toString());
                String url = jsonObject.get("url").getAsString();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
                function.callback(resultModel(context.getString(R.string.edu_success), 0, null));
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.web_msg_fail), -1, null));
            }
        });
        /**
         * 设置屏幕亮度
         */
        webView.registerHandler("apiSetScreenBrightness", (data, function) -> {
            // type and brightnessValue are passed to the host unchanged; their meaning and range
            // are decided there, and failures reply -1.
            try {
                JsonObject jsonObject = (JsonObject) parser.parse(data.toString());
                int type = jsonObject.get("type").getAsInt();
                int brightnessValue = jsonObject.get("brightnessValue").getAsInt();
                api.setScreen(type, brightnessValue);
                function.callback(resultModel(context.getString(R.string.edu_success), 0, null));
            } catch (Exception e) {
                function.callback(resultModel(context.getString(R.string.web_msg_fail), -1, null));
            }
        });
    }

    /**
     * Registers apiName with a handler that neither acts nor replies. Registering a name that
     * already exists makes the bridge's own rules decide which handler wins.
     */
    public void customAPI(String apiName) {
        webView.registerHandler(apiName, new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback function) {
            }
        });
    }

    /**
     * Builds every reply in one shape. A null data becomes an empty object, so resultModel("ok",
     * 0, null) gives {"status":0,"msg":"ok","result":{}} and pages can always read result. Every
     * reply is also logged.
     */
    public static JsonObject resultModel(String msg, int status, JsonObject data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", status);
        jsonObject.addProperty("msg", msg);
        if (data == null) {
            data = new JsonObject();
        }
        jsonObject.add("result", data);
        LogUtil.e(TAG, "resultModel: " + jsonObject.toString());
        return jsonObject;
    }


    /**
     * 获取当前版本号
     */
    public String getVersion() {
        // Returns "V " plus the package versionName. Any lookup failure returns "V 1.0", which
        // then appears in the user agent.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            return "V " + version;
        } catch (Exception e) {
            return "V 1.0";
        }
    }

    /**
     * 保存图片到本地
     */
    private void saveImageToGalleryWithCallBack(String imgUrl, WVJBWebView.WVJBResponseCallback function) {
        //开启子线程
        new Thread(() -> {
            // Runs on a new thread because it does network and file I/O. Every outcome replies
            // from this thread through the callback.
            try {
                int inSampleSize = 1;
                URL bitmapUrl = new URL(imgUrl);
                // The image is fetched twice: this first connection reads only the size, because
                // the stream is used up after a decode.
                HttpURLConnection conn = (HttpURLConnection) bitmapUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();

                // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight and
                // allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                is.close();

                int srcWidth = options.outWidth;
                int srcHeight = options.outHeight;
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.

                Display currentDisplay = ((android.app.Activity) context).getWindowManager().getDefaultDisplay();
                int dw = currentDisplay.getWidth();
                int dh = currentDisplay.getHeight();
                int desiredWidth = dw;
                int desiredHeight = dh;
                // Halves while both halves stay at least screen size. For a 4320x7680 image on a
                // 1080x1920 screen: 2160x3840 gives 2, then 1080x1920 gives 4, and 540 < 1080
                // stops, so inSampleSize is 4. A 4000x3000 image on the same screen stays at 1
                // because 1500 < 1920.
                while (srcWidth / 2 >= desiredWidth && srcHeight / 2 >= desiredHeight) {
                    srcWidth /= 2;
                    srcHeight /= 2;
                    inSampleSize *= 2;
                }
                // Decode bitmap with inSampleSize set
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;

                // The second connection decodes real pixels with the computed sample size.
                conn = (HttpURLConnection) bitmapUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

                // Saved images go to a single "TFinfo" folder under external storage; mkdir
                // creates only that one level.
                String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TFinfo";

                //建立文件夹
                File appDir = new File(sdPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                // The file name is the current millisecond time, so repeated saves do not
                // overwrite each other.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // compress reports whether encoding succeeded, and that flag alone picks the
                    // success or failure reply.
                    boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    fos.flush();
                    fos.close();
                    // The bitmap is recycled once written to free its memory before the gallery
                    // steps.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (isSuccess) {
                        function.callback(resultModel(context.getString(R.string.save_picture_success), 0, null));
                    } else {
                        function.callback(resultModel(context.getString(R.string.save_picture_failed), 4, null));
                    }
                    //直接保存图片时，通知系统及时更新图库
                    try {
                        // Gallery registration happens after the reply; its failure is only
                        // logged.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                    } catch (Exception e) {
                        // The picture is saved and reported; only its gallery entry is missing.
                        Log.d("JS-API", "thread: " + e.toString());
                    }
                    // The scanner broadcast makes the file at its own path visible to media apps.
                    Uri uri = Uri.fromFile(file);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (IOException e) {
                    Log.d("JS-API", "thread: " + e.toString());
                    function.callback(resultModel(context.getString(R.string.save_picture_failed), 4, null));
                }
            } catch (Exception e) {
                // Catches URL, connection and decode errors from both passes and replies
                // save_picture_failed with status 4.
                Log.d("JS-API", "thread: " + e.toString());
                function.callback(resultModel(context.getString(R.string.save_picture_failed), 4, null));
            }
        }).start();
    }

    /**
     * 对应屏幕截图方法
     */
    private static Bitmap takeScreenShot(Activity activity) {
        // A missing or finishing activity gives null, so the caller skips saving.
        if (activity == null || activity.isFinishing()) return null;
        View view = activity.getWindow().getDecorView();
        // The decor view's drawing cache holds the whole window, including the status bar, which
        // is cropped off below.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Rect frame = new Rect();
        // 可见区域的顶部即状态栏高度
        view.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height, and rows above it are
        // excluded.
        int statusBarHeight = frame.top;

        // The crop uses the display size, e.g. a 1920-pixel-high display with frame.top 72 gives a
        // 1848-row bitmap starting at y = 72.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 根据坐标点和需要的宽和高创建bitmap
        Bitmap bp = null;
        try {
            // createBitmap throws IllegalArgumentException when the crop runs past the cache
            // bitmap; the exception is swallowed and null is returned.
            bp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
        } catch (IllegalArgumentException e) {
        }
        // The drawing cache is switched off and destroyed in every case, so the view does not keep
        // the cached bitmap.
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bp;
    }

    /**
     * 设置View getLayoutParams的API : setMargins
     *
     * @param view
     * @param leftMargin
     * @param rightMargin
     * @param topMargin
     * @param bottomMargin
     */
    public static void setViewMargin(View view, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        // A null view is ignored without error.
        if (null == view) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        // Existing margin params are reused. Otherwise a MarginLayoutParams is built from the
        // current params so their width and height are kept.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else {
            mlp = new ViewGroup.MarginLayoutParams(lp);
        }
        // The method takes left, right, top, bottom, while setMargins takes left, top, right,
        // bottom; the arguments are reordered here to match.
        mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        view.setLayoutParams(mlp);
    }

    /**
     * 尝试加入群聊
     *
     * @param useType 1表示直接打开群聊，其他值表示先加入群再打开群聊
     * @param myId    自己的ID
     * @param roomId  群ID
     */
    private void loadMucChat(int useType, String myId, String roomId, WVJBWebView.WVJBResponseCallback function) {
        // The loading indicator starts here and is hidden on every result path, either in this
        // callback or in joinMucChat.
        api.showLoading(true);
        Map<String, String> params = new HashMap<>();
        // The access token comes from coreManager's self status; a null coreManager throws here,
        // and the calling handler's catch answers it.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        // Asks for one page of size 1, because only this single room's details are needed.
        params.put("pageSize", "1");
        HttpUtils.get().url(coreManager.getConfig().ROOM_GET)
                .params(params)
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {

                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        if (result.getResultCode() == Result.CODE_SUCCESS) {
                            MucRoom mucRoom = result.getData();
                            // Looks up a local Friend by own id and the room's jid, so a known
                            // room keeps its stored fields.
                            Friend friend = FriendDao.getInstance().getFriend(myId, result.getData().getJid());
                            // An unknown room gets a new Friend with room flag 1, using the room
                            // name as both nickname and remark.
                            if (friend == null) {
                                friend = new Friend();
                                friend.setUserId(result.getData().getJid());
                                friend.setRoomId(roomId);
                                friend.setNickName(mucRoom.getName());
                                friend.setRemarkName(mucRoom.getName());
                                friend.setOwnerId(myId);
                                friend.setRoomFlag(1);
                                friend.setContent("");
                            } else {
                                // A known room only refreshes its jid and room id; its names and
                                // other stored fields are kept.
                                friend.setUserId(result.getData().getJid());
                                friend.setRoomId(roomId);
                            }
                            FriendDao.getInstance().createOrUpdateFriend(friend);
                            //根据useType判断直接打开群聊还是先加入群
                            if (useType == 1) {
                                api.showLoading(false);
                                Intent intent = new Intent(context, MucChatActivity.class);
                                intent.putExtra("userId", friend.getUserId());
                                intent.putExtra("nickName", friend.getNickName());
                                context.startActivity(intent);
                                function.callback(resultModel(result.getResultMsg(), 0, null));
                            } else {
                                joinMucChat(roomId, friend, function);
                            }
                        } else {
                            // A non-success result code passes the server's message to the page
                            // with status 4.
                            api.showLoading(false);
                            function.callback(resultModel(result.getResultMsg(), 4, null));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        api.showLoading(false);
                        // Transport errors report the exception message with status 4.
                        function.callback(resultModel(e.getMessage(), 4, null));
                    }
                });
    }

    /**
     * 加入群聊
     */
    private void joinMucChat(String mJid, Friend friend, WVJBWebView.WVJBResponseCallback function) {
        // loadMucChat passes the room id into mJid, and it is sent as roomId together with the
        // access token.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", mJid);
        params.put("type", "2");
        HttpUtils.get().url(coreManager.getConfig().ROOM_JOIN)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // Hides the indicator first, so it ends whether the join succeeds or
                        // fails.
                        api.showLoading(false);
                        // The chat screen opens only after the server accepts the join; the reply
                        // carries the server's message.
                        if (result.getResultCode() == Result.CODE_SUCCESS) {
                            Intent intent = new Intent(context, MucChatActivity.class);
                            intent.putExtra("userId", friend.getUserId());
                            intent.putExtra("nickName", friend.getNickName());
                            context.startActivity(intent);
                            function.callback(resultModel(result.getResultMsg(), 0, null));
                        } else {
                            function.callback(resultModel(result.getResultMsg(), 4, null));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport errors hide the indicator and report the exception message
                        // with status 4.
                        api.showLoading(false);
                        function.callback(resultModel(e.getMessage(), 4, null));
                    }
                });
    }

    /**
     * 创建群
     */
    private void createRoom(String title, String desc, WVJBWebView.WVJBResponseCallback function) {
        // Requires the stored IM account, which later becomes the owner of the local room record.
        String userOld = UserSPUtil.getString(context, "imAccount");
        if (TextUtils.isEmpty(userOld)) {
            function.callback(resultModel("缺少参数：登录用户缺少IM账号", 4, null));
            return;
        }
        // Creates the MUC room through coreManager before the server call. An empty jid fails
        // straight away, before the loading indicator is shown.
        String roomJid = coreManager.createMucRoom(title);
        if (TextUtils.isEmpty(roomJid)) {
            function.callback(resultModel(context.getString(R.string.create_group_fail), 4, null));
            return;
        }
        api.showLoading(true);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("jid", roomJid);
        params.put("name", title);
        params.put("desc", desc);
        // The read-receipt option is sent as "1", and a local preference keyed by the room jid is
        // set to true before the server answers.
        params.put("showRead", "1");
        PreferenceUtils.putBoolean(context, "is_show_read" + roomJid, true);
        params.put("isLook", "0");
        HttpUtils.get().url(coreManager.getConfig().ROOM_ADD)
                .params(params)
                .build().execute(new BaseCallback<MucRoom>(MucRoom.class) {

            @Override
            public void onResponse(ObjectResult<MucRoom> result) {
                // Hides the indicator for both the success and the failure branch.
                api.showLoading(false);
                if (result.getResultCode() == Result.CODE_SUCCESS) {
                    // 创建成功
                    MucRoom mucRoom = result.getData();
                    // Saves the new room locally as a friend-status room (room flag 1) owned by
                    // the current IM account.
                    Friend room = new Friend();
                    room.setUserId(mucRoom.getJid());
                    room.setNickName(mucRoom.getName());
                    room.setRemarkName(mucRoom.getName());
                    room.setOwnerId(userOld);
                    room.setRoomFlag(1);
                    room.setContent("");
                    room.setStatus(FriendDao.STATUS_FRIEND);
                    FriendDao.getInstance().createOrUpdateFriend(room);
                    // 创建完成后加入群
                    coreManager.joinMucGroup(mucRoom.getJid());
                    JsonObject result1 = new JsonObject();
                    // Returns the server's room id, not the jid, as tribeId; this is the value
                    // openTribe and joinToTribe take back as tribeId.
                    result1.addProperty("tribeId", result.getData().getId());
                    function.callback(resultModel("创建群聊成功", 0, result1));
                    // The broadcast to refresh group UI is sent after the page has been answered.
                    MucGroupUpdateUtil.broadcastUpdateUi(context);
                } else {
                    function.callback(resultModel(result.getResultMsg(), 4, null));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Transport errors hide the indicator and report the exception message with status
                // 4.
                api.showLoading(false);
                function.callback(resultModel(e.getMessage(), 4, null));
            }
        });
    }
}
