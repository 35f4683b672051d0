/*
 * Supplies drawable ids for contact category icons by cycling through six platform menu icons.
 */
package com.edu.eduapp.function.other;

import android.content.Context;

/**
 * 通讯录里各组织分类的图标，按分类的顺序取用。
 */
public class ContactUtil {

    private static final int[] ICONS = {
            android.R.drawable.ic_menu_myplaces,
            android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_menu_my_calendar,
            android.R.drawable.ic_menu_info_details,
            android.R.drawable.ic_menu_compass,
            android.R.drawable.ic_menu_view,
    };

    /**
     * 至少 20 个（超过图标种数时循环使用），调用方按分类下标直接取。
     */
    public static int[] getContactIcon(Context context) {
        // The array always has 20 entries and entry i takes ICONS[i % 6]. Valid indices are 0..19,
        // and index 7 gets ICONS[1].
        int[] icons = new int[20];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = ICONS[i % ICONS.length];
        }
        return icons;
    }
}
