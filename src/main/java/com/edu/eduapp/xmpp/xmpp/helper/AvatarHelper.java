/*
 * Builds avatar URLs for users and rooms from the configured avatar base, and loads them, other
 * images and video frames into ImageViews with Glide. The singleton keeps a version per id:
 * updateAvatar records a new timestamp, and load uses that timestamp as the Glide cache signature,
 * so the next display of that id skips the old cached image. Every load checks canLoad first and
 * catches Glide exceptions, so a destroyed Activity or a failing request leaves the view as it is.
 */
package com.edu.eduapp.xmpp.xmpp.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.edu.eduapp.R;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.http.ServerSetting;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 头像：用户与群组头像都在 IM 配置的头像地址下，
 * {AVATAR_URL}t/{id}.jpg 为缩略图，{AVATAR_URL}o/{id}.jpg 为原图（id 为 userId 或群组 jid）。
 */
public class AvatarHelper {
    private static final String TAG = "AvatarHelper";
    private static AvatarHelper instance;

    // 头像更新后换一个签名，使缓存失效
    private final Map<String, Long> mAvatarVersions = new ConcurrentHashMap<>();

    public static synchronized AvatarHelper getInstance() {
        if (instance == null) {
            instance = new AvatarHelper();
        }
        return instance;
    }

    private AvatarHelper() {
    }

    public static String getAvatarUrl(String userId, boolean isThumb) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // The base is joined as it is, so it must already end with whatever separator the server
        // path needs before "t/" or "o/".
        String base = CoreManager.requireConfig(MyApplication.getContext()).AVATAR_URL;
        return base + (isThumb ? "t/" : "o/") + userId + ".jpg";
    }

    public static String getGroupAvatarUrl(String roomJid, boolean isThumb) {
        return getAvatarUrl(roomJid, isThumb);
    }

    public void displayAvatar(String userId, ImageView imageView) {
        displayAvatar(userId, imageView, true);
    }

    public void displayAvatar(String userId, ImageView imageView, boolean isThumb) {
        load(imageView, getAvatarUrl(userId, isThumb), userId);
    }

    /**
     * 会话头像：群组用群头像，单聊用对方头像
     */
    public void displayAvatar(String selfId, Friend friend, ImageView imageView) {
        if (friend == null) {
            // A null friend loads a null URL, so Glide shows the fallback drawable instead of a
            // stale image left in a recycled view.
            load(imageView, null, null);
        } else if (friend.getRoomFlag() != 0) {
            load(imageView, getGroupAvatarUrl(friend.getUserId(), true), friend.getUserId());
        } else {
            displayAvatar(friend.getUserId(), imageView, true);
        }
    }

    /**
     * 公众号头像
     */
    public void subscribeAvatar(String userId, ImageView imageView) {
        displayAvatar(userId, imageView, true);
    }

    public void displayUrl(String url, ImageView imageView) {
        if (!canLoad(imageView)) {
            return;
        }
        try {
            // Unlike load, there is no circle crop, placeholder or version signature here. The URL
            // passes through ServerSetting.url, and an empty one becomes null.
            Glide.with(imageView.getContext())
                    .load(TextUtils.isEmpty(url) ? null : ServerSetting.url(url))
                    .into(imageView);
        } catch (Exception e) {
            Log.e(TAG, "displayUrl: " + e.getMessage());
        }
    }

    /**
     * 网络视频的首帧
     */
    public void asyncDisplayOnlineVideoThumb(String url, ImageView imageView) {
        if (!canLoad(imageView) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(ServerSetting.url(url))
                    .apply(RequestOptions.frameOf(0))
                    .into(imageView);
        } catch (Exception e) {
            Log.e(TAG, "asyncDisplayOnlineVideoThumb: " + e.getMessage());
        }
    }

    /**
     * 头像已更新，之后重新加载
     */
    public void updateAvatar(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            // The timestamp becomes the new signature, so the next load of this id uses a new
            // cache key.
            mAvatarVersions.put(userId, System.currentTimeMillis());
        }
    }

    private void load(ImageView imageView, String url, String id) {
        if (!canLoad(imageView)) {
            return;
        }
        // Ids that were never updated get signature 0 and keep their cached image until
        // updateAvatar is called for them.
        Long version = id == null ? null : mAvatarVersions.get(id);
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.default_circle_header)
                .error(R.drawable.default_circle_header)
                .fallback(R.drawable.default_circle_header)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(new ObjectKey(version == null ? 0L : version));
        // The RESOURCE disk strategy caches only the cropped result; together with the signature,
        // a new version misses the cache and refetches.
        try {
            Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            Log.e(TAG, "load: " + e.getMessage());
        }
    }

    private static boolean canLoad(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        Context context = imageView.getContext();
        // Contexts that are not an Activity are always allowed. A destroyed Activity is skipped,
        // because Glide.with rejects one.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }
}
