/*
 * A ScanGroup for one app that adds three byte counts and a checked flag, all set directly by
 * callers and none derived from the items. The title doubles as the package name. addItem is
 * inherited, so a frozen group ignores new items.
 */
package app.scan.model;

import android.graphics.drawable.Drawable;

public class AppScanGroup extends ScanGroup {

    public long cleanedSize;
    public long residualSize;
    public long junkSize;
    public boolean checked;

    public AppScanGroup(String title, String subtitle, Drawable icon) {
        super(title, subtitle, icon);
    }

    public void setCleanedSize(long cleanedSize) {
        this.cleanedSize = cleanedSize;
    }

    public void setResidualSize(long residualSize) {
        this.residualSize = residualSize;
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    public long getCleanedSize() {
        return cleanedSize;
    }

    public long getResidualSize() {
        return residualSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The title holds the package name.
     */
    public String getPackageName() {
        return title;
    }
}
