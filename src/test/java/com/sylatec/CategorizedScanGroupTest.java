/*
 * Fills one group with an item for each known category, plus an uncategorised item and a secondary
 * item, checks that each category getter holds exactly its own item, then freezes the group and
 * checks that later adds change nothing. The lists and categories arrays are index-aligned: entry
 * i of one belongs with entry i of the other.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import app.scan.model.CategorizedScanGroup;
import app.scan.model.ScanGroup;
import app.scan.model.ScanGroup.FileItem;

/** The WeChat categories rest on these lists: each primary item lands in its category's list. */
public class CategorizedScanGroupTest {

    @Test
    public void primaryItemsAreCategorisedAndSizedSecondaryAndFrozenAreNot() {
        CategorizedScanGroup group = new CategorizedScanGroup("com.tencent.mm", "WeChat", null);
        // Before any item is added, a category list is null, not empty.
        assertNull(group.getCacheFiles());
        List<Supplier<List<FileItem>>> lists = Arrays.asList(group::getCacheFiles, group::getLogFiles,
                group::getTempFiles, group::getThumbnailFiles, group::getApkFiles, group::getAdFiles,
                group::getBigFiles, group::getResidueFiles);
        // EMPTY_FOLDER pairs with getTempFiles here, so temp files are filed under that category
        // id.
        int[] categories = {ScanGroup.CACHE_FILES, ScanGroup.LOG_FILES, ScanGroup.EMPTY_FOLDER,
                ScanGroup.THUMBNAIL_FILES, ScanGroup.APK_FILES, ScanGroup.AD_FILES, ScanGroup.BIG_FILES,
                ScanGroup.RESIDUAL_FILES};
        FileItem[] items = new FileItem[categories.length];
        for (int i = 0; i < categories.length; i++) {
            // Sizes 10 to 17 add up to 108; with the 100-byte uncategorised item the primary total
            // is 208.
            items[i] = new FileItem("/sd/f" + i, 10 + i, 0, false, categories[i]);
            group.addItem(items[i]);
        }
        // An unknown category stays in the flat list only; secondary items are not categorised.
        group.addItem(new FileItem("/sd/other", 100, 0, false, 0));
        // The secondary item counts only toward getSecondarySize: it stays out of the flat list
        // and out of the cache list, which keeps one item.
        group.addSecondaryItem(new FileItem("/sd/cache", 1000, 0, true, ScanGroup.CACHE_FILES));
        for (int i = 0; i < categories.length; i++) {
            assertEquals(1, lists.get(i).get().size());
            assertSame(items[i], lists.get(i).get().get(0));
        }
        // Eight categorised items plus the uncategorised one; the secondary item is not counted.
        assertEquals(9, group.getItems().size());
        assertEquals(208, group.getTotalSize());
        assertEquals(1000, group.getSecondarySize());

        // A stopped scan freezes its groups: later items are dropped and sizes stay.
        group.setFrozen(true);
        // Were it accepted, this CACHE_FILES item would raise the cache list to two.
        group.addItem(new FileItem("/sd/late", 5, 0, false, ScanGroup.CACHE_FILES));
        group.addSecondaryItem(new FileItem("/sd/late2", 5, 0, true, 0));
        assertEquals(1, group.getCacheFiles().size());
        assertEquals(9, group.getItems().size());
        assertEquals(208, group.getTotalSize());
        assertEquals(1000, group.getSecondarySize());
    }
}
