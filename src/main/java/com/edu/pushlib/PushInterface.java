/*
 * Picks the push SDK that matches the device brand and sets it up, keeps the device token and a
 * server-issued id in the private push_user SharedPreferences file, and registers or unregisters
 * that pair with a backend over Volley. Callers take the shared instance from getInstance, call
 * initPush with a context (setDebug may come first), then registerPush. Each brand path ends by
 * handing its token to setUniqueValue, which stores it under RESGISTER_ID and passes it to any
 * UserTagListener that is set. resgister later sends that token plus the stored PUSH_ID to a
 * server and saves the returned result as PUSH_ID; unRegister sends PUSH_ID back and deletes it on
 * success. SDK keys and the request app key come from manifest meta-data through getValue.
 */
package com.edu.pushlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInterface {

    private static final String TAG = "PushInterface";

    /**
     * Created lazily in getInstance; because context and listener live on this one instance, every
     * caller shares them.
     */
    private static PushInterface pushInterface;
    /**
     * Application context stored by initPush; until then it is null, so putString does nothing,
     * getString returns an empty string, and getValue and the SDK calls cannot work.
     */
    private Context context;

    private UserTagListener listener;
    public static final String SYSTEM_HUAWEI_HONOR = "HONOR"; //华为荣耀
    public static final String SYSTEM_HUAWEI = "HUAWEI"; //华为
    public static final String SYSTEM_OPPO = "OPPO"; //OPPO
    private static final String SYSTEM_XIAOMI = "XIAOMI";//小米
    private static final String SYSTEM_VIVO = "VIVO";//VIVO
    private static final String SYSTEM_MEIZU = "MEIZU";//魅族
    private static final String SYSTEM_SAMSUNG = "SAMSUNG"; //三星


    /**
     * Read once when the class loads, e.g. a brand of " honor" becomes "HONOR"; every switch
     * compares this exact uppercase text, and a brand with no matching case takes the default
     * JPush path.
     */
    private static final String OSName = Build.BRAND.trim().toUpperCase();

    /**
     * Preference keys in the push_user file: RESGISTER_ID holds the token from setUniqueValue,
     * PUSH_ID holds the id the server returned to resgister.
     */
    private static final String RESGISTER_ID = "resgisterId";
    private static final String PUSH_ID = "pushId";
    private static final String FILE_NAME = "push_user";

    static {
        Log.e(TAG, "厂商名字: OSName :" + OSName);
    }

    /**
     * Creates the instance on the first call, checking again inside the class lock so concurrent
     * first calls do not each build one.
     */
    public static PushInterface getInstance() {

        if (pushInterface == null) {

            synchronized (PushInterface.class) {
                if (pushInterface == null) {
                    pushInterface = new PushInterface();
                }
            }
        }
        return pushInterface;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 开启debug模式
     * 在PushInterface.getInstance().initPush(context);之前调用这个方法
     * @param debug true 开启
     */
    public void setDebug(boolean debug) {
        // Passing false changes nothing; it does not turn logging off.
        if (debug) {
            JPushInterface.setDebugMode(true);
            //开启小米推送日志输出
            setXiaoMiLog();
        }
    }

    /**
     * 初始化推送
     */
    public void initPush(Context context) {

        // The application context outlives any Activity, which matters because this singleton
        // keeps it; registerPush, the preference helpers and the requests all use it, while the
        // init calls below use the parameter.
        this.context = context.getApplicationContext();

        if (TextUtils.isEmpty(OSName)) {
            return;
        }
        // Only OPPO, VIVO and the default JPush path need work here; XIAOMI, MEIZU and both HUAWEI
        // constants are set up entirely in registerPush.
        switch (OSName) {
            case SYSTEM_XIAOMI://小米手机
                break;
            case SYSTEM_OPPO://OPPO手机
                HeytapPushManager.init(context, true);
                break;
            case SYSTEM_VIVO://VIVO手机
                PushClient.getInstance(context).initialize();
                break;
            case SYSTEM_MEIZU://魅族手机
            case SYSTEM_HUAWEI://华为手机
            case SYSTEM_HUAWEI_HONOR: // 华为荣耀手机
                break;
            default:
                JPushInterface.init(context);
                break;
        }
    }

    /**
     * 注册推送
     */
    public void registerPush() {

        // Must follow initPush, since every branch uses the stored context and getValue reads
        // manifest meta-data through it.
        if (TextUtils.isEmpty(OSName)) {
            return;
        }
        switch (OSName) {
            case SYSTEM_XIAOMI://小米手机

                //注册小米推送服务
                MiPushClient.registerPush(context, getValue("XIAOMI_ID"), getValue("XIAOMI_KEY"));

                break;
            case SYSTEM_OPPO://OPPO手机
                // The result arrives later in iCallBackResultService.onRegister, not from this
                // call.
                HeytapPushManager.register(context, getValue("OPPO_KEY"), getValue("OPPO_SECRET"),
                        iCallBackResultService);
                break;
            case SYSTEM_VIVO://VIVO手机

                //开启VIVO Push服务
                PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {
                        // State 0 is the only one treated as success; only then is the
                        // registration id stored and announced.
                        if (i == 0) {
                            //唯一标识
                            setUniqueValue(PushClient.getInstance(context).getRegId());
                            PushClient.getInstance(context).getAlias();
                            Log.e(TAG, "onStateChanged: 开启VIVO推送成功");
                        } else {
                            Log.e(TAG, "onStateChanged: 开启VIVO推送失败");
                        }
                    }
                });

                break;
            case SYSTEM_MEIZU://魅族手机
                //注册并订阅到魅族推送平台
                PushManager.register(context, getValue("MEIZU_ID"), getValue("MEIZU_KEY"));
                break;
            case SYSTEM_HUAWEI://华为手机
            case SYSTEM_HUAWEI_HONOR: // 华为荣耀手机
                // getToken blocks, so it runs on a new thread; setUniqueValue and the listener are
                // therefore called off the main thread on this path.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //从agconnect-services.json文件中读取appId
                            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                            //输入token标识"HCM"
                            String tokenScope = "HCM";
                            String token = HmsInstanceId.getInstance(context).getToken(appId, tokenScope);
                            // An empty token is not stored, which leaves any earlier RESGISTER_ID
                            // value in place.
                            if (!TextUtils.isEmpty(token)) {
                                setUniqueValue(token);
                            }
                            Log.i(TAG, "getToken success.");
                        } catch (ApiException e) {
                            Log.e(TAG, "getToken failed." + e);
                        }
                    }
                }.start();
                break;
            default:
                // new Handler() binds to the calling thread's Looper, so this branch needs
                // registerPush to be called from a thread that has one; the JPush id is read 2000
                // ms later and stored as returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //其他设备请使用极光推送的api
                        setUniqueValue(JPushInterface.getRegistrationID(context));
                    }
                }, 2 * 1000);
                break;
        }
    }

    /**
     * OPPO推送信息回调
     */
    private ICallBackResultService iCallBackResultService = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String registerId) {
            // Only result code 0 carries a usable OPPO register id in registerId.
            if (code == 0) {
                setUniqueValue(registerId);
            }
        }

        @Override
        public void onUnRegister(int responseCode) {

        }

        @Override
        public void onSetPushTime(int responseCode, String pushTime) {

        }

        @Override
        public void onGetPushStatus(int responseCode, int status) {

        }

        @Override
        public void onGetNotificationStatus(int responseCode, int status) {

        }
    };

    /**
     * 本地保存的推送注册id
     */
    public String getRegisterId() {
        // Returns the server-issued id from resgister (PUSH_ID), not the vendor token; empty if
        // none is stored or initPush has not run.
        return getString(context, PUSH_ID);
    }

    /**
     * 返回唯一标识符
     */
    public interface UserTagListener {
        /**
         * Receives each value passed to setUniqueValue, on whichever thread produced it.
         */
        void uniqueValue(String uniqueValue);
    }

    public UserTagListener getListener() {
        return listener;
    }

    /**
     * 设置唯一标识符,并存入本地
     *
     * @param setUniqueValue
     */
    public void setUniqueValue(String setUniqueValue) {

        // Each call overwrites the previous token, and the listener is told after the write is
        // queued.
        putString(context, RESGISTER_ID, setUniqueValue);

        if (listener != null) {
            listener.uniqueValue(setUniqueValue);
        }

    }

    /**
     * 监听清除
     */
    public void removeLisenter() {
        this.listener = null;
    }


    /**
     * 设置唯一标识符监听接口
     *
     * @param listener
     */
    public void setListener(UserTagListener listener) {
        this.listener = listener;
    }


    /**
     * 开启小米日志
     */
    private void setXiaoMiLog() {
        // Does nothing on other brands, so the logger is only installed on XIAOMI devices.
        if (!SYSTEM_XIAOMI.equals(OSName)) {
            return;
        }
        LoggerInterface interfaces = new LoggerInterface() {
            @Override
            public void setTag(String tag) {

            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };

        Logger.setLogger(context, interfaces);
    }


    /**
     * 注册推送id
     *
     * @param url
     * @param userId
     * @param groupId
     * @param mobile
     * @param EDU_PUSH_APP
     * @param wxBean       如果有绑定微信就传入wxbean 没有绑定就传空
     */
    public void resgister(String url, String userId, String groupId, String mobile, String EDU_PUSH_APP, EDUWXBean wxBean) {

        // If a put throws, the remaining fields are skipped, but the request below is still sent
        // with what was added so far.
        JSONObject paramsJson = new JSONObject();

        try {
            paramsJson.put("zhId", getValue("ZHID"));
            // reginId is the id from an earlier successful resgister, empty on a first
            // registration; token is the value from setUniqueValue, so registerPush should have
            // delivered it first.
            paramsJson.put("reginId", getString(context, PUSH_ID));
            paramsJson.put("userId", userId);
            paramsJson.put("token", getString(context, RESGISTER_ID));
            paramsJson.put("userKey", EDU_PUSH_APP);

            // deviceType codes: XIAOMI 2, MEIZU 3, OPPO 4, VIVO 5, both HUAWEI constants 6, an
            // empty brand or any other brand 99.
            if (TextUtils.isEmpty(OSName)) {
                paramsJson.put("deviceType", 99);
            } else {
                switch (OSName) {
                    case SYSTEM_XIAOMI:
                        paramsJson.put("deviceType", 2);
                        break;
                    case SYSTEM_MEIZU:
                        paramsJson.put("deviceType", 3);
                        break;
                    case SYSTEM_OPPO:
                        paramsJson.put("deviceType", 4);
                        break;
                    case SYSTEM_VIVO:
                        paramsJson.put("deviceType", 5);
                        break;
                    case SYSTEM_HUAWEI:
                    case SYSTEM_HUAWEI_HONOR:
                        paramsJson.put("deviceType", 6);
                        break;
                    default:
                        paramsJson.put("deviceType", 99);
                        break;
                }
            }

            // A null wxBean sends isBindWX 0 with the three WeChat fields empty; otherwise the
            // values come from the bean's getters.
            if (wxBean == null) {
                //isBindWX  	是否绑定微信公众号 1：绑定 0未绑定
                paramsJson.put("isBindWX", 0);
                paramsJson.put("wxAppId", "");
                paramsJson.put("wxSecret", "");
                paramsJson.put("wxOpenId", "");
            } else {
                paramsJson.put("isBindWX", 1);
                paramsJson.put("wxAppId", wxBean.getWX_IP());
                paramsJson.put("wxSecret", wxBean.getWX_SECRET());
                paramsJson.put("wxOpenId", wxBean.getWX_OPENID());
            }
            paramsJson.put("groupId", groupId);
            paramsJson.put("mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Built with the EDU_APP_KEY meta-data value and the caller's url; Volley delivers the
        // response or error later on the main thread by default.
        final JsonRequestWithAuth request = new JsonRequestWithAuth(getValue("EDU_APP_KEY"), url, paramsJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    int status = response.getInt("status");

                    // Status 1000 is the only code treated as success; result is then kept as
                    // PUSH_ID, which reginId and unRegister read next time. A response without
                    // status or result is caught and only printed.
                    if (status == 1000) {
                        Log.e(TAG, "onResponse: 注册推送成功");
                        //请求数据成功
                        String result = response.getString("result");
                        //存入本地
                        putString(context, PUSH_ID, result);
                    } else {
                        Log.e(TAG, "onResponse: 注册推送失败：" + response.getString("msg"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse: 注册推送失败 " + error.getMessage());
            }
        }) {

        };

        // Each call creates a new request queue just for this request.
        Volley.newRequestQueue(context).add(request);
    }


    /**
     * 注销推送id
     *
     * @param url
     */
    public void unRegister(String url) {

        JSONObject paramsJson = new JSONObject();
        try {
            String id = getString(context, PUSH_ID);

            // Nothing stored means nothing to unregister, so no request is sent.
            if (TextUtils.isEmpty(id)) {
                Log.e(TAG, "本地没有id 不需要注销 ");
                return;
            }
            paramsJson.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final JsonRequestWithAuth request = new JsonRequestWithAuth(getValue("EDU_APP_KEY"), url, paramsJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    int status = response.getInt("status");
                    if (status == 1000) {
                        Log.e(TAG, "onResponse: 注销推送成功");
                        // The local id is dropped only after the server accepts, so a failed call
                        // leaves it stored for another attempt.
                        remove(context, PUSH_ID);
                    } else {
                        Log.e(TAG, "onResponse: 注销推送失败！" + response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "onErrorResponse:注销推送失败 " + error.getMessage());
            }
        }) {

        };

        Volley.newRequestQueue(context).add(request);

    }

    /**
     * Reads a string from the app's manifest meta-data and removes every occurrence of
     * EDU.PUSH.APP, e.g. "EDU.PUSH.APP2882" gives "2882"; a missing key, empty value or unknown
     * package gives an empty string.
     */
    private String getValue(String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String u = bundle.getString(key);
            if (TextUtils.isEmpty(u)) {
                return "";
            }
            return u.replace("EDU.PUSH.APP", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Silently skips the write when context is null, i.e. before initPush; apply updates the
     * in-memory values at once and writes to disk in the background.
     */
    private static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit(); //创建ShareProferences.Editor对象编辑轴
        editor.putString(key, value); //存值
        editor.apply(); //提交结果
    }


    /**
     * A null context or a key never stored both give an empty string, which is what unRegister
     * checks for.
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, ""); //获取存储的值，没有存入key就返回空字符串
    }

    /**
     * Needs a non-null context; the unRegister callback passes the stored one.
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit(); //创建ShareProferences.Editor对象编辑轴
        editor.remove(key);
        editor.apply();
    }
}
