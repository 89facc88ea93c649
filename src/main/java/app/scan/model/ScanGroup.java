/*
 * Collects scanned FileItems into a primary and a secondary list, each with a running byte total
 * that grows as items are added. Setting frozen makes both add methods ignore further items until
 * the flag is cleared.
 */
package app.scan.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ScanGroup {

    /**
     * Category codes stored in FileItem.category; CategorizedScanGroup switches on these values.
     */
    public static final int CACHE_FILES = 2;
    public static final int LOG_FILES = 3;
    public static final int EMPTY_FOLDER = 4;
    public static final int THUMBNAIL_FILES = 5;
    public static final int APK_FILES = 6;
    public static final int AD_FILES = 7;
    public static final int BIG_FILES = 8;
    public static final int RESIDUAL_FILES = 9;

    // primary
    public List<FileItem> items = new ArrayList<>();
    /**
     * Stays equal to the sum of item sizes only while items are added through addItem; changing
     * the public list directly bypasses it.
     */
    public long totalSize;
    // secondary
    public List<FileItem> secondaryItems = new ArrayList<>();
    public long secondarySize;

    public boolean frozen;
    public String title;
    public String subtitle;
    public Drawable icon;

    public ScanGroup() {
    }

    public ScanGroup(String title, String subtitle, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    /**
     * Presets both totals without adding items, so the totals can be non-zero while the lists are
     * empty. The arguments take secondarySize before totalSize.
     */
    public ScanGroup(String title, String subtitle, Drawable icon, long secondarySize, long totalSize) {
        this.totalSize = totalSize;
        this.secondarySize = secondarySize;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<FileItem> getItems() {
        return items;
    }

    public long getSecondarySize() {
        return secondarySize;
    }

    public List<FileItem> getSecondaryItems() {
        return secondaryItems;
    }

    public String getTitle() {
        return title;
    }

    public void addItem(FileItem item) {
        if (frozen) {
            return;
        }
        items.add(item);
        totalSize += item.size;
    }

    public void addSecondaryItem(FileItem item) {
        if (frozen) {
            return;
        }
        secondaryItems.add(item);
        secondarySize += item.size;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public static class FileItem {
        public String path;
        public String fileName;
        public long size;
        public long modifiedTime;
        public boolean selected;
        public int category; // residual, cache, etc...

        public FileItem(String path, long size, long modifiedTime, boolean selected, int category) {
            this.path = path;
            this.size = size;
            this.modifiedTime = modifiedTime;
            this.selected = selected;
            this.category = category;
            // path must be non-null. split drops trailing empty strings, so "/sdcard/a.apk" gives
            // "a.apk" and "/sdcard/dir/" gives "dir".
            String[] segments = path.split("/");
            this.fileName = segments[segments.length - 1];
        }
    }
}
