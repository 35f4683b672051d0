/*
 * Lets the user pick or clear a background image for one chat and shows the current choice as a
 * preview. Both preference keys are built from the peer id and the own id. save writes the same
 * value to both keys, notifies the chat screen by broadcast, and refreshes the preview. The photo
 * picker's answer arrives in onActivityResult, which hands the first path to save.
 */
package com.edu.eduapp.function.chat.info;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.widget.photopicker.SelectModel;
import com.edu.eduapp.widget.photopicker.intent.PhotoPickerIntent;
import com.edu.eduapp.xmpp.util.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 设置某个聊天的背景图（extra "userId" 为聊天对象）。
 * 选的图存在 chat_background_path + 对方 + 自己 和 chat_background + 对方 + 自己 两个设置里（ChatActivity.loadBackground
 * 读取），恢复默认时两个都写 "reset"；之后发 QC_FINISH（Operation_Code 1）让聊天页重新加载背景。
 */
public class SetChatBackgroundActivity extends BaseActivity {
    private static final int REQUEST_CODE_PICK_PHOTO = 1;

    private String mFriendId;
    private String mLoginUserId;
    private ImageView mPreview;

    @Override
    protected int setLayout() {
        return R.layout.activity_set_chat_background;
    }

    @Override
    protected void initData() {
        mFriendId = getIntent().getStringExtra("userId");
        // Falls back to getImId() when no self user is loaded; both preference keys embed this id.
        mLoginUserId = coreManager.getSelf() != null ? coreManager.getSelf().getUserId() : getImId();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title)).setText(R.string.chat_bg_title);
        mPreview = findViewById(R.id.chat_bg_preview);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.chat_bg_choose).setOnClickListener(v -> {
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setSelectModel(SelectModel.SINGLE);
            intent.setSelectedPaths(new ArrayList<>());
            startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
        });
        findViewById(R.id.chat_bg_reset).setOnClickListener(v -> {
            save("reset");
            showToast(R.string.chat_bg_reset_done);
        });
        showPreview();
    }

    private String pathKey() {
        // Plain concatenation with no separator; for example, peer "12" and self "345" give
        // "chat_background_path12345".
        return "chat_background_path" + mFriendId + mLoginUserId;
    }

    private String urlKey() {
        return "chat_background" + mFriendId + mLoginUserId;
    }

    private void showPreview() {
        // "reset" is the default, so a chat with nothing stored shows an empty preview; a stored
        // path whose file has since been deleted also shows empty.
        String path = PreferenceUtils.getString(this, pathKey(), "reset");
        if (TextUtils.isEmpty(path) || "reset".equals(path) || !new File(path).exists()) {
            mPreview.setImageDrawable(null);
        } else {
            GlideUtil.localPicture(mPreview, this, path);
        }
    }

    /**
     * 保存背景并通知聊天页。
     *
     * @param path 图片路径，"reset" 为恢复默认
     */
    private void save(String path) {
        PreferenceUtils.putString(this, pathKey(), path);
        PreferenceUtils.putString(this, urlKey(), path);
        Intent intent = new Intent("com.edu.chengyiQC_FINISH");
        // Limiting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(getPackageName());
        intent.putExtra("Operation_Code", 1);
        sendBroadcast(intent);
        // The preview is re-read from preferences, so it shows what was just saved, including a
        // reset.
        showPreview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from this request counts; a cancelled pick leaves the stored
        // background unchanged.
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPickerIntent.EXTRA_RESULT);
            // The picker runs in single mode, so only the first path matters; if it is missing or
            // the file no longer exists, nothing is saved.
            if (photos == null || photos.isEmpty() || !new File(photos.get(0)).exists()) {
                showToast(R.string.image_not_found);
                return;
            }
            save(photos.get(0));
            showToast(R.string.chat_bg_set_done);
        }
    }
}
