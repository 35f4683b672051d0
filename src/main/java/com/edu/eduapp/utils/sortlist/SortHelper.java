/*
 * Wraps items of any type in BaseSortModel and sorts them for an index bar. The caller's
 * NameMapping supplies each item's name, and getFirstLetter derives the index letter from it.
 * Latin letters map directly, while other characters are encoded as GB2312 and their
 * region/position code is looked up in AREA_CODE to pick from LETTERS.
 */
package com.edu.eduapp.utils.sortlist;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 把列表按名字的首字母（汉字取拼音首字母）排序，用于通讯录和侧边字母栏。
 */
public class SortHelper {

    public interface NameMapping<T> {
        String getName(T item);
    }

    /**
     * 按首字母 A-Z 排序，"#"（数字、符号等）排在最后，同一字母内按名字排序。
     * nameMap 里放入 名字 → 条目。
     */
    public static <T> List<BaseSortModel<T>> toSortedModelList(List<T> list, Map<String, T> nameMap, NameMapping<T> mapping) {
        List<BaseSortModel<T>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            String name = mapping.getName(item);
            BaseSortModel<T> model = new BaseSortModel<>();
            model.bean = item;
            model.firstLetter = getFirstLetter(name);
            result.add(model);
            // Items with a null name stay in the result but are not added to nameMap. For
            // duplicate names, the last item overwrites the earlier ones.
            if (nameMap != null && name != null) {
                nameMap.put(name, item);
            }
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(result, (a, b) -> {
            boolean aOther = "#".equals(a.firstLetter);
            boolean bOther = "#".equals(b.firstLetter);
            // "#" goes after every letter, so "bob", "Alice" and "9x" sort as Alice, bob, 9x.
            if (aOther != bOther) {
                return aOther ? 1 : -1;
            }
            int c = a.firstLetter.compareTo(b.firstLetter);
            if (c != 0) {
                return c;
            }
            // Ties within one letter are broken by a Chinese-locale Collator instead of raw char
            // values, and a null name compares as empty.
            return collator.compare(nameOf(mapping, a.bean), nameOf(mapping, b.bean));
        });
        return result;
    }

    private static <T> String nameOf(NameMapping<T> mapping, T item) {
        String name = mapping.getName(item);
        return name == null ? "" : name;
    }

    /**
     * 名字的首字母：英文字母取大写，常用汉字取拼音首字母，其他为 "#"。
     */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // A name made only of spaces becomes '#'. That is not a Latin letter and encodes to one
        // byte, so the method returns "#".
        char c = name.trim().isEmpty() ? '#' : name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        char letter = chineseLetter(c);
        return letter == 0 ? "#" : String.valueOf(letter);
    }

    /**
     * GB2312 一级汉字按拼音排列，各字母第一个字的区位码如下。
     */
    private static final int[] AREA_CODE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private static char chineseLetter(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        } catch (Exception e) {
            return 0;
        }
        if (bytes.length < 2) {
            return 0;
        }
        // Each GB2312 byte minus 160 gives a region number and a position number. For example,
        // bytes 0xB0 0xA1 give 16*100+1 = 1601, the first AREA_CODE entry, which maps to
        // LETTERS[0].
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            // AREA_CODE has one more entry than LETTERS so the last letter has an upper bound.
            // Codes outside the whole range return 0, which becomes "#".
            if (code >= AREA_CODE[i] && code < AREA_CODE[i + 1]) {
                return LETTERS[i];
            }
        }
        return 0;
    }
}
