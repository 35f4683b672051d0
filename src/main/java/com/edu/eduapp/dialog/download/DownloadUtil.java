/*
 * Enqueues file downloads through the system DownloadManager into the app's external downloads
 * folder and, given a finished download id, installs the result as an APK. downLoad records each
 * new id in the shared static downIdList. selectDownload reads that id's row and, on success,
 * calls install directly or, on Android 8.0 and up without install permission, first sends the
 * user to the unknown-sources settings screen. install rebuilds the file path from the app
 * downloads folder plus the file name only, which is where downLoad saved it.
 */
package com.edu.eduapp.dialog.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.edu.eduapp.R;
import com.edu.eduapp.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {

    private static final String TAG = "DownloadUtil";


    public DownloadUtil() {
    }

    /**
     * 下载任务id的集合
     */
    public static List<Long> downIdList = new ArrayList<>();

    /**
     * 选择下载：下载成功则安装，否则提示下载失败
     *
     */
    public static void selectDownload(long id, Activity activity) {

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = dm.query(query);
        if (cursor.moveToFirst()) {
            //下载管理器返回的id
            long downloadID = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));

            //下载的状态
            int downStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            //下载的文件路径
            String urisavePath;
            // Below 7.0 the local filename column is read instead; either value is later reduced
            // to its bare file name by install.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                urisavePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)); //Android 7.0以上的方式
            } else {
                urisavePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            }
            // bytes_so_far（当前下载大小）/total_size（文件大小）
            long bytes_so_far = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total_size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Closed right after reading, before any branch that may start another activity or
            // throw.
            cursor.close();
            System.out.println("下载进度: " + bytes_so_far + "/" + total_size);
            try {
                // Any status other than successful, including pending, running or paused, shows
                // the download-failure toast.
                if (downStatus == DownloadManager.STATUS_SUCCESSFUL) {

                    //8.0安装
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //canRequestPackageInstalls 只有8.0及以上才有
                        if (activity.getPackageManager().canRequestPackageInstalls()) { //如果有安装未知来源安装包的权限
                            install(urisavePath, activity);
                        } else {
                            // The path is kept in the static INSTANT_PATH, and the settings
                            // screen's result comes back to this activity's onActivityResult under
                            // request code INSTANT_PERMISSION.
                            DownloadUtil.INSTANT_PATH = urisavePath;
                            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            activity.startActivityForResult(intent, DownloadUtil.INSTANT_PERMISSION);
                        }
                    } else {
                        install(urisavePath, activity);
                    }

                } else {
                    ToastUtil.show(R.string.edu_download_fail);
                }
            } catch (Exception e) {
                Log.e("down", "selectDownload: " + e.getMessage());
                ToastUtil.show(R.string.edu_install_error);
            }
        } else {
            cursor.close();
        }
    }

    // 安装apk
    public static void install(String savePath, Activity activity) {
        try {
            //安装文件在应用外部下载目录中的位置
            File file = new File(savePath);
            File downloadsPath = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File apkFile = new File(downloadsPath, file.getName());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From 7.0 a file Uri cannot be handed to another app, so a content Uri is built with
            // authority packageName + ".fileProvider", which must match the provider the app
            // declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                Uri contentUri = FileProvider.getUriForFile(activity, (activity.getPackageName() + ".fileProvider"), apkFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 设置临时读权限
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);// 设置临时写权限
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");//设置类型
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(R.string.edu_install_error);
            Log.e(TAG, "install异常: " + e.getMessage());
        }
    }

    /**
     * Stays empty until selectDownload stores a path while asking for install permission.
     */
    public static String INSTANT_PATH = "";
    /**
     * Request code passed to startActivityForResult for the unknown-sources settings screen.
     */
    public static final int INSTANT_PERMISSION = 2000;


    /**
     * header is sent as the Cookie value; the file is saved under fileName in the app's external
     * downloads folder, the same place install looks for it.
     */
    public static void downLoad(Context context, String filePath, String fileName, String header) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载过程和下载完成后通知栏有图标展示
        request.setTitle(fileName);//标题
        request.setDescription("正在下载文件");//描述

        request.addRequestHeader("Cookie", header);
        //保存到应用外部存储的下载目录
        request.setDestinationUri(Uri.fromFile(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)));

        // The returned id is the one later passed to selectDownload.
        long downloadId = downloadManager.enqueue(request);
        if (!downIdList.contains(downloadId)) {
            downIdList.add(downloadId);
        }
    }
}
