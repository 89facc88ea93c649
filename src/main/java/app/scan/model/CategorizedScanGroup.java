/*
 * A ScanGroup that also sorts each primary item into a per-category list by its category code. The
 * base list and totalSize still receive every item, so the category lists hold the same FileItem
 * objects, not copies. Secondary items are not sorted, since only addItem is overridden.
 */
package app.scan.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class CategorizedScanGroup extends ScanGroup {

    /**
     * Each list stays null until its first item arrives, so the getters can return null.
     */
    public List<FileItem> cacheFiles;
    public List<FileItem> tempFiles;
    public List<FileItem> logFiles;
    public List<FileItem> bigFiles;
    public List<FileItem> apkFiles;
    public List<FileItem> adFiles;
    public List<FileItem> thumbnailFiles;
    public List<FileItem> residueFiles;

    public CategorizedScanGroup(String title, String subtitle, Drawable icon) {
        super(title, subtitle, icon);
    }

    @Override
    public void addItem(FileItem item) {
        // Checked here as well as in super, so a frozen group changes neither items nor the
        // category lists.
        if (frozen) {
            return;
        }
        super.addItem(item);
        // Example: an item with category CACHE_FILES (2) and size 100 raises totalSize by 100 and
        // lands in cacheFiles; a code outside 2 to 9 reaches only items.
        switch (item.category) {
            case CACHE_FILES:
                if (cacheFiles == null) {
                    cacheFiles = new ArrayList<>();
                }
                cacheFiles.add(item);
                break;
            // EMPTY_FOLDER items go to tempFiles, because there is no list of their own.
            case EMPTY_FOLDER:
                if (tempFiles == null) {
                    tempFiles = new ArrayList<>();
                }
                tempFiles.add(item);
                break;
            case LOG_FILES:
                if (logFiles == null) {
                    logFiles = new ArrayList<>();
                }
                logFiles.add(item);
                break;
            case RESIDUAL_FILES:
                if (residueFiles == null) {
                    residueFiles = new ArrayList<>();
                }
                residueFiles.add(item);
                break;
            case BIG_FILES:
                if (bigFiles == null) {
                    bigFiles = new ArrayList<>();
                }
                bigFiles.add(item);
                break;
            case APK_FILES:
                if (apkFiles == null) {
                    apkFiles = new ArrayList<>();
                }
                apkFiles.add(item);
                break;
            case THUMBNAIL_FILES:
                if (thumbnailFiles == null) {
                    thumbnailFiles = new ArrayList<>();
                }
                thumbnailFiles.add(item);
                break;
            case AD_FILES:
                if (adFiles == null) {
                    adFiles = new ArrayList<>();
                }
                adFiles.add(item);
                break;
            default:
                break;
        }
    }

    public List<FileItem> getCacheFiles() {
        return cacheFiles;
    }

    /**
     * Holds the EMPTY_FOLDER items, or is null if there are none.
     */
    public List<FileItem> getTempFiles() {
        return tempFiles;
    }

    public List<FileItem> getLogFiles() {
        return logFiles;
    }

    public List<FileItem> getResidueFiles() {
        return residueFiles;
    }

    public List<FileItem> getBigFiles() {
        return bigFiles;
    }

    public List<FileItem> getApkFiles() {
        return apkFiles;
    }

    public List<FileItem> getThumbnailFiles() {
        return thumbnailFiles;
    }

    public List<FileItem> getAdFiles() {
        return adFiles;
    }
}
