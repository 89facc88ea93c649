/*
 * Row holder for the table that AppCleanPathDao maps, registered against this class in DaoSession;
 * AppCleanPathQuery returns these by package name.
 */
package app.cleanup.db;

public class AppCleanPath {
    public Long pathId;
    public String packageName;
    public String appName;
    public String path;
    public int fileCount;
    public String label;
    public int fileSize;

    public AppCleanPath(Long pathId, String packageName, String appName, String path, int fileCount, String label, int fileSize) {
        this.pathId = pathId;
        this.packageName = packageName;
        this.appName = appName;
        this.path = path;
        this.fileCount = fileCount;
        this.label = label;
        this.fileSize = fileSize;
    }

    /**
     * Leaves every field at its default: null references and zero counts.
     */
    public AppCleanPath() {
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getLabel() {
        return label;
    }

    public int getFileCount() {
        return fileCount;
    }
}
