/*
 * Row holder for the table that UnstalledRubbishPathDao maps; each row pairs a package name with a
 * path, plus a title and a description.
 */
package app.cleanup.db;

public class UnstalledRubbishPath {
    public Long pathId;
    public String packageName;
    public String title;
    public String path;
    public String description;

    public UnstalledRubbishPath(Long pathId, String packageName, String title, String path, String description) {
        this.pathId = pathId;
        this.packageName = packageName;
        this.title = title;
        this.path = path;
        this.description = description;
    }

    /**
     * Leaves all fields null.
     */
    public UnstalledRubbishPath() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }
}
