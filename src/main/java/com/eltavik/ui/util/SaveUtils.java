/*
 * Inserts a media store row with a display name and MIME type, opens its output stream and lets a
 * Writer fill it: images get a JPEG of the bitmap, and videos get a byte copy of an existing file.
 * If the stream cannot be opened, the writer returns false or an I/O error occurs, the inserted
 * row is deleted so no empty entry remains, and the method returns false.
 */
package com.eltavik.ui.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a snapshot or a recording of the live view into the phone's album (the media store).
 */
public class SaveUtils {

    private interface Writer {
        boolean write(OutputStream out) throws IOException;
    }

    public static boolean saveBitmapToAlbum(Context context, final Bitmap bitmap) {
        // The name is the current time in milliseconds plus .jpg, and the JPEG is written at
        // quality 90.
        return save(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg",
                System.currentTimeMillis() + ".jpg", out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
    }

    public static boolean saveVideoToAlbum(Context context, String path) {
        final File file = new File(path);
        // A missing path or a directory fails before any row is inserted.
        if (!file.isFile()) return false;
        return save(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", file.getName(), out -> {
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return true;
        });
    }

    private static boolean save(Context context, Uri collection, String mimeType, String name, Writer writer) {
        // A null context returns false without touching the media store.
        if (context == null) return false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = resolver.insert(collection, values);
        // insert gives null when the row could not be created.
        if (uri == null) return false;
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // The success return happens inside try-with-resources, so the stream is closed after
            // the data is written.
            if (out != null && writer.write(out)) return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on every failure once the row exists; deleting it keeps a half-written entry out
        // of the album.
        resolver.delete(uri, null, null);
        return false;
    }
}
