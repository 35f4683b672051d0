/*
 * Holds only the GPUImgFilterType enum listing selectable filter styles; NONE means no filter
 * applied.
 */
package com.edu.eduapp.video.camfilter;

/**
 * 相机滤镜：可选的滤镜种类。滤镜的渲染由滤镜 SDK（XJGArSdkApi）按名字完成，见 FilterTypeHelper。
 */
public class GPUCamImgOperator {

    public enum GPUImgFilterType {
        NONE,
        WHITECAT,
        BLACKCAT,
        SKINWHITEN,
        ROMANCE,
        SAKURA,
        WARM,
        ANTIQUE,
        NOSTALGIA,
        CALM,
        LATTE,
        TENDER,
        COOL,
        SKETCH
    }
}
