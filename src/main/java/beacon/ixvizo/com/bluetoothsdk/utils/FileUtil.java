/*
 * Two file helpers: one makes sure a directory exists, and the other reads a whole file into
 * memory.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 目录不存在时创建，返回目录是否存在
     */
    public static boolean isCreateFile(File dir) {
        // The || short-circuits, so mkdirs runs only when the path is missing; the result is also
        // true when the path exists as a plain file.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 读出整个文件，读取失败返回null
     */
    public static byte[] readByteFromFile(String path) {
        // try-with-resources closes the stream on both the success path and the error path.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, and the > 0 test stops the loop there.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtils.d("FileUtil", "read fail " + path);
            // Callers must handle null for a missing or unreadable file.
            return null;
        }
    }
}
