/*
 * Static helpers that wrap Glide to fill ImageViews. Each builds RequestOptions (crop shape, disk
 * cache strategy, placeholder, error and fallback drawables, sometimes a signature) and then loads
 * a URL, resource id or Drawable into the view. The head loaders use time strings stored in user
 * preferences as the cache signature, so a changed stored value forces a new fetch. setHeadPicture
 * saves the avatar URL under the config key icon, and setLoginHead reads it back, so the first
 * must have run for the second to find a URL. The last methods open Glide's disk cache folder
 * directly to find or delete the file cached for a URL.
 */
package com.edu.eduapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Util;
import com.edu.eduapp.R;
import com.edu.eduapp.base.CornerTransform;
import com.edu.eduapp.base.GlideBlurTransformation;
import com.edu.eduapp.http.bean.bannerBean;
import com.edu.eduapp.utils.GlideCache.DataCacheKey;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.util.AvatarUtil;
import com.edu.eduapp.xmpp.util.DisplayUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class GlideUtil {
    private static final String TAG = "GlideUtils";

    /**
     * 移除所有的图片缓存
     */
    public static void clear(Context context) {
        //清除图片缓存
        try {
            // Only the memory clear and the thread start run inside this try; an exception thrown
            // later on the background thread is not caught here.
            Glide.get(context).clearMemory();//清理内存缓存  可以在UI主线程中进行
            new Thread(() -> {
                //清理磁盘缓存 必须在后台线程中进行
                Glide.get(context).clearDiskCache();
            }).start();

        } catch (Exception e) {
            Log.d(TAG, "initView: 清除缓存异常！" + e.getMessage());
        }

    }

    /**
     * 加载本地图片
     *
     * @param view
     * @param context
     * @param resource
     */
    public static void localPicture(ImageView view, Context context, int resource) {
        // A null context returns at once and leaves the view as it is; the other loaders that take
        // a context share this guard.
        if (null == context) return;
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.default_picture_background)
                .placeholder(R.drawable.default_picture_background)
                .error(R.drawable.default_picture_background);
        Glide.with(context)
                .asDrawable()
                .load(resource)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * The url must be non-null, since endsWith is called on it before Glide's fallback could
     * apply.
     */
    public static void localPicture(ImageView view, Context context, String url) {
        if (null == context) return;
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.default_picture_background)
                .placeholder(R.drawable.default_picture_background)
                .error(R.drawable.default_picture_background);
        // The test is case sensitive for two spellings only: a.gif and a.GIF load as animated
        // GIFs, while a.Gif goes through asDrawable.
        if (url.endsWith(".GIF") || url.endsWith(".gif")) {
            //使用glide加载gif图标使用
            Glide.with(context)
                    .asGif()
                    .load(url)
                    .apply(mRequestOptions)
                    .into(view);
        } else {
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(mRequestOptions)
                    .into(view);
        }

    }


    /**
     * 设置自己头像缓存
     *
     * @param imageHead
     * @param context
     */
    public static void setHeadPicture(ImageView imageHead, Context context) {
        if (null == context) return;
        // The stored systemTime string becomes the ObjectKey signature, which is part of Glide's
        // cache key. When the value changes, the old cached avatar no longer matches and a new
        // copy is fetched.
        String systemTime = UserSPUtil.getString(context, "systemTime");
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .signature(new ObjectKey(systemTime))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_circle_header)
                .placeholder(R.drawable.default_circle_header)
                .error(R.drawable.default_circle_header);

        String url;
        //获取自己的jid
        String jid = UserSPUtil.getString(context, "imAccount");
        if (TextUtils.isEmpty(jid))
            url = UserSPUtil.getString(context, "imAccount");
        else
            url = AvatarHelper.getAvatarUrl(jid, false);

        // The URL is saved before the load starts, so it is stored even when the load later fails;
        // setLoginHead reads it from here.
        ConfigUtil.putString(context, "icon", url);
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(mRequestOptions)
                .addListener(new RequestListener<Drawable>() {
                    // Returning true tells Glide the failure is handled, so the error drawable is
                    // not set. The view instead gets a 120dp bitmap built by AvatarUtil from the
                    // stored userName, in white text on the theme colour.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        //加载失败时用用户名生成默认头像
                        List<Object> info = new ArrayList<>();
                        info.add(UserSPUtil.getString(context, "userName"));
                        Bitmap defaultBitmap = (AvatarUtil.getBuilder(context)
                                .setShape(17)
                                .setList(info)
                                .setTextSize(DisplayUtil.dip2px(context, 40))
                                .setTextColor(R.color.white)
                                .setTextBgColor(context.getResources().getColor(R.color.themeColor))
                                .setBitmapSize(DisplayUtil.dip2px(context, 120), DisplayUtil.dip2px(context, 120))
                                .create());
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(defaultBitmap);
                        bitmapDrawable.setAntiAlias(true);
                        imageHead.setImageDrawable(bitmapDrawable);
                        return true;
                    }

                    // Returning true stops Glide from passing the drawable to the target itself,
                    // so this line must set it or the view would keep showing the placeholder.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageHead.setImageDrawable(resource);
                        return true;
                    }
                })
                .into(imageHead);

    }

    /**
     * The placeholder argument is shown when url is null or the load fails, and the fallback
     * argument while loading. The crop is centerCrop and both source and result are disk cached.
     */
    public static void loadNetPic(ImageView view, String url, int placeholder, int fallback) {
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(placeholder)
                .placeholder(fallback)
                .error(placeholder)
                .skipMemoryCache(false);
        Glide.with(view.getContext())
                .asDrawable()
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * No disk cache strategy is set here, so Glide's default applies to this circle-cropped
     * resource.
     */
    public static void loadDrawable(ImageView view, int drawable) {
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .skipMemoryCache(false);
        Glide.with(view.getContext())
                .asDrawable()
                .load(drawable)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * 加载本地网络图
     *
     * @param view
     * @param url
     * @param placeholder
     */
    public static void loadNormalPic(ImageView view, String url, int placeholder, int fallback) {
        // Uses the same drawable mapping as loadNetPic but sets no crop transformation, so the
        // picture keeps the ImageView's own scaling.
        RequestOptions mRequestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(placeholder)
                .placeholder(fallback)
                .error(placeholder)
                .skipMemoryCache(false);//不跳过内存缓存
        Glide.with(view.getContext())
                .asDrawable()
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }


    /**
     * 加载网络图片
     *
     * @param view    需要填充的imageview
     * @param context 上下文
     * @param url     网络图片连接
     */
    public static void loadPicture(ImageView view, Context context, String url) {
        if (null == context) return;
        // Unlike localPicture, only the transformed result is kept on disk, not the downloaded
        // source.
        RequestOptions mRequestOptions = new RequestOptions()
                .fallback(R.drawable.default_picture_background)//url为空使用
                .placeholder(R.drawable.default_picture_background)//加载中状态使用
                .error(R.drawable.default_picture_background)//加载失败使用
                .centerCrop()//跟scaleType一样
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//只缓存最终的图片
                .skipMemoryCache(false);//不跳过内存缓存
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * 加载圆形图片
     *
     * @param view    需要填充的imageview
     * @param context 上下文
     * @param url     网络图片连接
     */
    public static void loadCircle(ImageView view, Context context, String url) {

        if (null == context) return;
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .fallback(R.drawable.default_picture_background)//url为空使用
                .placeholder(R.drawable.default_picture_background)//加载中状态使用
                .error(R.drawable.default_picture_background)//加载失败使用
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//只缓存最终的图片
                .skipMemoryCache(false);//不跳过内存缓存
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * 以msgTime作为签名加载圆形头像
     *
     * @param view
     * @param context
     * @param url
     */
    public static void circleHead(ImageView view, Context context, String url) {
        // Signed with msgTime rather than systemTime, so these avatars refresh when msgTime
        // changes, independently of the user's own head. Without asDrawable, Glide's default
        // Drawable request is used.
        if (null == context) return;
        String systemTime = UserSPUtil.getString(context, "msgTime");
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .signature(new ObjectKey(systemTime))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_circle_header)//url为空使用
                .placeholder(R.drawable.default_circle_header)//加载中状态使用
                .error(R.drawable.default_circle_header)//加载失败使用
                .skipMemoryCache(false);//不跳过内存缓存
        Glide.with(context)
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }

    public static void groupCircle(ImageView view, Context context, String url) {
        if (null == context) return;
        // No signature is set, so a changed image at the same URL keeps showing the cached copy
        // until the cache is cleared; ALL stores both source and result.
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.default_circle_group_chat)//url为空使用
                .placeholder(R.drawable.default_circle_group_chat)//加载中状态使用
                .error(R.drawable.default_circle_group_chat);//加载失败使用
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * 以msgTime作为签名加载圆形服务图标
     *
     * @param view
     * @param context
     * @param url
     */
    public static void circleService(ImageView view, Context context, String url) {
        if (null == context) return;
        // Uses the same msgTime signature scheme as circleHead, with the service icon as the
        // default drawable.
        String systemTime = UserSPUtil.getString(context, "msgTime");
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .signature(new ObjectKey(systemTime))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_circle_service)//url为空使用
                .placeholder(R.drawable.default_circle_service)//加载中状态使用
                .error(R.drawable.default_circle_service)//加载失败使用
                .skipMemoryCache(false);//不跳过内存缓存
        Glide.with(context)
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * 以Bitmap形式加载图片
     *
     * @param view
     * @param context
     * @param url
     */
    public static void AlumniPicture(ImageView view, Context context, String url) {
        if (null == context) return;
        // asBitmap with PREFER_ARGB_8888 asks for full colour with alpha for each pixel instead of
        // a smaller format.
        RequestOptions build = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_picture_background)//url为空
                .placeholder(R.drawable.default_picture_background)//加载中状态使用
                .error(R.drawable.default_picture_background)//加载失败使用
                .skipMemoryCache(false);//不跳过内存缓存
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(build)
                .into(view);
    }

    public static void loadingRound(ImageView view, Context context, String url, int roundRadius) {
        if (null == context) return;
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped bounds
        // that are actually shown. Skipping the memory cache means each display decodes again from
        // the disk cache.
        RequestOptions mRequestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(roundRadius))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_picture_background_radius)//url为空
                .placeholder(R.drawable.default_picture_background_radius)//加载中状态使用
                .error(R.drawable.default_picture_background_radius)//加载失败使用
                .skipMemoryCache(true);//跳过内存缓存
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * 加载圆角轮播图
     *
     * @param view
     * @param context
     * @param url
     * @param roundRadius
     */
    public static void loadingRoundBanner(ImageView view, Context context, Drawable url, int roundRadius) {
        if (null == context) return;
        // The corner flags here are the reverse of those in notEmptyLoadBanner. No placeholder or
        // error drawable is set, so a failed load leaves the view without a picture from this
        // request.
        CornerTransform transformation = new CornerTransform(context, roundRadius);
        transformation.setExceptCorner(true, true, false, false);
        RequestOptions options = new RequestOptions()
                .transform(transformation)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true);//跳过内存缓存
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * 加载空的轮播图
     *
     * @param view
     * @param context
     * @param url
     * @param roundRadius
     */
    public static void emptyLoadBanner(ImageView view, Context context, int url, int roundRadius) {
        if (null == context) return;
        // Same options as loadingRound, but the model is a resource id, so the drawable is loaded
        // locally.
        RequestOptions mRequestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(roundRadius))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_picture_background_radius)//url为空
                .placeholder(R.drawable.default_picture_background_radius)//加载中状态使用
                .error(R.drawable.default_picture_background_radius)//加载失败使用
                .skipMemoryCache(true);//跳过内存缓存
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(mRequestOptions)
                .into(view);
    }

    /**
     * 加载非空的轮播图
     *
     * @param view
     * @param context
     * @param url
     * @param roundRadius
     */
    public static void notEmptyLoadBanner(ImageView view, Context context, String url, int roundRadius) {
        if (null == context) return;
        // Corner flags reversed from loadingRoundBanner. Source and result are disk cached, and
        // the memory cache stays in use.
        CornerTransform transformation = new CornerTransform(context, roundRadius);
        transformation.setExceptCorner(false, false, true, true);
        RequestOptions options = new RequestOptions()
                .transform(transformation)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.default_picture_background_radius)
                .placeholder(R.drawable.default_picture_background_radius)
                .error(R.drawable.default_picture_background_radius);
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * 为轮播图设置背景
     *
     * @param view
     * @param context
     * @param bean
     */
    public static void serviceBannerBG(ImageView view, Context context, bannerBean bean) {
        if (null == context) return;
        try {
            // The view's current drawable is used as the placeholder, so the previous background
            // stays visible until the blurred new one is ready. ARGB_8888 keeps full colour for
            // the blur.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(GlideBlurTransformation.getInstace()).format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(view.getDrawable())
                    .error(R.drawable.default_picture_background_radius);

            String imageUrl = bean.getImgUrl();
            // With no image URL, the bean's own drawable is loaded instead. The catch covers only
            // exceptions thrown while the request is set up, for example a null bean.
            if (TextUtils.isEmpty(imageUrl)) {
                Glide.with(context)
                        .asDrawable()
                        .load(bean.getDrawable())
                        .apply(requestOptions)
                        .into(view);
            } else {
                Glide.with(context)
                        .asDrawable()
                        .load(imageUrl)
                        .apply(requestOptions)
                        .into(view);
            }
        } catch (Exception e) {
            Log.e(TAG, "serviceBannerBG: 加载轮播图异常！");
        }
    }

    /**
     * 设置自己的头像
     *
     * @param imageHead
     * @param context
     * @param add
     */
    public static void setLoginHead(ImageView imageHead, Context context, boolean add) {
        if (null == context) return;
        String systemTime = UserSPUtil.getString(context, "systemTime");
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .signature(new ObjectKey(systemTime))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.edu_logo)
                .placeholder(R.drawable.edu_logo)
                .error(R.drawable.edu_logo);

        // The URL comes from the config key icon written by setHeadPicture. With add false the URL
        // is ignored and the logo is loaded under the same options.
        String url = ConfigUtil.getString(context, "icon");
        if (!add) {

            Glide.with(context)
                    .asDrawable()
                    .load(R.drawable.edu_logo)
                    .apply(mRequestOptions)
                    .into(imageHead);
        } else {
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(mRequestOptions)
                    .addListener(new RequestListener<Drawable>() {
                        // Returning true stops Glide's own error handling, so the logo resource is
                        // set directly on failure.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageHead.setImageResource(R.drawable.edu_logo);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageHead.setImageDrawable(resource);
                            return true;
                        }
                    })
                    .into(imageHead);
        }

    }


    /**
     * 获取Glide缓存中该url对应的图片文件
     *
     * @param activity
     * @param url
     */
    public static File getCacheFile2(Activity activity, String url) {
        // Rebuilds the key Glide uses for the original downloaded data of this URL, with an empty
        // signature, and turns it into the cache file name. Only images stored as source data with
        // no signature can match; images cached with RESOURCE strategy or an ObjectKey signature
        // will not be found.
        DataCacheKey key = new DataCacheKey(new GlideUrl(url), EmptySignature.obtain());
        String safeKey = new SafeKeyGenerator().getSafeKey(key);
        //Glide缓存目录
        File to = new File(activity.getCacheDir(), "image_manager_disk_cache");
        try {
            // Opens Glide's disk cache folder with app version 1, one value for each entry and a
            // 100,000,000 byte size limit, and returns file 0 of the entry. It returns null when
            // the URL is not cached or an IOException occurs.
            DiskLruCache diskLruCache = DiskLruCache.open(to, 1, 1, 100000000);
            DiskLruCache.Value value = diskLruCache.get(safeKey);
            if (value != null) {
                //文件路径
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Feeds the empty signature and then the URL's cache key bytes into a SHA-256 digest and
     * returns the hex string. Any exception gives null.
     */
    private static String getGlide4_SafeKey(String url) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            EmptySignature.obtain().updateDiskCacheKey(messageDigest);
            new GlideUrl(url).updateDiskCacheKey(messageDigest);
            return Util.sha256BytesToHex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteCachedFile(Context context, String url) {
        //Glide缓存目录
        File to = new File(context.getCacheDir(), "image_manager_disk_cache");
        try {
            DiskLruCache diskLruCache = DiskLruCache.open(to, 1, 1, 100000000);
            // The entry is looked up by the hashed key, and its file is deleted straight from
            // disk. An IOException is only printed, so the caller is not told whether anything was
            // removed.
            DiskLruCache.Value value = diskLruCache.get(getGlide4_SafeKey(url));
            if (value != null) {
                //文件路径
                File file = value.getFile(0);
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
