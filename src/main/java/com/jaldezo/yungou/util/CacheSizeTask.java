/*
 * Runnable that alternates between measuring and clearing the image cache and temp directories on
 * external storage. It reports each step to a Handler as a Message whose what is one of the state
 * codes and whose obj is a display string. Each message also records its code as the task's state.
 * So the next run clears only when the previous run ended with SIZE_VALUE, and any other state
 * makes it measure again. The file work runs on whatever thread calls run, and results reach the
 * UI only through the handler.
 */
package com.jaldezo.yungou.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.text.DecimalFormat;

public class CacheSizeTask implements Runnable {

    // 缓存数字格式化对象
    public static final DecimalFormat sizeFormat = new DecimalFormat("0.##");

    public static final int SIZE_CALCULATING = 0;
    public static final int SIZE_VALUE = 1;
    public static final int SIZE_SDCARD_NOT_EXISTS = 2;
    public static final int SIZE_ZERO = 3;
    public static final int CACHE_CLEARING = 4;
    public static final int CACHE_CLEARED = 5;

    /**
     * Starts at 0, the SIZE_CALCULATING code, so the first run measures.
     */
    private int state = 0;
    private Handler handler;

    public CacheSizeTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (state != SIZE_VALUE) {// 尚未得到缓存大小时计算大小，否则清除缓存
            // 判断SDCard是否存在，不存在则直接返回
            if (StorageUtil.isSdCardMounted()) {
                handler.sendMessage(createMessage(SIZE_CALCULATING, "\u6b63\u5728\u8ba1\u7b97.."));
                final File dir = new File(StorageUtil.getCacheDirPath());
                // 计算大小
                long cacheSize = getDirSize(dir);
                final File tempDir = new File(StorageUtil.getTempDirPath());
                cacheSize += getDirSize(tempDir);
                // A zero total stops here with SIZE_ZERO, which leaves the state off SIZE_VALUE,
                // so the next run measures again instead of clearing.
                if (cacheSize == 0) {// 如果文件大小为0，则不清除
                    handler.sendMessage(createMessage(SIZE_ZERO, "0M"));
                    return;
                }
                handler.sendMessage(createMessage(SIZE_VALUE, formatSize(cacheSize).toString()));
            } else {
                handler.sendMessage(createMessage(SIZE_SDCARD_NOT_EXISTS, "SD\u5361\u4e0d\u5b58\u5728\uff01"));
            }
        } else {// 清除缓存时
            handler.sendMessage(createMessage(CACHE_CLEARING, "\u6b63\u5728\u6e05\u9664.."));
            clearCache();
            handler.sendMessage(createMessage(CACHE_CLEARED, "0M"));
        }
    }

    /**
     * 获取缓存状态
     *
     * @return state
     */
    public int getState() {
        return state;
    }

    /**
     * 创建消息
     *
     * @param what Message.what
     * @param str  Message.obj
     * @return Message Object
     */
    private Message createMessage(int what, String str) {
        // Setting state here, before the message is sent, is what drives run's choice between
        // measuring and clearing.
        this.state = what;
        Message msg = new Message();
        msg.what = what;
        msg.obj = str;
        return msg;
    }

    /**
     * 循环遍历目录，并计算文件大小总和
     *
     * @return count
     */
    public long getDirSize(File dir) {
        // Sums file lengths recursively. A missing directory, or one whose listing returns null,
        // adds 0.
        long sumSize = 0;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        sumSize += getDirSize(files[i]);
                    } else {
                        sumSize += files[i].length();
                    }
                }
            }
        }
        return sumSize;
    }

    /**
     * 将文件大小格式化为B,KB，MB
     *
     * @param size in bytes
     * @return string expression of the file size. base on the unit B,KB,MB
     */
    public CharSequence formatSize(long size) {
        CharSequence result = "";
        // Units step at 1024: 500 gives 500B, 1536 gives 1.5K, 3670016 gives 3.5M, and zero or a
        // negative size gives 0M.
        if (size <= 0) {
            return "0M";
        } else if (size >= 1024 * 1024) {
            // sizeFormat keeps up to two decimals and drops trailing zeros, so 3.5 prints as 3.5
            // and 2.0 prints as 2.
            result = new StringBuilder(16).append(sizeFormat.format((double) size / (1024 * 1024))).append("M");
        } else if (size >= 1024) {
            result = new StringBuilder(16).append(sizeFormat.format((double) size / 1024)).append("K");
        } else {
            result = size + "B";
        }
        return result;
    }

    /**
     * 清除指定目录下的所有文件
     *
     * @param file The directory to be cleared up.
     */
    public void clearDir(File file) {
        // Deletes the directory's contents but keeps the directory itself. Null, missing or
        // non-directory input does nothing.
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
    }

    /**
     * 删除整个文件目录
     *
     * @param file The file to be deleted.
     * @return true If delete file successfully.
     */
    public boolean deleteFile(File file) {
        // Directories are emptied depth-first before the final delete, since a non-empty directory
        // cannot be deleted. The result is true when the file is already absent or when the final
        // delete call succeeds.
        boolean res = false;
        if (file.exists()) {
            // 如果是一个文件,则直接删除
            if (file.isFile()) {
                file.delete();
            }
            // 如果是目录则递归删除.
            else if (file.isDirectory()) {
                File[] sub = file.listFiles();
                if (sub != null) {
                    for (int i = 0; i < sub.length; i++) {
                        deleteFile(sub[i]);
                    }
                }
            }

            if (file.delete()) {
                res = true;
            }
        } else {
            res = true;
        }
        return res;
    }

    private void clearCache() {
        final File cacheDir = new File(StorageUtil.getCacheDirPath());
        clearDir(cacheDir);
        final File tempDir = new File(StorageUtil.getTempDirPath());
        clearDir(tempDir);
    }
}
