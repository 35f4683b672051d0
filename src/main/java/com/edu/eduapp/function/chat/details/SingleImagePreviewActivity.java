/*
 * Shows one chat image full screen: either a locally cached copy of a network image, or an avatar
 * URL resolved through AvatarHelper. initData reads the intent extras and registers
 * SinglePreviewReceiver. initView, which needs those extras, then picks how to load the image.
 * While the screen is open, broadcasts either close it or open a save dialog. The isReadDel extra
 * marks the window secure; a DEL_PACKEDID extra makes saving refused and makes closing post a
 * delete event with that id.
 */
package com.edu.eduapp.function.chat.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.SaveImgVideoDialog;
import com.edu.eduapp.holder.chat.MessageEventClickFire;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.xmpp.util.FileUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

public class SingleImagePreviewActivity extends BaseActivity {
    @BindView(R.id.image_view)
    ImageView mImageView;
    private String delPackedId;//阅后即焚消息的包id，不为空时不允许保存

    private String mEditedPath;
    private Bitmap mBitmap;
    private String mImagePath;
    private String mImageUri;
    private SinglePreviewReceiver receiver = new SinglePreviewReceiver();

    @Override
    protected void onCreateViewBefore() {
        //4.4以上，状态栏和导航栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Depends on initData having set mImageUri; an empty value leaves the image view blank
        // after the toast.
        if (TextUtils.isEmpty(mImageUri)) {
            showToast(R.string.image_not_found);
            return;
        }

        // A URI containing "http" is never loaded from the network here: only the file at
        // mImagePath is shown, and a missing path or file leaves the view empty.
        if (mImageUri.contains("http")) {
            //只有本地图片存在时才显示
            if (!TextUtils.isEmpty(mImagePath)) {
                File file = new File(mImagePath);
                if (file.exists()) {
                    // The GIF test is a case-sensitive check on the URI's suffix, while the bytes
                    // are decoded from the local file; a decode exception falls back to the
                    // download-fail icon.
                    if (mImageUri.endsWith(".gif")) {
                        try {
                            GifDrawable gifDrawable = new GifDrawable(new File(mImagePath));
                            mImageView.setImageDrawable(gifDrawable);
                        } catch (Exception e) {
                            mImageView.setImageResource(R.drawable.image_download_fail_icon);
                            e.printStackTrace();
                        }
                    } else {
                        GlideUtil.localPicture(mImageView, this, mImagePath);
                    }
                }
            }
        } else {
            // mImageUri is overwritten with the resolved avatar URL, so savePic later passes that
            // URL, not the original extra, to downImageToGallery.
            mImageUri = AvatarHelper.getAvatarUrl(mImageUri, false);
            if (TextUtils.isEmpty(mImageUri)) {
                mImageView.setImageResource(R.drawable.avatar_normal);
            } else {
                GlideUtil.loadPicture(mImageView, this, mImageUri);
            }
        }
    }

    @Override
    protected void initData() {
        mImageUri = getIntent().getStringExtra("image_uri");
        mImagePath = getIntent().getStringExtra("image_path");
        boolean isReadDel = getIntent().getBooleanExtra("isReadDel", false);
        if (isReadDel) {
            // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        delPackedId = getIntent().getStringExtra("DEL_PACKEDID");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.edu.chengyisingledown");
        filter.addAction("com.edu.chengyilongpress");
        // With a broadcast permission, only senders holding "com.edu.chengyi.REGISTER_INFO" reach
        // the receiver; the null scheduler runs onReceive on the main thread.
        registerReceiver(receiver, filter, "com.edu.chengyi.REGISTER_INFO", null);
    }

    private void doBack() {
        // With a non-empty delPackedId, every exit through doBack posts a delete event for that
        // packet id; overridePendingTransition(0, 0) then drops the closing animation.
        if (!TextUtils.isEmpty(delPackedId)) {
            EventBus.getDefault().post(new MessageEventClickFire("delete", delPackedId));
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_single_image_preview;
    }

    private class SinglePreviewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            // Back presses and this broadcast both go through doBack, so the delete event fires on
            // either exit.
            if (intent.getAction().equals("com.edu.chengyisingledown")) {
                doBack();
            } else if (intent.getAction().equals("com.edu.chengyilongpress")) {
                SaveImgVideoDialog saveImgDialog = new SaveImgVideoDialog();
                Bundle mBundle = new Bundle();
                mBundle.putString("first", getString(R.string.edu_alumni_save_pic));
                mBundle.putString("second", getString(R.string.forward));
                saveImgDialog.setArguments(mBundle);
                saveImgDialog.setOnClickLisenter(new SaveImgVideoDialog.OnClickListener() {
                    @Override
                    public void savePic() {
                        // Checked at tap time, so the menu still appears but saving is refused
                        // while a packet id is set.
                        if(!TextUtils.isEmpty(delPackedId)){
                            showToast(R.string.tip_burn_image_cannot_save);
                            return;
                        }
                        // The test is case-insensitive and needs no dot: for "photo.GIF" the
                        // lowercased URI ends with "gif", so the local file at mImagePath is
                        // saved; other images are saved from mImageUri.
                        if (mImageUri.toLowerCase().endsWith("gif")) {
                            FileUtil.downImageToGallery(SingleImagePreviewActivity.this, mImagePath);
                        } else {
                            FileUtil.downImageToGallery(SingleImagePreviewActivity.this, mImageUri);
                        }
                    }

                    @Override
                    public void forward() {

                    }
                });
                saveImgDialog.show(getSupportFragmentManager(), "savePicture");
            }
        }
    }

}
