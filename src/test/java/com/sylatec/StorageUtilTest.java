/*
 * Tests four StorageUtil helpers: size text, media type chosen by file ending in two modes,
 * cutting a path before a segment, and recursive deletion on a real temporary tree. Each table or
 * call pairs an input with the exact output expected, so a change to a threshold, a unit step or a
 * returned number shows up here first.
 */
package com.sylatec;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {
    /** Sizes scale by 1024 with one decimal, dropped above 100 of a unit. */
    @Test
    public void formatSizeUnitsAndBoundaries() {
        long k = 1024, m = k * k, g = m * k;
        // Worked cases: 102400 is exactly 100 KB and keeps "100.0 KB", while 102401 is above 100
        // and drops the decimal to "100 KB"; m - 1 is 1023.999 KB and, without a decimal, rounds
        // to "1024 KB"; 5g + g/2 gives "5.5 GB".
        long[] sizes = {0, 1023, k, 1536, 100 * k, 100 * k + 1, m - 1, m, 100 * m, 150 * m, g - 1, g, 5 * g + g / 2};
        String[] shown = {"0 B", "1023 B", "1.0 KB", "1.5 KB", "100.0 KB", "100 KB", "1024 KB", "1.0 MB",
                "100.0 MB", "150 MB", "1024 MB", "1.0 GB", "5.5 GB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals("size " + sizes[i], shown[i], StorageUtil.formatSize(sizes[i]));
        }
    }

    /** Clean mode and scan mode give their own numbers, keep an old type already of the kind, and match only lower-case endings. */
    @Test
    public void detectMediaTypeByMode() {
        // In clean mode (true) "a.mp3" with old type 0 becomes 3, but with old type 7 the 7 stays,
        // as the next line shows.
        assertEquals(3, StorageUtil.detectMediaType("a.mp3", 0, true));
        assertEquals(7, StorageUtil.detectMediaType("a.mp3", 7, true));
        assertEquals(2, StorageUtil.detectMediaType("a.png", 0, true));
        assertEquals(6, StorageUtil.detectMediaType("a.jpeg", 6, true));
        assertEquals(4, StorageUtil.detectMediaType("a.3gp", 0, true));
        assertEquals(5, StorageUtil.detectMediaType("a.mp4", 5, true));
        assertEquals(9, StorageUtil.detectMediaType(".nomedia", 9, true));
        // In scan mode (false) the same kinds map to other numbers: wav 2, bmp 1, avi 3, and
        // .nomedia 4 even inside a folder.
        assertEquals(2, StorageUtil.detectMediaType("a.wav", 0, false));
        assertEquals(1, StorageUtil.detectMediaType("a.bmp", 0, false));
        assertEquals(3, StorageUtil.detectMediaType("a.avi", 0, false));
        assertEquals(4, StorageUtil.detectMediaType("dir/.nomedia", 0, false));
        // "song.MP3" matches nothing because only lower-case endings count, and "a.mp3.bak" ends
        // in ".bak", so both keep the old type 8.
        assertEquals(8, StorageUtil.detectMediaType("song.MP3", 8, false));
        assertEquals(8, StorageUtil.detectMediaType("a.mp3.bak", 8, false));
    }

    /** The path is cut before the first occurrence of the segment; absent or leading segments give null. */
    @Test
    public void getParentPathEdges() {
        assertEquals("/data/user/0/com.sylatec/", StorageUtil.getParentPath("/data/user/0/com.sylatec/cache", "cache"));
        // The segment is found as plain text, not as a path part: the first "c" is inside "ac", at
        // index 2, so the cut leaves "/a".
        assertEquals("/a", StorageUtil.getParentPath("/ac/b/c", "c"));
        assertNull(StorageUtil.getParentPath("/a/b", "cache"));
        // A segment at index 0 leaves nothing before it, so null comes back rather than an empty
        // string.
        assertNull(StorageUtil.getParentPath("cache/x", "cache"));
        // An empty segment is found at index 0 and so gives null like a leading one.
        assertNull(StorageUtil.getParentPath("/a/b", ""));
    }

    /** A whole tree goes, with ancestors it leaves empty, and nothing else; null and missing files give false. */
    @Test
    public void deleteRecursivelyRemovesTree() throws Exception {
        File root = Files.createTempDirectory("sd").toFile();
        // keep.txt lies outside the deleted tree and must survive it.
        File keep = AppHost.file(root, "keep.txt", 3);
        File tree = new File(root, "only/tree");
        for (String p : new String[]{"sub1/a.txt", "sub1/deeper/b.txt", "sub2/c.txt", "d.txt"}) {
            AppHost.file(tree, p, 10);
        }
        // sub3 is an empty folder, so deletion must remove empty folders too, not only files.
        new File(tree, "sub3").mkdirs();

        boolean deleted = StorageUtil.deleteRecursively(tree);
        assertFalse(tree.exists());
        assertTrue(deleted);
        // "only" holds nothing but the tree, so it is left empty and removed with it; root still
        // holds keep.txt and stays.
        assertFalse(new File(root, "only").exists());
        assertTrue(keep.exists());

        assertFalse(StorageUtil.deleteRecursively(null));
        assertFalse(StorageUtil.deleteRecursively(new File(root, "missing")));
        // A plain file can be passed too and counts as a whole tree of one.
        assertTrue(StorageUtil.deleteRecursively(keep));
        assertFalse(keep.exists());
    }
}
