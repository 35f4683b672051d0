/*
 * Shows a subscription page whose title, two tip lines and QR image URL come from intent extras,
 * and lets the user save the displayed QR picture. The save button requests read and write
 * external storage permissions, and only when all are granted does saveImage write the ImageView's
 * current drawing as a PNG into an app-named folder on external storage and ask the media scanner
 * to index it.
 */
package com.edu.eduapp.function.homepage.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.utils.GlideUtil;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class WXSubscribeActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_wxsubscribe;
    }

    /**
     * Extra keys callers put in the launching intent; a missing text extra shows as empty text.
     */
    public static final String EXTRAS_URL = "url";
    public static final String EXTRAS_TITLE = "title";
    public static final String EXTRAS_TOP = "topTip";
    public static final String EXTRAS_BOTTOM = "bottomTip";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.top_tips)
    TextView top_tips;
    @BindView(R.id.bottom_tips)
    TextView bottom_tips;
    @BindView(R.id.qr_image)
    ImageView qr_image;


    @Override
    protected void initView() {
        Intent intent = getIntent();
        title.setText(intent.getStringExtra(EXTRAS_TITLE));
        top_tips.setText(intent.getStringExtra(EXTRAS_TOP));
        bottom_tips.setText(intent.getStringExtra(EXTRAS_BOTTOM));
        // The same default drawable serves as placeholder and error image, so a failed load still
        // leaves a picture that saveImage can save.
        GlideUtil.loadNetPic(qr_image, intent.getStringExtra(EXTRAS_URL), R.drawable.edu_default_subscribe, R.drawable.edu_default_subscribe);
    }

    @OnClick({R.id.img_back, R.id.savePicture})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.savePicture:
                XXPermissions.with(this)
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                // all is false when only some of the two permissions were granted;
                                // saving is then skipped.
                                if (all) {
                                    saveImage();
                                } else {
                                    showToast(R.string.edu_permission_not_allowed);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                showToast(R.string.edu_permission_not_allowed);
                            }
                        });
                break;
        }
    }

    private void saveImage() {

        // Saves under the app-named folder of external storage; if that folder is missing and
        // cannot be created, the method stops with a toast.
        File sd = Environment.getExternalStorageDirectory();
        File dirPic = new File(sd, getString(R.string.app_name));
        if (!dirPic.exists()) {
            if (!dirPic.mkdirs()) {
                ToastUtils.show(R.string.file_create_fail);
                return;
            }
        }
        // A missing title extra yields the name "null-公众号.png", and saving again with the same
        // title overwrites the earlier file.
        String name = getIntent().getStringExtra(EXTRAS_TITLE) + "-公众号.png";

        // 先创建文件
        try {
            // 创建子文件
            File newFile = new File(dirPic, name);
            // 然后将Bitmap保存成图片到该文件夹中
            FileOutputStream fos = new FileOutputStream(newFile);
            // The bitmap comes from what the ImageView currently draws, not from downloading the
            // URL again.
            Bitmap bmp = generatBitmap(qr_image);
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
            //通知媒体库扫描新文件
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
            ToastUtils.show("图片保存成功！ " + newFile.getAbsolutePath());
        } catch (Exception e) {
            showToast("图片保存失败！");
        }
    }

    /**
     * The Bitmap is created from the drawing cache before the cache is turned off, since turning
     * it off discards the cached drawing.
     */
    private Bitmap generatBitmap(ImageView imageView) {
        // 拿到imageview的缓存流并把ImageView缓存流里面的数据转为Bitmap
        // 获取当前ImageView的绘图缓存
        if (!imageView.isDrawingCacheEnabled()) {
            imageView.setDrawingCacheEnabled(true);
        }
        imageView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);
        return bitmap;
    }

}
