/*
 * Fetches the server configuration on a worker thread and saves it through CoreManager.
 * startService uses startForegroundService from Android O on, and onCreate then moves the service
 * to the foreground under a minimum-importance notification. onHandleIntent starts from
 * CoreManager's default config and makes one blocking Retrofit GET of "config" with a 10-second
 * connect timeout. On a success code it stores a non-empty cluster area, saves the config and sets
 * MyApplication.IS_OPEN_CLUSTER. On any failure it uses the locally saved config if one exists,
 * and the finally block saves whichever config was chosen.
 */
package com.edu.eduapp.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.http.ServerSetting;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.ConfigBean;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.okhttp.result.Result;
import com.edu.eduapp.xmpp.util.PreferenceUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class ConfigService extends IntentService {
    private String TAG = ConfigService.class.getSimpleName();
    public ConfigService() {
        super("ConfigService");
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, ConfigService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Started with startForegroundService from Android O, so it must go to the foreground at once,
     * or the system stops the app; the notification goes when the work is done and it stops.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is TAG, the class's simple name. Creating a channel whose id already
            // exists adds no second channel, so repeated starts are harmless.
            manager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            startForeground(0x1002, new NotificationCompat.Builder(this, TAG).setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle(getString(R.string.app_name)).build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context ctx = MyApplication.getContext();
        //获取当前配置
        CoreManager manager = new CoreManager(ctx, this::onCoreReady);
        // The default config is the starting value, so the finally block has something to save
        // even when both the fetch and the local read fail.
        ConfigBean config = CoreManager.getDefaultConfig(ctx);
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(ServerSetting.url("https://im.campus.example/imApi/"))
                    .build();
            //获取最新配置信息
            Response<ObjectResult<ConfigBean>> response = retrofit.create(Config.class).getInfo().execute();
            // body() is null for a non-2xx response. Calling getResultCode on it then throws and
            // takes the same fallback path as a network error.
            ObjectResult<ConfigBean> result = response.body();
            if (result.getResultCode() == Result.CODE_SUCCESS) {
                Log.e(TAG, "获取网络配置成功，使用服务端返回的配置并更新本地配置");
                config = result.getData();
                //设置首选区域，从网络获取
                if (!TextUtils.isEmpty(config.getAddress())) {
                    PreferenceUtils.putString(ctx, "cluster_area", config.getAddress());
                }
                manager.saveConfigBean(config);
                //设置是否开启聚合登录
                MyApplication.IS_OPEN_CLUSTER = config.getIsOpenCluster() == 1;
            } else {
                ToastUtil.show(result.getResultMsg());
                // Thrown so that a non-success code, after its server message is shown, takes the
                // same local-fallback path as any other failure.
                throw new Exception("获取配置信息 接口出现错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            //读取本地配置，为空时沿用当前配置
            ConfigBean localConfig = manager.readConfigBean();
            if (localConfig != null) {
                config = localConfig;
            }
        } finally {
            //保存配置文件
            manager.saveConfigBean(config);
        }
    }

    /**
     * Given to CoreManager as its ready callback; it does nothing.
     */
    private void onCoreReady() {

    }

    private void logBody(String body) {
        LogUtil.e(getClass(), "body = " + body);
    }

    /**
     * Retrofit interface. The relative path "config" is resolved against the base URL built in
     * onHandleIntent.
     */
    public interface Config {
        @GET("config")
        Call<ObjectResult<ConfigBean>> getInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: 销毁获取配置的服务");
    }
}
