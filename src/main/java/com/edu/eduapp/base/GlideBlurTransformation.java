/*
 * Glide bitmap transformation that center-crops to the target size, shrinks the result to a tenth
 * of its width and height, and blurs it with a RenderScript intrinsic at radius 25. One shared
 * instance is handed out, and equality, hash code and disk cache key all come from a fixed ID
 * string, so Glide caches every instance as the same transformation.
 */
package com.edu.eduapp.base;

import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;
import androidx.renderscript.Type;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideBlurTransformation extends CenterCrop {

    /**
     * The shared instance is created on the first call.
     */
    public static GlideBlurTransformation getInstace() {
        if (instance == null) {
            instance = new GlideBlurTransformation();
        }
        return instance;
    }

    /**
     * Divisor for both sides before blurring; for example, a 1080×720 crop becomes 108×72.
     */
    private static int scaleRatio = 10;
    private static GlideBlurTransformation instance;


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The crop comes first, so the blur works only on the region that will be shown.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return blurBitmap(bitmap, 25f);
    }

    private static Bitmap blurBitmap(Bitmap bitmap, float radius) {
        // 将缩小后的图片做为预渲染的图片。
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / scaleRatio), Math.round(bitmap.getHeight() / scaleRatio), false);

        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(MyApplication.getContext());
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间。
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Type t = tmpIn.getType();
        Allocation tmpOut = Allocation.createTyped(rs, t);

        // 设置渲染的模糊程度, 25f是最大模糊度
        blurScript.setRadius(radius);
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将属性值应用到配置脚本中
        blurScript.forEach(tmpOut);
        // The blurred pixels are written back into the reduced bitmap, which is returned at a
        // tenth of the cropped size.
        tmpOut.copyTo(inputBitmap);

        // The native RenderScript objects are released only after the result has been copied out.
        rs.destroy();
        t.destroy();
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        return inputBitmap;
    }

    private static final String ID = "com.edu.eduapp.base.GlideBlurTransformation";
    /**
     * CHARSET is the UTF-8 charset that Glide's Key interface supplies.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
