/*
 * Turns a GPUImgFilterType into the fixed string name of the matching filter, so callers can
 * select filters by name.
 */
package com.edu.eduapp.video.camfilter;

/**
 * 滤镜种类和滤镜 SDK 里滤镜名字的对应。
 */
public class FilterTypeHelper {

    /**
     * 滤镜种类 → SDK 的滤镜名；NONE 或 null 为 "filter_none"（关闭滤镜）。
     */
    public static String FilterType2FilterName(GPUCamImgOperator.GPUImgFilterType filterType) {
        if (filterType == null) {
            return "filter_none";
        }
        // Each name is "filter_" plus the lower-case constant, for example WARM gives
        // "filter_warm". Through the default branch, any constant without its own case maps to
        // "filter_none".
        switch (filterType) {
            case WHITECAT:
                return "filter_whitecat";
            case BLACKCAT:
                return "filter_blackcat";
            case SKINWHITEN:
                return "filter_skinwhiten";
            case ROMANCE:
                return "filter_romance";
            case SAKURA:
                return "filter_sakura";
            case WARM:
                return "filter_warm";
            case ANTIQUE:
                return "filter_antique";
            case NOSTALGIA:
                return "filter_nostalgia";
            case CALM:
                return "filter_calm";
            case LATTE:
                return "filter_latte";
            case TENDER:
                return "filter_tender";
            case COOL:
                return "filter_cool";
            case SKETCH:
                return "filter_sketch";
            case NONE:
            default:
                return "filter_none";
        }
    }
}
