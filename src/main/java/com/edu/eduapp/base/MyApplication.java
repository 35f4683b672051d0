/*
 * Process-wide Application that stores itself for static access, picks a download directory, and
 * starts the push, SDK and config service once on creation. A lifecycle tracker posts
 * MessageEventBG when the app leaves the foreground or returns to it. A notification tap that
 * arrives while the app is not running is kept in pushType/pushJson until a caller reads it and
 * calls clearPushInfo. logout and restartApp both start over in a new, cleared task. Before that,
 * logout unregisters push, stops CoreService and clears user preferences.
 */
package com.edu.eduapp.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.edu.eduapp.function.login.LoginActivity;
import com.edu.eduapp.function.login.SplashActivity;
import com.edu.eduapp.http.ServerSetting;
import com.edu.eduapp.service.ConfigService;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.xmpp.CoreService;
import com.edu.eduapp.xmpp.db.dao.login.MachineDao;
import com.edu.eduapp.xmpp.eventbus.MessageEventBG;
import com.edu.pushlib.PushInterface;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.belterio.facefingerprint.hrface.CasSDK;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化推送、IM配置，保存推送跳转信息，处理退出登录与重启
 */
public class MyApplication extends Application {
    public static final String PUSH_UNREGISTER_URL = "https://push.school.example/blade-workbench/api/getApi/apiData/deleteuser/";

    private static MyApplication instance;
    public static boolean isLogout;
    public static boolean IS_OPEN_CLUSTER;
    public static boolean isSelectFile;
    public static String IsRingId = "Empty";

    public String mAppDir;
    public boolean mUserStatusChecked;
    public int mUserStatus;

    private boolean appIsActive;
    private String pushType = "";
    private String pushJson = "";

    static {
        // 所有下拉刷新/上拉加载的默认头部和尾部（没有头部时 autoRefresh 不会触发刷新）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so anything they reach through getInstance() or getContext()
        // gets this object; before onCreate both return null.
        instance = this;
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so it falls back
        // to internal storage and mAppDir is never null after onCreate.
        mAppDir = (dir != null ? dir : getFilesDir()).getAbsolutePath();
        CasSDK.init(this);
        PushInterface.getInstance().initPush(this);
        ConfigService.startService(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    /**
     * 应用切到后台（最后一个界面停止，其余的都在关闭）与回到前台时发出 MessageEventBG，主界面据此断开或恢复 IM
     */
    private static class ForegroundTracker implements ActivityLifecycleCallbacks {
        /**
         * Holds the activities between onStart and onStop; destroy also removes an activity, so
         * one that is destroyed without a stop callback does not linger here.
         */
        private final List<Activity> started = new ArrayList<>();
        /**
         * Starts false, so the first onActivityStarted after launch posts nothing; only a return
         * after a recorded background switch posts true.
         */
        private boolean inBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            started.add(activity);
            if (inBackground) {
                inBackground = false;
                EventBus.getDefault().post(new MessageEventBG(true));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started.remove(activity);
            // A stop caused by a configuration change such as rotation does not count as leaving
            // the app, and once in background further stops post nothing.
            if (inBackground || activity.isChangingConfigurations()) {
                return;
            }
            // For example, when A opens B, A stops while B is started and not finishing, so no
            // event is posted. If the only activities still started are finishing, the app counts
            // as backgrounded.
            for (Activity other : started) {
                if (!other.isFinishing()) {
                    return;
                }
            }
            inBackground = true;
            EventBus.getDefault().post(new MessageEventBG(false));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            started.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    public void setAppIsActive(boolean active) {
        appIsActive = active;
    }

    public boolean getAppIsActive() {
        return appIsActive;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushJson() {
        return pushJson;
    }

    public void clearPushInfo() {
        pushType = "";
        pushJson = "";
    }

    /**
     * 应用未运行时点击通知：记下推送内容，从启动页进入，主页初始化完成后再跳转
     */
    public void startApp(String type, String json) {
        // These stay stored until clearPushInfo resets both to empty strings.
        pushType = type;
        pushJson = json;
        startIntent(new Intent(this, SplashActivity.class));
    }

    public void startIntent(Intent intent) {
        // NEW_TASK is required because the start comes from the Application context, not an
        // Activity; any flags already on the intent are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 退出登录：注销推送，断开IM，清除用户数据，回到登录页
     */
    public void logout() {
        // The steps run in order: push is unregistered and the IM service stopped before
        // UserSPUtil.clear wipes user data. CLEAR_TASK then drops the back stack so only
        // LoginActivity remains.
        isLogout = true;
        appIsActive = false;
        PushInterface.getInstance().unRegister(ServerSetting.url(PUSH_UNREGISTER_URL));
        stopService(new Intent(this, CoreService.class));
        UserSPUtil.clear(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 接入环境变更：提示后从启动页重新开始
     */
    public void restartApp(String msg) {
        ToastUtil.show(msg);
        Intent intent = new Intent(this, SplashActivity.class);
        // Unlike logout, user data and services are left untouched; only the back stack is
        // replaced by the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * IM登录后：其他设备的在线状态重新由服务器告知
     */
    public void initMulti() {
        MachineDao.getInstance().resetMachineStatus();
    }

    /**
     * 保存群组的部分设置（已读显示、发名片、会议、讲课、全员禁言时间）
     */
    public void saveGroupPartStatus(String jid, int showRead, int allowSendCard, int allowConference,
                                    int allowSpeakCourse, long talkTime) {
        // Each key is the field name followed by the jid, for example jid "g1" gives "showReadg1",
        // so one "group_status" file holds every group; apply() writes asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("group_status", MODE_PRIVATE).edit();
        editor.putInt("showRead" + jid, showRead);
        editor.putInt("allowSendCard" + jid, allowSendCard);
        editor.putInt("allowConference" + jid, allowConference);
        editor.putInt("allowSpeakCourse" + jid, allowSpeakCourse);
        editor.putLong("talkTime" + jid, talkTime);
        editor.apply();
    }
}
