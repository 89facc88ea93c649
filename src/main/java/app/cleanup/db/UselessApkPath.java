/*
 * Plain data holder whose three fields are public and mutable; the no-argument constructor leaves
 * them null, and the getters return name and path as stored.
 */
package app.cleanup.db;

/**
 * Row of the bundled database: name is the group title, path the file pattern under the external
 * storage root.
 */
public class UselessApkPath {
    public Long pathId;
    public String name;
    public String path;

    public UselessApkPath(Long pathId, String name, String path) {
        this.pathId = pathId;
        this.name = name;
        this.path = path;
    }

    public UselessApkPath() {
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
