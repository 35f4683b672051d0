/*
 * getLanguage turns the stored choice into a concrete value, settling "follow system" by the
 * device locale. attachBaseContext and getLocale turn a type into a Locale and a reconfigured
 * Context for an Activity.
 */
package com.edu.eduapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.edu.eduapp.utils.share_data.ConfigUtil;

import java.util.Locale;

/**
 * 应用语言。ConfigUtil "languageType"：0 跟随系统，1 简体中文，2 English；没有设置过时为 1。
 * getLanguage 的值就是接口地址里的 {languageType}。
 */
public class LanguageUtil {

    public static final int SYSTEM = 0;
    public static final int CHINESE = 1;
    public static final int ENGLISH = 2;

    public static int getLanguage(Context context) {
        int type = ConfigUtil.getLagInt(context, ConfigUtil.LANGUAGE_TYPE);
        if (type == SYSTEM) {
            // Any system language other than zh maps to English, so Japanese gives 2; zh-TW counts
            // as Chinese because only the language code is checked.
            return "zh".equals(Locale.getDefault().getLanguage()) ? CHINESE : ENGLISH;
        }
        // Values other than 0 pass through unchecked, so a stored 5 returns 5.
        return type;
    }

    /**
     * 按所选语言包装 Activity 的 base context。
     */
    public static Context attachBaseContext(Context context, int type) {
        Locale locale = getLocale(type);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // setLocales (API 24+) replaces the whole list, so the chosen locale wins over secondary
        // system locales.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    private static Locale getLocale(int type) {
        switch (type) {
            case CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case ENGLISH:
                return Locale.ENGLISH;
            default:
                // SYSTEM or any unknown value falls back to the current default locale.
                return Locale.getDefault();
        }
    }
}
