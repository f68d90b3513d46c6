package app.util;

import android.content.Context;

import java.io.File;

public final class FileUtils {

    /**
     * Deletes a file, or a directory with its contents.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
