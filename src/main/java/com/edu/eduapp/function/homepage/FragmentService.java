/*
 * Static leftovers: default banner drawables and a dp-to-pixel helper; not instantiable.
 */
package com.edu.eduapp.function.homepage;

import android.content.Context;

import com.edu.eduapp.R;

/**
 * 旧版服务页（已由 FragmentServiceNew 取代），只剩下几个静态成员还在用：
 * 没有轮播图数据时的两张本地图片，以及 dp 转 px。
 */
public class FragmentService {

    /**
     * 默认轮播图（至少两张）。
     */
    public static final int[] BANNER_LIST = {R.drawable.home_banner_default1, R.drawable.home_banner_default2};

    private FragmentService() {
    }

    /**
     * Adds 0.5 before truncating, to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5, so 28px.
     */
    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
