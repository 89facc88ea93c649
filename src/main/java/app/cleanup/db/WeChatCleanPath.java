/*
 * Plain data holder whose fields are public and mutable; the no-argument constructor leaves pathId
 * and path null and type 0, which falls among the secondary items.
 */
package app.cleanup.db;

/**
 * Row of the bundled database: a WeChat path under the external storage root and its category
 * type (0 and 1 are secondary items, 2 to 9 the categories).
 */
public class WeChatCleanPath {
    public Long pathId;
    public String path;
    public int type;

    public WeChatCleanPath(Long pathId, String path, int type) {
        this.pathId = pathId;
        this.path = path;
        this.type = type;
    }

    public WeChatCleanPath() {
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
