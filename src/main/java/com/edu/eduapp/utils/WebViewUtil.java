/*
 * Wraps an HTML fragment in a padded div that breaks long words.
 */
package com.edu.eduapp.utils;

public class WebViewUtil {

    public static String getHtmlText(String html){

        html = "<div  style=\"word-break:break-all;padding-left:10px;padding-right:10px;padding-bottom:10px\">" + html + "</div>";
        return html;

    }
}
