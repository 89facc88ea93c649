/*
 * File helpers. Suffix patterns sort file names into numeric media types, formatSize renders byte
 * counts, and the volume and prefix getters read external storage. deleteRecursively removes a
 * tree child by child and relies on deleteEmptyDirs, which after each deletion walks upward
 * removing directories left empty, so a deletion can reach above the directory it was given.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

public class StorageUtil {

    /**
     * Each media pattern is anchored with $ to the end of the name and matched case-sensitively,
     * so "a.MP3" matches none of them.
     */
    public static Pattern audioPattern
            = Pattern.compile("\\.mp3$|\\.mpga$|\\.wma$|\\.wav$");
    public static Pattern imagePattern
            = Pattern.compile("\\.jpg$|\\.bmp$|\\.jpeg$|\\.png$");
    public static Pattern videoPattern
            = Pattern.compile("\\.mp4$|\\.avi$|\\.3gp$");
    public static Pattern nomediaPattern
            = Pattern.compile(".nomedia");

    /**
     * Uses binary units and picks the largest that fits. For example, 1536 gives "1.5 KB",
     * 157286400 gives "150 MB" because values over 100 drop the decimal, and 900 gives "900 B".
     * Gigabytes always keep one decimal.
     */
    public static String formatSize(long size) {
        if (size >= 1024 * 1024 * 1024) {
            float size_g = size * 1.0f / (1024 * 1024 * 1024);
            return String.format("%.1f GB", size_g);
        } else if (size >= 1024 * 1024) {
            float size_m = size * 1.0f / (1024 * 1024);
            String fmt = size_m > 100 ? "%.0f MB" : "%.1f MB";
            return String.format(fmt, size_m);
        } else if (size >= 1024) {
            float size_k = size * 1.0f / 1024;
            String fmt = size_k > 100 ? "%.0f KB" : "%.1f KB";
            return String.format(fmt, size_k);
        }
        return String.format("%d B", size);
    }

    //递归删除空目录
    public static void deleteEmptyDirs(File curDir) {
        if (curDir == null) {
            return;
        }
        if (curDir.isDirectory()) {
            // list() returns null when the directory can't be read, and that case is treated the
            // same as empty.
            String[] children = curDir.list();
            if (children == null || children.length == 0) {
                curDir.delete();
                // Climbs to the parent after each removal and stops at the first ancestor that
                // still has entries, is not a directory, or is null above the root.
                deleteEmptyDirs(curDir.getParentFile());
            }
        }
    }

    /**
     * Returns the bytes this process can still write on the external storage volume; getTotalSize
     * below reports the volume's full capacity.
     */
    public static long getAvailableSize() {
        File dir = Environment.getExternalStorageDirectory();
        return dir.getUsableSpace();
    }

    //此处的path是getExternalStorageDirectory()目录的path
    public static String getExternalPrefix(Context context) {

        File file = context.getExternalCacheDir();

        // Without an external cache dir, falls back to the external storage root with a trailing
        // slash. "<root>/<package>/cache/" is also created, but only when that slash had to be
        // added.
        if (file == null) {

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (!path.endsWith("/")) {
                path = path + "/";

                file = new File(path + context.getPackageName() + "/cache/");

                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            Log.d("StorageUtil", "getExternalStoragePrefix path = " + path);

            return path;
        }

        String path = file.getAbsolutePath();

        // Keeps everything before "Android/data", so "/storage/emulated/0/Android/data/p/cache"
        // yields "/storage/emulated/0/". If the marker is absent or at index 0, the result is
        // null.
        int endIndex = path.indexOf("Android/data");
        String prefixStr = null;

        if(endIndex > 0 && endIndex < path.length()) {
            prefixStr = path.substring(0, endIndex);
        }

        Log.d("StorageUtil", "getExternalStoragePrefix prefixStr = " + prefixStr);

        return prefixStr;
    }

    public static long getTotalSize() {
        File dir = Environment.getExternalStorageDirectory();
        return dir.getTotalSpace();
    }

    /**
     * With isClean, an audio, image or video name is moved to 3, 2 or 4 unless oldType is already
     * that value or its paired one (7, 6 or 5); for example, "x.mp3" with oldType 7 stays 7.
     * Without isClean, audio, image, video and nomediaPattern names map to 2, 1, 3 and 4. A name
     * matching nothing keeps oldType.
     */
    public static int detectMediaType(String name, int oldType, boolean isClean) {
        if (isClean) {
            if (audioPattern.matcher(name).find() && oldType != 3 && oldType != 7) {
                return 3;
            }
            if (imagePattern.matcher(name).find() && oldType != 2 && oldType != 6) {
                return 2;
            }
            if (videoPattern.matcher(name).find() && oldType != 4 && oldType != 5) {
                return 4;
            }
        } else {
            if (audioPattern.matcher(name).find()) {
                return 2;
            } else if (imagePattern.matcher(name).find()) {
                return 1;
            } else if (videoPattern.matcher(name).find()) {
                return 3;
            } else if (nomediaPattern.matcher(name).find()) {
                return 4;
            }
        }
        return oldType;
    }

    public static String getParentPath(String totalPath, String lastSegment){
        // indexOf finds the first occurrence, so a segment that also appears earlier cuts the path
        // there: "/b/x/b" with "b" gives "/". A segment at index 0 or not found gives null.
        int index = totalPath.indexOf(lastSegment);

        String retStr = null;

        if(index > 0 && index < totalPath.length()) {
            retStr = totalPath.substring(0, index);
        }
        Log.d("StorageUtil", "getParentPath = " + retStr + " totalPath = " + totalPath + " lastSegment =" + lastSegment);

        return retStr;
    }

    /**
     * Depth-first, and it stops at the first child that fails. A non-empty directory returns true
     * once emptied and gone. It goes away through deleteEmptyDirs after its last child, which also
     * removes emptied ancestors above the starting directory.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null || children.length == 0) {
                File parent = dir.getParentFile();
                boolean result = dir.delete();
                //递归删除空目录
                deleteEmptyDirs(parent);
                return result;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // By now the last child's deletion has run deleteEmptyDirs on this directory, so
            // success is judged by whether it still exists.
            return !dir.exists();
        } else if (!dir.isDirectory()) {
            File parent = dir.getParentFile();
            boolean result = dir.delete();
            //递归删除空目录
            deleteEmptyDirs(parent);
            return result;
        }
        return false;
    }

    public static String getCleanTag() {
        return "clean";
    }
}
