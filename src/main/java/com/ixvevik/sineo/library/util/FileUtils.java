/*
 * Works out storage locations for app files and keeps a temporary folder for compressed images. It
 * also measures the cache size and deletes WebView and app caches. getStorageRoot picks external
 * storage when it is mounted and the data directory otherwise, and compressedDirName joins that
 * root to form the folder that createCompressedFolder makes and clearCompressedFolder removes.
 * There are two delete routines: deleteFile removes a whole tree, while deleteFolder removes only
 * the files directly inside a folder.
 */
package com.ixvevik.sineo.library.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileUtils {
    /**
     * Set once at class load and always based on external storage, unlike getAppDataFolder, which
     * falls back to the data directory.
     */
    public static final String appRootPath =
            Environment.getExternalStorageDirectory() + "/monkeyking/";
    private static String compressedDirName = "/ZCompressed/";

    /**
     * 获取App使用空间
     */
    public static String getAppDataFolder() {
        File appFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appFile = Environment.getExternalStorageDirectory();
        } else {
            appFile = Environment.getDataDirectory();
        }
        Log.d("FileUtils", "AppDataFolder : " + appFile.toString() + "/monkeyking/");
        return appFile.toString() + "/monkeyking/";
    }

    private static void deleteFolder(String deletingFolder) {
        File fd = new File(deletingFolder);
        // Deletes only the plain files at the top level. A subdirectory stays, and File.delete on
        // the folder then fails because the folder is not empty. Exceptions are swallowed.
        if (fd.exists() && fd.isDirectory()) {
            try {
                File[] files = fd.listFiles();
                for (File f : files) {
                    if (f.isFile()) f.delete();
                }
                fd.delete();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 清除webview缓存
     *
     * @param context
     */
    public static void clearWebCache(Context context) {

        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
        }
        // Removes two WebView databases, the whole app cache directory, and a webcache folder
        // under the files directory. Database errors are ignored so that the directory cleanup
        // still runs.
        File webviewDir = new File(context.getFilesDir().getAbsolutePath() + "/webcache");
        File appcacheDir = new File(context.getCacheDir().getAbsolutePath());

        if (appcacheDir.exists()) {
            FileUtils.deleteFile(appcacheDir);
        }

        if (webviewDir.exists()) {
            FileUtils.deleteFile(webviewDir);
        }

    }

    private static String formatSizeMb(double size) {
        String showSize = "";
        // Bytes become whole kilobytes, then megabytes, truncated at each step: 5,500,000 bytes
        // gives 5371 KB, then 5.24, then "5M". Anything under 1 MB shows "0M".
        size = (int) (size / 1024);
        size = size / 1024;
        showSize = (int) size + "M";
        return showSize;
    }

    /**
     * 取得缓存大小
     *
     * @param context
     */
    public static String getCacheSize(Context context) {
        long cacheSize = 0;
        cacheSize += getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null. getFolderSize then fails inside its try and
            // adds 0.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatSizeMb(cacheSize);
    }

    private static long getFolderSize(File file) {

        long size = 0;
        try {
            File[] fileList = file.listFiles();
            // Recurses into subdirectories and adds up file lengths. A listing failure at any
            // level keeps whatever had been counted at that level before it.
            for (File f : fileList) {
                if (f.isDirectory()) {
                    size += getFolderSize(f);
                } else {
                    size += f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private static void deleteFile(File file) {
        Log.e("FileUtils", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Depth-first: children are removed before their directory, because File.delete
                // cannot remove a non-empty directory.
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteFile(f);
                }
            }
            file.delete();
        } else {
            Log.e("FileUtils", "delete file no exists " + file.getAbsolutePath());
        }
    }

    /***
     * 创建压缩图片临时文件夹
     *
     * @return 文件夹路径
     */
    public static String createCompressedFolder() {
        File appFile;
        appFile = getStorageRoot();
        // getStorageRoot returns a path with no trailing slash, so the leading slash of
        // compressedDirName supplies the separator.
        String compressFolder = appFile.toString() + compressedDirName;
        Log.d("FileUtils", "AppDataFolder : " + compressFolder);

        ensureDirectory(compressFolder);

        return compressFolder;
    }

    /***
     * 清除上传文件临时文件夹
     */
    public static void clearCompressedFolder() {
        File appFile;
        appFile = getStorageRoot();
        String compressFolder = appFile.toString() + compressedDirName;
        LogUtil.logDebug("clearCompresseFolder : " + compressFolder);
        // Uses the flat deleteFolder, so any subfolders created under this folder stay in place.
        deleteFolder(compressFolder);
    }

    /***
     * 获取指定文件的扩展名
     *
     * @param fileName 文件路径
     * @return 返回扩展名
     */
    public static String getFileExtension(String fileName) {
        String extension = fileName;
        if (fileName != null && fileName.length() > 0) {
            int lastDot = fileName.lastIndexOf('.');
            // A name with no dot, or one ending in a dot, comes back unchanged: "a.jpg" gives
            // "jpg", while "name." and "readme" are returned as they are. Null and empty input are
            // also returned unchanged.
            if (lastDot > -1 && lastDot < fileName.length() - 1) {
                extension = fileName.substring(lastDot + 1);
            }
        }
        return extension;
    }

    private static File getStorageRoot() {
        File location;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            location = Environment.getExternalStorageDirectory();
        } else {
            location = Environment.getDataDirectory();
        }
        return location;
    }

    /***
     * 指定文件夹是否存在，不存在则创建
     *
     * @param directPath 检测文件夹是否存在，不存在则创建
     * @return 文件夹路径，路径为空返回""
     */
    public static String ensureDirectory(String directPath) {
        if (TextUtils.isEmpty(directPath)) {
            return "";
        }
        File fileDoc = new File(directPath);
        if (!fileDoc.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the folder
            // could not be created.
            fileDoc.mkdirs();//创建多层不存在的文件夹
        }
        return directPath;
    }
}
