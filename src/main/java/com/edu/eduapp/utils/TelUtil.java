package com.edu.eduapp.utils;

public class TelUtil {

    /**
     * 效验手机号码
     * @param number 手机号
     * @return
     */
    public static boolean authPhone(String number){
        // Accepts any 11-character string starting with "1"; other characters are not checked. A
        // null number throws.
        return number.length() == 11 && number.startsWith("1");
    }

}
