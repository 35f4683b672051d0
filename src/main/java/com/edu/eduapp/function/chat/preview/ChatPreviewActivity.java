/*
 * Previews a list of chat messages in a full-screen pager, starting at the position passed in the
 * launching intent. The activity owns the download path for pages whose file is absent. A fragment
 * calls downLoadFile, and FileDownloadListener then stores the downloaded path in the message
 * database, records the image's pixel size and posts DownFileEvent so the matching fragment
 * refreshes. A broadcast receiver, registered in initView and unregistered in onDestroy, either
 * closes the screen or opens the action dialog for the current page. That dialog offers save,
 * forward and QR scan; the scan captures the pager on a worker thread and hands the bitmap to a
 * main-thread handler for decoding.
 */
package com.edu.eduapp.function.chat.preview;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.PictureDialog;
import com.edu.eduapp.function.chat.forward.ForwardActivity;
import com.edu.eduapp.function.homepage.service.ScanUtil;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.downloader.DownloadListener;
import com.edu.eduapp.xmpp.downloader.Downloader;
import com.edu.eduapp.xmpp.downloader.FailReason;
import com.edu.eduapp.xmpp.util.FileUtil;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;

import org.greenrobot.eventbus.EventBus;

public class ChatPreviewActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private List<ChatMessage> chatList;
    private ChatPreviewReceiver receiver;
    /**
     * Holds the latest pager capture. scanQr's worker thread writes it and the handler reads it.
     */
    private Bitmap file;
    private String friendId;
    /**
     * Runs on the main thread and scans the captured bitmap for a barcode whatever the message's
     * what value is. A decoded result's text goes to ScanUtil; a null result shows the scan-failed
     * toast.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // A null capture shows the failure toast and stops; any exception in the reader is
                // caught and only logged.
                if (file == null) {
                    showToast(R.string.edu_scan_failed);
                    return false;
                }
                CodeResult result = BarcodeReader.getInstance().read(file);
                if (result == null) {
                    showToast(R.string.edu_scan_failed);
                } else
                    ScanUtil.scanResult(context,result.getText());
            } catch (Exception | Error e) {
                Log.e(TAG, "scanQr: " + e.getMessage());
            }
            return false;
        }
    });

    @Override
    protected int setLayout() {
        return R.layout.activity_chat_preview;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.alumni_enter_anim, 0);
        chatList = getIntent().getParcelableArrayListExtra("chatList");
        friendId = getIntent().getStringExtra("fromUserId");
        // Translucent status and navigation bars are only requested on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ChatPreviewAdapter adapter = new ChatPreviewAdapter(getSupportFragmentManager(), chatList);
        viewPager.setAdapter(adapter);
        // Without a "position" extra, the pager opens on the first message.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);

        receiver = new ChatPreviewReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.edu.chengyisingledown");
        filter.addAction("com.edu.chengyilongpress");
        // The receiver is registered with a permission, so only senders holding that permission
        // can reach onReceive.
        registerReceiver(receiver, filter, "com.edu.chengyi.REGISTER_INFO", null);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish() so that it replaces the default closing
        // transition.
        overridePendingTransition(0, R.anim.alumni_exit_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Builds the action dialog for the page shown right now. A message of type 2 passes saveType
     * 0, and any other type passes 1. The save and forward callbacks capture this chatMessage, so
     * they act on the page that was current when the dialog opened, even if the user swipes later.
     */
    public void moreAction() {
        Bundle bundle = new Bundle();
        bundle.putInt("useType", 1);
        int currentItem = viewPager.getCurrentItem();
        ChatMessage chatMessage = chatList.get(currentItem);
        if (chatMessage.getType() == 2) {
            bundle.putInt("saveType", 0);
        } else {
            bundle.putInt("saveType", 1);
        }
        PictureDialog dialog = new PictureDialog();
        dialog.setArguments(bundle);
        dialog.setOnClickLisenter(new PictureDialog.OnClickLisenter() {
            @Override
            public void saveFile() {
                SaveFile(chatMessage);
            }

            @Override
            public void qrPic() {
                scanQr();
            }
        });
        dialog.setForwardLisenter(()->forWard(chatMessage));
        dialog.show(getSupportFragmentManager(), "showDialog");
    }

    /**
     * Goes ahead only when every requested permission is granted (isAll). Type 2 messages go to
     * downImageToGallery and all others to downVideo. Each call uses the local file path when it
     * is set and falls back to the message content when it is empty.
     */
    private void SaveFile(ChatMessage chatMessage) {
        XXPermissions.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            if (chatMessage.getType() == 2) {
                                if (TextUtils.isEmpty(chatMessage.getFilePath())) {
                                    FileUtil.downImageToGallery(context, chatMessage.getContent());
                                } else
                                    FileUtil.downImageToGallery(context, chatMessage.getFilePath());
                            } else {
                                if (TextUtils.isEmpty(chatMessage.getFilePath())) {
                                    FileUtil.downVideo(context, chatMessage.getContent());
                                } else
                                    FileUtil.downVideo(context, chatMessage.getFilePath());
                            }
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showToast(R.string.edu_permission_not_allowed);
                    }
                });
    }

    /**
     * The capture runs on a new thread, which then signals the handler with message 0. If the
     * capture throws, the error is only logged, no message is sent and no toast appears.
     */
    private void scanQr() {
        new Thread(() -> {
            try {
                file = getViewBitmap(viewPager);
                handler.sendEmptyMessage(0);
            } catch (Exception | Error e) {
                Log.e(TAG, "scanQr: " + e.getMessage());
            }
        }).start();
    }

    private void forWard(ChatMessage chatMessage){
        Intent intent=new Intent(this, ForwardActivity.class);
        // ForwardActivity is given the message's packet id and the user id taken from this
        // activity's launching intent.
        intent.putExtra("messageId",chatMessage.getPacketId());
        intent.putExtra("fromUserId",friendId);
        startActivity(intent);
    }

    public Bitmap getViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // The drawing cache is copied into a new bitmap before the cache is disabled and
        // destroyed, so the returned bitmap stays valid afterwards.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Downloads from the URI held in the message content. The view handed back to the listener
     * callbacks may be null, which each callback checks.
     */
    public void downLoadFile(ChatMessage chatMessage) {
        Downloader.getInstance().addDownload(chatMessage.getContent(),
                new FileDownloadListener(chatMessage));
    }

    /**
     * Each instance is bound to one message; its callbacks update that message and post it to the
     * fragments.
     */
    public class FileDownloadListener implements DownloadListener {
        private ChatMessage message;

        public FileDownloadListener(ChatMessage message) {
            this.message = message;
        }

        @Override
        public void onStarted(String imageUri, View view) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailed(String imageUri, FailReason failReason, View view) {
            if (view != null)
                view.setVisibility(View.GONE);
        }

        @Override
        public void onComplete(String imageUri, String filePath, View view) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            // The path is set on the message before the database update and the event. That way
            // the DownFileEvent carries the new path that the fragments copy, and the size lookup
            // runs last.
            message.setFilePath(filePath);
            ChatMessageDao.getInstance().updateMessageDownloadState(getImId(), friendId,
                    message.get_id(), true, filePath);
            EventBus.getDefault().post(new DownFileEvent(message, 2));
            saveImageSize(filePath);
        }

        @Override
        public void onCancelled(String imageUri, View view) {
            if (view != null)
                view.setVisibility(View.GONE);
        }

        /**
         * With inJustDecodeBounds set, decodeFile reads only the image bounds into outWidth and
         * outHeight, without allocating pixels. For example, a 1080x1920 image stores "1080" as
         * location x and "1920" as location y.
         */
        private void saveImageSize(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            message.setLocation_x(String.valueOf(options.outWidth));
            message.setLocation_y(String.valueOf(options.outHeight));
            ChatMessageDao.getInstance().updateMessageLocationXY(message, getImId());
        }
    }

    private class ChatPreviewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents or actions are ignored, and an action matching neither name does
            // nothing.
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.edu.chengyisingledown")) {
                finish();
            } else if (intent.getAction().equals("com.edu.chengyilongpress")) {
                // The long-press action is the one ChatVideoFragment broadcasts when its video
                // view is held down.
                moreAction();
            }
        }
    }
}
