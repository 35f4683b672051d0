/*
 * Decides whether a path points to a GIF, preferring the file's first four bytes over its name and
 * falling back to the extension only when the file cannot be opened or read.
 */
package com.edu.eduapp.function.chat;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 图片格式判断。
 */
public class PicformatUtil {

    /**
     * 是否 GIF：文件存在时看文件头（"GIF8"），否则看扩展名。
     */
    public static boolean isGif(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.isFile()) {
            byte[] head = new byte[4];
            try (InputStream in = new FileInputStream(file)) {
                // A readable file shorter than four bytes returns false here, without the
                // extension check.
                if (in.read(head) == 4) {
                    return head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
                }
                return false;
            } catch (IOException ignored) {
                // 读不到时按扩展名判断
            }
        }
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
