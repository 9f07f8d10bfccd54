package com.ixvizo.questionfeedback.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志与反馈文件目录：pathBase 为应用文件目录，path 下分 log（每天一个日志文件）和 pic（反馈图片）。
 * 反馈时把 path 整个打包上传。
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    public static String pathBase;
    public static String path;
    public static String pathLog;
    public static String pathPic;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        pathBase = base.getAbsolutePath() + "/";
        path = pathBase + "feedback/";
        pathLog = path + "log/";
        pathPic = path + "pic/";
        creatFileDir(pathLog);
    }

    // 写一行日志到当天的日志文件，未初始化时只打印
    public static synchronized void LogsToFile(String log) {
        Log.d(TAG, log);
        if (pathLog == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        try (FileWriter writer = new FileWriter(pathLog + day + ".txt", true)) {
            writer.write(time + " " + log + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write log fail", e);
        }
    }

    // 删除文件或整个目录
    public static void deleteSDFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteSDFile(child);
            }
        }
        file.delete();
    }

    public static void creatFileDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }
}
