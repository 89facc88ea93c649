/*
 * Comparator that orders file items by size in descending order, so a list sorted with it starts
 * with the largest file.
 */
package app.clean.listener;

import com.sylatec.fragment.ScanFragment;

import java.util.Comparator;

import app.scan.model.ScanGroup;

public class ItemSizeComparator implements Comparator<ScanGroup.FileItem> {

    public final ScanFragment fragment;

    public ItemSizeComparator(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(ScanGroup.FileItem lhs, ScanGroup.FileItem rhs) {
        // Sizes 10 and 5 give -1, so the 10-byte item sorts first; equal sizes give 0.
        if (lhs.size > rhs.size) {
            return -1;
        } else if (lhs.size < rhs.size) {
            return 1;
        } else {
            return 0;
        }
    }
}
