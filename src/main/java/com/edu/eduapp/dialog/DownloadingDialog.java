/*
 * Downloads an installer through the system DownloadManager and polls its progress every 500 ms on
 * the main thread until the task succeeds, fails or is removed. onCreateView sets up the buttons
 * from the type argument and calls startDownload, which enqueues the request, stores downloadId
 * and posts the query runnable. queryProgress re-posts itself after each check that does not end
 * the task. A downloadId of -1 means no task; removeDownload and againDownload both stop polling
 * and drop the task before resetting it.
 */
package com.edu.eduapp.dialog;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.R;
import com.edu.eduapp.http.ServerSetting;

import java.io.File;

/**
 * 下载新版安装包并显示进度，不能用返回键关闭。参数："type"（1 强制更新，2 推荐更新），"url"（安装包地址）。
 * 打开后自己用系统 DownloadManager 下载到应用外部存储的 Download 目录；下载完成时把下载 id 交给
 * setDownLoadLisenter 的回调（由它去安装），下载失败时提示并可重新下载。
 * 按钮：强制更新为"退出"/"重新下载"，推荐更新为"取消下载"/"后台下载"，点后调用对应的回调。
 */
public class DownloadingDialog extends DialogFragment {

    private static final String TAG = "DownloadingDialog";
    /**
     * Delay in milliseconds between progress queries.
     */
    private static final int POLL = 500;

    private NoTitleDialog.Lisenter leftLisenter;
    private NoTitleDialog.Lisenter rightLisenter;
    private DownLoadLisenter downLoadLisenter;

    /**
     * Bound to the main looper, so queryProgress can update the views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadManager downloadManager;
    /**
     * -1 marks that no task is enqueued; queryProgress and both cancel paths check it before
     * calling DownloadManager.
     */
    private long downloadId = -1;
    private TextView text;
    private ProgressBar progress;

    /**
     * One shared Runnable instance, so removeCallbacks(query) finds and drops any pending post.
     */
    private final Runnable query = this::queryProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks the back key and outside taps, so the dialog closes only through its buttons or
        // code.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_tips, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A missing type falls back to the recommended-update buttons; only 1 gives the
        // forced-update labels.
        int type = args.getInt("type", 2);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText("正在下载");
        title.setVisibility(View.VISIBLE);
        text = view.findViewById(R.id.dialog_text);
        text.setText("0%");
        progress = view.findViewById(R.id.dialog_progress);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        TextView left = view.findViewById(R.id.dialog_left);
        TextView right = view.findViewById(R.id.dialog_right);
        if (type == 1) {
            left.setText("退出");
            right.setText("重新下载");
        } else {
            left.setText("取消下载");
            right.setText("后台下载");
        }
        // A caller-supplied listener replaces the default action entirely; without one, the left
        // button cancels the download and closes.
        left.setOnClickListener(v -> {
            if (leftLisenter != null) {
                leftLisenter.onClick();
            } else {
                removeDownload();
            }
        });
        // Without a listener the right button only hides the dialog, and the download and its
        // polling carry on.
        right.setOnClickListener(v -> {
            if (rightLisenter != null) {
                rightLisenter.onClick();
            } else {
                dismissAllowingStateLoss();
            }
        });
        // The download starts as soon as the view is built, so the arguments must be set before
        // the dialog is shown.
        startDownload(args.getString("url"));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindow.center(getDialog(), 0.8f);
    }

    /**
     * 后台下载时对话框关掉了，仍然查进度，下载完成后交给回调安装；界面退出时才停。
     */
    @Override
    public void onDestroyView() {
        if (getActivity() == null || getActivity().isFinishing()) handler.removeCallbacks(query);
        super.onDestroyView();
    }

    public void setLeftLisenter(NoTitleDialog.Lisenter leftLisenter) {
        this.leftLisenter = leftLisenter;
    }

    public void setRightLisenter(NoTitleDialog.Lisenter rightLisenter) {
        this.rightLisenter = rightLisenter;
    }

    public void setDownLoadLisenter(DownLoadLisenter downLoadLisenter) {
        this.downLoadLisenter = downLoadLisenter;
    }

    /**
     * 取消下载（删掉下载任务和已下载的部分）并关闭。
     */
    public void removeDownload() {
        handler.removeCallbacks(query);
        if (downloadManager != null && downloadId != -1) {
            downloadManager.remove(downloadId);
            downloadId = -1;
        }
        dismissAllowingStateLoss();
    }

    /**
     * 取消当前的下载任务，从头重新下载。
     */
    public void againDownload(String url) {
        // Polling stops first, so no query runs against the old id between the remove and the new
        // enqueue.
        handler.removeCallbacks(query);
        if (downloadManager != null && downloadId != -1) {
            downloadManager.remove(downloadId);
            downloadId = -1;
        }
        startDownload(url);
    }

    private void startDownload(String url) {
        Context context = getContext();
        // Without a context nothing is enqueued and no failure text is shown.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showFailed();
            return;
        }
        try {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String fileName = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            // A leftover file with the same name is removed so that it does not linger at the
            // target path.
            if (file.exists()) {
                file.delete();
            }
            // The address goes through ServerSetting.url before parsing, and the system
            // notification keeps progress visible while the dialog is hidden.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ServerSetting.url(url)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(fileName);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationUri(Uri.fromFile(file));
            downloadId = downloadManager.enqueue(request);
            // Resets a percentage left on screen by an earlier attempt, as happens in
            // againDownload.
            if (progress != null) {
                progress.setProgress(0);
                text.setText("0%");
            }
            // First poll after one interval; each later poll is posted by queryProgress itself.
            handler.postDelayed(query, POLL);
        } catch (Exception e) {
            Log.e(TAG, "startDownload: " + e.getMessage());
            showFailed();
        }
    }

    private void queryProgress() {
        if (downloadManager == null || downloadId == -1) {
            return;
        }
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        try (Cursor cursor = downloadManager.query(q)) {
            // No row for the id is treated as a failure, and the early return ends polling.
            if (cursor == null || !cursor.moveToFirst()) {
                showFailed();
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Success and failure both return before the re-post, so polling ends; only success
            // hands the id to the callback.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                setPercent(100);
                if (downLoadLisenter != null) {
                    downLoadLisenter.downloadId(downloadId);
                }
                return;
            }
            if (status == DownloadManager.STATUS_FAILED) {
                showFailed();
                return;
            }
            // The total is not positive while the size is still unknown, so the bar keeps its last
            // value. Multiplying before dividing keeps precision: 2,500,000 of 10,000,000 bytes
            // gives 250,000,000 / 10,000,000 = 25.
            if (total > 0) {
                setPercent((int) (soFar * 100 / total));
            }
        } catch (Exception e) {
            Log.e(TAG, "queryProgress: " + e.getMessage());
        }
        // Reached after a logged exception too, so a query error does not stop tracking.
        handler.postDelayed(query, POLL);
    }

    private void setPercent(int percent) {
        // The views are null until onCreateView has run.
        if (progress != null) {
            progress.setProgress(percent);
            text.setText(percent + "%");
        }
    }

    private void showFailed() {
        // Only the text changes; the bar keeps its last value and nothing is retried on its own.
        if (text != null) {
            text.setText("下载失败，请重新下载");
        }
    }

    public interface DownLoadLisenter {
        /**
         * 下载完成。
         *
         * @param downloadId DownloadManager 的下载 id
         */
        void downloadId(long downloadId);
    }
}
