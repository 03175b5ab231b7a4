/*
 * File helpers for the cleanup tasks: a delete that reports success as a boolean, and a walk that
 * flattens a path into all the files beneath it.
 */
package com.mirato.tg.live.autoclean;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FileUtil {

    /**
     * 删除文件
     */
    public static boolean deleteFileResult(File file) {
        if (file == null) {
            return false;
        }
        boolean result;
        // From API 26 Files.deleteIfExists is used, and its IOException, for example on a
        // non-empty directory, becomes false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                result = Files.deleteIfExists(Paths.get(file.getAbsolutePath()));
            } catch (IOException e) {
                result = false;
            }
        } else {
            result = file.delete();
        }
        return result;
    }


    /**
     * 获取 dir 下所有层级中的文件（不含文件夹）；dir 本身是文件时只返回它自己
     * <p>
     * 从 dir 开始逐个取出待遍历的文件夹，其中的文件加入结果列表，子文件夹加入待遍历列表，
     * 直到所有文件夹都遍历完
     */
    public static List<File> getAllFileList(File dir) {
        // A missing path yields an empty immutable list rather than null.
        if (!dir.exists()) {
            return Collections.emptyList();
        }

        if (dir.isFile()) {
            return Collections.singletonList(dir);
        }
        List<File> result = new LinkedList<>();
        //待遍历的文件夹
        LinkedList<File> stack = new LinkedList<>();
        stack.add(dir);
        while (!stack.isEmpty()) {
            // Folders are taken from the front and added at the back, so the walk is
            // breadth-first.
            File tempDir = stack.pollFirst();
            File[] fileArray = tempDir.listFiles();
            // listFiles returns null when the folder cannot be read, and the walk skips it instead
            // of failing.
            if (fileArray == null) {
                continue;
            }
            for (File file : fileArray) {
                if (file.isFile()) {
                    result.add(file);
                } else {
                    //子文件夹稍后继续遍历
                    stack.add(file);
                }
            }
        }
        return result;
    }
}
