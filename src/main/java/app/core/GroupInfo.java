package app.core;

public class GroupInfo {
    public String name;
    public String path;
    // 0 = nothing selected, 1 = partly selected, 2 = all selected
    public int state;
    /**
     * Type 1 is image, 3 video and 2 audio; any other value is a document. Types 1 and 3 show as
     * grids.
     */
    public int type;
}
