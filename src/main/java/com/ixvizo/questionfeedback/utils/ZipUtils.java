/*
 * Writes a folder tree into a zip file. ZipFolder opens the output, then walks the folder
 * recursively. Each sub-folder becomes an entry ending in "/", and each file's bytes are copied
 * under its path relative to the folder.
 */
package com.ixvizo.questionfeedback.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /** Zips the folder src (entries relative to it, sub-folders kept) into the file zipPath. */
    public static void ZipFolder(String src, String zipPath) throws Exception {
        File folder = new File(src);
        // try-with-resources closes the zip stream, which finishes the archive, even when a step
        // throws.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            zip(folder, "", out);
        }
    }

    private static void zip(File dir, String prefix, ZipOutputStream out) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable folder, so no entries are added for
        // it.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                out.closeEntry();
                // The prefix grows by each folder name, so src/sub/b.txt is stored as sub/b.txt.
                zip(f, prefix + f.getName() + "/", out);
            } else {
                out.putNextEntry(new ZipEntry(prefix + f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
