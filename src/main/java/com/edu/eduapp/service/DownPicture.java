/*
 * Downloads one image per request on the IntentService worker thread and saves it in a folder
 * named after the app under external storage. startService puts the URL in the "downUrl" extra and
 * starts the service with the application context. onHandleIntent checks the URL, opens an
 * HttpURLConnection and copies the body to a new file in 1 KB chunks. It then broadcasts a
 * media-scanner intent for the file and shows a toast with its path. Apart from an empty URL or a
 * folder that cannot be created, failures are only logged or ignored, and the user sees no
 * message.
 */
package com.edu.eduapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.base.MyApplication;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownPicture extends IntentService {
    private String TAG = DownPicture.class.getSimpleName();

    public DownPicture() {
        super("DownPicture");
    }

    /**
     * Takes its context from MyApplication, so it can be called without an Activity.
     */
    public static void startService(String downUrl) {
        Intent intent = new Intent(MyApplication.getContext(), DownPicture.class);
        intent.putExtra("downUrl", downUrl);//下载地址
        MyApplication.getContext().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downUrl;
        URL myFileUrl;
        try {
            downUrl = intent.getStringExtra("downUrl");
            // An empty or missing extra stops with a toast before any network work.
            if (TextUtils.isEmpty(downUrl)) {
                ToastUtils.show("地址为空,不能下载");
                return;
            }
            LogUtil.e(TAG, "去下载图片！！！");
            myFileUrl = null;
            try {
                // A malformed URL is only logged and leaves myFileUrl null. openConnection below
                // then throws, and the outer catch ends the download with no message.
                myFileUrl = new URL(downUrl);
            } catch (MalformedURLException e) {
                Log.d("cc", "decodeUriAsBitmapFromNet: " + e.toString());

            }
        } catch (Exception e) {
            LogUtil.e(TAG, "下载图片异常：" + e.getMessage());
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // The app-named folder under the shared storage root is created on first use. If
            // mkdirs fails, a toast is shown and nothing is written.
            File sdcard = Environment.getExternalStorageDirectory();
            File dir = new File(sdcard, getString(R.string.app_name));
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    ToastUtils.show(R.string.file_create_fail);
                    return;
                }
            }
            // The name is the current millis plus the last six characters of the URL. For example,
            // a URL ending in photo.jpg gives "<millis>to.jpg". A URL shorter than six characters
            // makes substring throw.
            String filePath = System.currentTimeMillis() + downUrl.substring(downUrl.length() - 6);
            File file = new File(dir, filePath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // Reads up to 1024 bytes at a time until read returns -1, and flushes each chunk
                // to the file as it is written.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                is.close();
                fos.close();
                // The scan is sent only after both streams have closed without error, and it adds
                // the saved file to the media store.
                Intent mIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                        , Uri.fromFile(file));
                sendBroadcast(mIntent);
                ToastUtils.show("图片下载成功！ " + file.getPath());
            } catch (Exception e) {
                // Any I/O error during the copy is only printed, and no success toast is shown.
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "下载图片的服务销毁");
    }
}
