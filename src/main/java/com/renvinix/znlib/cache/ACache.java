/*
 * Stores strings and JSON objects as one file per key in an ACache folder of the app cache
 * directory, through one shared instance. Each file holds the expiry time in milliseconds, a
 * newline, then the value, with 0 meaning no expiry. Reads parse that header, delete the file and
 * return null once the time has passed, and turn any read or parse failure into null. Writes,
 * string reads and removals synchronize on the instance.
 */
package com.renvinix.znlib.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个键一个文件，可带过期时间（秒）。文件内容为 "过期时刻毫秒\n值"，0 表示不过期。
 */
public class ACache {
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context ctx) {
        if (instance == null) {
            // The first Context passed fixes the directory for all later calls.
            instance = new ACache(new File(ctx.getCacheDir(), "ACache"));
        }
        return instance;
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString(), 0);
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    private synchronized void put(String key, String value, int saveTime) {
        // saveTime is in seconds: 60 gives now plus 60000 ms, while 0 or a negative value stores
        // 0, meaning the entry never expires; 1000L keeps the product a long.
        long expire = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        // FileOutputStream truncates the file, so a second put for the same key replaces the whole
        // entry.
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write((expire + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int read = 0;
            // Loops because read may return fewer bytes than asked; a negative count ends the read
            // early.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String content = new String(data, 0, read, StandardCharsets.UTF_8);
            int split = content.indexOf('\n');
            // A file with no newline makes split -1 and substring throw, which the catch below
            // turns into null.
            long expire = Long.parseLong(content.substring(0, split));
            if (expire != 0 && expire < System.currentTimeMillis()) {
                // Expired entries are removed only when read.
                f.delete();
                return null;
            }
            return content.substring(split + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private File file(String key) {
        // The file name comes from the key's hashCode, so keys with equal hash codes map to the
        // same file.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
