/*
 * Recursively empties a directory while keeping the directory itself.
 */
package com.edu.eduapp.utils;

import java.io.File;

/**
 * 文件操作。
 */
public class fileUtils {

    /**
     * 删除文件夹里的所有文件和子文件夹，文件夹本身保留。
     */
    public static void deleteAllFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFiles(file);
            }
            // The recursive call empties a subdirectory first because File.delete cannot remove a
            // directory that still has contents.
            file.delete();
        }
    }
}
