/*
 * Runs a one-shot background refresh on the service's worker thread, in four ordered steps. First
 * it compares the stored login-method config with the server's and restarts the app if it changed.
 * Then it checks for an app update and announces it through EventBus, downloads a new splash image
 * into app-specific external storage, and re-fetches the logged-in user's profile and saves it
 * through LoginSave. Each step catches its own exceptions, so a failure skips only that step.
 * Several early returns end the whole pass and skip the later steps.
 */
package com.edu.eduapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.LogUtil;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.event.ConfigEvent;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.UpdateBean;
import com.edu.eduapp.http.bean.UserDataBody;
import com.edu.eduapp.http.bean.loginBean;
import com.edu.eduapp.http.bean.updateBody;
import com.edu.eduapp.http.bean.updatePicBean;
import com.edu.eduapp.http.bean.updatePicBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.VersionUtil;
import com.edu.eduapp.utils.fileUtils;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class LoginService extends IntentService {
    private String TAG = "LoginService";

    public LoginService() {
        super("LoginService");
    }

    /**
     * Each call queues an intent; IntentService handles queued intents one at a time, calling
     * onHandleIntent for each.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, LoginService.class);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        CasBean oldCasConfig;//本地旧的登录方式 配置
        URL url;
        updatePicBean updateStartImgResultBodyInfo;
        String version = "";//下载版本名

        int lang = LanguageUtil.getLanguage(this);

        //检测登录方式是否变更 有变更则重启App
        try {
            LogUtil.e(TAG, "开始获取配置信息");
            oldCasConfig = ConfigUtil.getData(this, "cas_info", CasBean.class);
            // Without a stored cas_info config the service returns here, so no update check,
            // splash check or user refresh runs.
            if (oldCasConfig == null) {
                return;
            }
            Result<CasBean> casResult = HttpHelper.getInstance().ReGetCas(lang).execute().body();
            // Only status 1000 counts as success; a null body makes getStatus throw, and the catch
            // only logs.
            if (casResult.getStatus() == 1000) {
                // Relies on CasBean.equals; on a change the stored config is removed before the
                // restart, so it is gone on the next launch.
                if (!oldCasConfig.equals(casResult.getResult())) {//配置发生改变时
                    ConfigUtil.remove(this, "cas_info");
                    MyApplication.getInstance().restartApp("程序接入环境变更，请重新启动App！");
                    return;
                } else {
                    // touristMode is refreshed only when the config is unchanged; a guest mode
                    // value of 1 stores true, any other value false.
                    ConfigUtil.putBoolean(this, "touristMode", casResult.getResult().isGuestMode() == 1 ? true : false);
                    LogUtil.e(TAG, "配置信息未变更 不处理");
                }
            } else {
                LogUtil.e(TAG, "获取配置失败,不处理");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "开始获取配置失败 e " + e.getMessage());
        }

        //检测版本更新
        try {
            Result<UpdateBean> updateResult = HttpHelper.getInstance().ReCheckUpdate(lang, new updateBody(String.valueOf(VersionUtil.getVersionCode(this)))).execute().body();
            if (updateResult.getStatus() == 1000) {
                UpdateBean updateBean = updateResult.getResult();
                // wxAppId is stored on every successful check, before the update type is examined.
                ConfigUtil.putString(this, "wxAppId", updateBean.getWXAppid());
                ConfigEvent configEvent = new ConfigEvent(1);
                if (updateBean.getUpdateType() == 1) {//强制更新
                    configEvent.setUpdateBean(updateBean);
                    EventBus.getDefault().post(configEvent);
                    // A forced update posts the event and ends the pass, skipping the splash check
                    // and the user refresh.
                    return;
                } else if (updateBean.getUpdateType() == 2) {//可选更新
                    // Optional updates are posted only when this static flag is already true. The
                    // flag is then set, so a pass that finds it false stays silent and a later
                    // pass in the same process posts.
                    if (CombAppConfig.isUpData)
                    {
                        configEvent.setUpdateBean(updateBean);
                        EventBus.getDefault().post(configEvent);
                    }
                    CombAppConfig.isUpData = true;
                }
            }
            LogUtil.e(TAG, "检查更新完成");
        } catch (Exception e) {
            LogUtil.e(TAG, "检查更新失败 e " + e.getMessage());
        }

        //检测启动图更新
        try {
            LogUtil.e(TAG, "检查启动图 开始");
            updatePicBody updatePicBody = new updatePicBody();
            // The last saved image name and timestamp are sent; both are written only after a
            // successful download below.
            updatePicBody.setImgName(ConfigUtil.getString(this, "imgName"));
            updatePicBody.setTimeStame(ConfigUtil.getString(this, "timeStamp"));
            Result<updatePicBean> picResult = HttpHelper.getInstance().ReCheckStartImg(lang, updatePicBody).execute().body();
            int status = picResult.getStatus();
            if (1000 == status) {
                updateStartImgResultBodyInfo = picResult.getResult();
                int imageStatus = updateStartImgResultBodyInfo.getStatus();     /* 1: 有更新新资源 */
                // Only an inner status of 1 means a new image; any other value just logs.
                if (imageStatus != 1) {
                    LogUtil.e(TAG, "检查启动图无更新");
                } else {
                    LogUtil.e(TAG, "检查启动图有更新！去下载");
                    try {
                        url = new URL(updateStartImgResultBodyInfo.getResult().getImgUrl());
                    } catch (MalformedURLException e) {
                        Log.d("cc", "decodeUriAsBitmapFromNet: " + e.toString());
                        url = null;
                    }
                    //下载 可以忽略失败
                    {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setDoInput(true);
                            conn.connect();

                            InputStream is = conn.getInputStream();
                            String fileName = updateStartImgResultBodyInfo.getResult().getImgName();
                            // The server timestamp is held in version and saved only after the
                            // file is fully written.
                            version = String.valueOf(updateStartImgResultBodyInfo.getResult().getTimeStamp());
                            //默认保存包名的私有外部文件
                            File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/Splash");
                            if (file == null) {
                                // Without external storage getExternalFilesDir returns null and
                                // the pass ends here, which also skips the user refresh.
                                return;
                            }
                            // The name is checked before the folder is cleared, so a rejected name
                            // leaves the previous splash image in place.
                            if (!isInsideFolder(file, fileName)) {
                                is.close();
                                throw new IOException("Invalid image name: " + fileName);
                            }
                            if (!file.exists()) {
                                file.mkdir();//创建文件夹
                            } else {//清空文件夹 才存下面
                                fileUtils.deleteAllFiles(file);
                            }
                            //保存文件
                            File cacheImage = new File(file, fileName);

                            try {
                                FileOutputStream fos = new FileOutputStream(cacheImage);
                                byte[] buf = new byte[1024];
                                int ch;
                                // Copies in 1024-byte chunks; read returns -1 at end of stream,
                                // and only the ch bytes of each read are written.
                                while ((ch = is.read(buf)) != -1) {
                                    fos.write(buf, 0, ch);
                                    fos.flush();
                                }
                                is.close();
                                fos.close();

                                // Name and timestamp are stored last, so a failed copy keeps the
                                // old values for the next check.
                                ConfigUtil.putString(this, "imgName", fileName);
                                ConfigUtil.putString(this, "timeStamp", version);
                                LogUtil.e(TAG, "启动图下载完成");
                            } catch (
                                    Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }


        } catch (Exception e) {
            LogUtil.e(TAG, "检查启动图异常！" + e.getMessage());
        }

        //如果登录则 刷新用户信息
        if (!UserSPUtil.notLogin(this)) {
            try {
                LogUtil.e(TAG, "更新数据--开始！");
                // Runs only when UserSPUtil reports a login; the stored keyId selects the user
                // whose data LoginSave then overwrites.
                UserDataBody userDataParam = new UserDataBody(UserSPUtil.getString(this, "keyId"));
                Result<loginBean> userDataResult = HttpHelper.getInstance().ReGetUserData(lang, userDataParam).execute().body();
                if (userDataResult.getStatus() == 1000) {
                    LogUtil.e(TAG, "开始更新本地数据！");
                    LoginSave.saveInfo(LoginService.this, userDataResult.getResult(), new Gson());
                } else {
                    LogUtil.e(TAG, "更新数据出现错误！" + userDataResult.getMsg());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "更新数据出现异常！" + e.getMessage());
            }
        }
    }

    /**
     * Resolves both paths canonically, following dot segments and symlinks, then requires the
     * target to start with the folder path plus a separator. For example, folder /data/Splash
     * gives base /data/Splash/. The name a.png resolves to /data/Splash/a.png and passes, while
     * ../a.png resolves to /data/a.png and fails. The trailing separator also rejects a sibling
     * such as /data/Splash2/a.png.
     */
    private static boolean isInsideFolder(File folder, String name) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        String target = new File(folder, name).getCanonicalPath();
        return target.startsWith(base);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG,"onDestroy: 接口调用结束 服务销毁");
    }
}
