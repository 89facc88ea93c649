package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.scan.model.ScanGroup;

/** The rules the scans of jobs 5-11 rest on: path patterns, exclusions, empty and large files, ScanGroup. */
@RunWith(RobolectricTestRunner.class)
public class CleanRulesTest {
    private File root;
    private String prefix;
    private StorageCleanService.ScanTask task;
    private ScanGroup group;

    @Before
    public void setUp() throws Exception {
        root = AppHost.storageRoot();
        prefix = root.getPath() + "/";
        task = new StorageCleanService.ScanTask(AppHost.app(), null);
        group = new ScanGroup("g", "g", null);
    }

    @Test
    public void pathSpecsExpandStarsAndFilePatterns() throws Exception {
        // '*' as a folder name: every folder there, each spec folder scanned whole; zero-length files left out.
        AppHost.file(root, "w/a/cache/f1", 10);
        AppHost.file(root, "w/b/cache/sub/f2", 20);
        AppHost.file(root, "w/b/other/f3", 40);
        AppHost.file(root, "w/c/cache/zero", 0);
        assertEquals(30, task.scanPathSpec(prefix, "w/*/cache", group, true, 4));
        assertEquals(Arrays.asList("w/a/cache/f1", "w/b/cache/sub/f2"), paths(group.getSecondaryItems()));
        // '*.ext' in one folder only: at least one character before the dot, no subfolders, no empty files.
        group = new ScanGroup("g", "g", null);
        AppHost.file(root, "logs/a.log", 1);
        AppHost.file(root, "logs/.log", 2);
        AppHost.file(root, "logs/b.txt", 4);
        AppHost.file(root, "logs/sub/c.log", 8);
        AppHost.file(root, "logs/z.log", 0);
        assertEquals(1, task.scanPathSpec(prefix, "logs/*.log", group, false, 4));
        assertEquals(Arrays.asList("logs/a.log"), paths(group.getItems()));
        assertEquals(1, group.getTotalSize());
        assertEquals(0, group.getSecondarySize());
        // A starred folder before a file pattern.
        group = new ScanGroup("g", "g", null);
        AppHost.file(root, "p/a/img/x.jpg", 16);
        AppHost.file(root, "p/a/img/y.png", 32);
        AppHost.file(root, "p/b/img/z.jpg", 64);
        assertEquals(80, task.scanPathSpec(prefix, "p/*/img/*.jpg", group, true, 4));
        assertEquals(Arrays.asList("p/a/img/x.jpg", "p/b/img/z.jpg"), paths(group.getSecondaryItems()));
        // '#.ext' at the root only; a missing path finds nothing.
        group = new ScanGroup("g", "g", null);
        AppHost.file(root, "r.apk", 128);
        AppHost.file(root, "Download/s.apk", 256);
        assertEquals(128, task.scanPathSpec(prefix, "#.apk", group, true, 4));
        assertEquals(0, task.scanPathSpec(prefix, "missing/dir", group, true, 4));
        assertEquals(Arrays.asList("r.apk"), paths(group.getSecondaryItems()));
    }

    @Test
    public void exclusionsSkipWholeMatchingPathsAndTheirSubtrees() throws Exception {
        AppHost.file(root, "cache/a.bin", 1);
        AppHost.file(root, "cache/webview/w.bin", 2);
        AppHost.file(root, "cache/webview2/v.bin", 4);
        AppHost.file(root, "cache/x.bak", 8);
        AppHost.file(root, "cache/sub/y.bak", 16);
        AppHost.file(root, "cache/sub/z.bin", 32);
        List<String> excluded = Arrays.asList(prefix + "cache/webview", prefix + "cache/*.bak");
        assertEquals(37, task.scanPathWithExcludes(prefix + "cache", excluded, group, true, 4));
        assertEquals(Arrays.asList("cache/a.bin", "cache/sub/z.bin", "cache/webview2/v.bin"), paths(group.getSecondaryItems()));
        assertEquals(0, task.scanPathWithExcludes(prefix + "nocache", excluded, group, true, 4));
    }

    @Test
    public void emptyFilesAndEmptyFolders() throws Exception {
        AppHost.file(root, "e/a.txt", 0);
        AppHost.file(root, "e/deep/b", 0);
        AppHost.file(root, "e/.nomedia", 0);
        AppHost.file(root, "e/full.txt", 1);
        task.scanEmptyFiles(prefix + "e", group);
        assertEquals(Arrays.asList("e/a.txt", "e/deep/b"), paths(group.getSecondaryItems()));
        assertTrue(group.getItems().isEmpty());

        // Only leaf folders: a folder that holds just an empty folder is not itself listed.
        group = new ScanGroup("g", "g", null);
        assertTrue(new File(root, "f/holder/leaf").mkdirs());
        assertTrue(new File(root, "f/empty").mkdirs());
        AppHost.file(root, "f/withfile/x", 1);
        task.scanEmptyFolders(prefix + "f", group);
        assertEquals(Arrays.asList("f/empty", "f/holder/leaf"), paths(group.getSecondaryItems()));
        group = new ScanGroup("g", "g", null);
        task.scanEmptyFolders(prefix + "f/empty", group);
        assertEquals(Arrays.asList("f/empty"), paths(group.getSecondaryItems()));
    }

    @Test
    public void largeFilesFromExactlyTenMiB() throws Exception {
        long tenMiB = 10L << 20;
        sparse("l/exact", tenMiB);
        sparse("l/below", tenMiB - 1);
        sparse("l/deep/more", tenMiB + 1);
        task.scanLargeFiles(prefix + "l", group);
        assertEquals(Arrays.asList("l/deep/more", "l/exact"), paths(group.getItems()));
        assertEquals(2 * tenMiB + 1, group.getTotalSize());
        assertTrue(group.getSecondaryItems().isEmpty());
    }

    @Test
    public void frozenGroupKeepsItsItemsAndSizes() {
        group.addItem(new ScanGroup.FileItem("/s/a", 5, 0, false, 0));
        group.addSecondaryItem(new ScanGroup.FileItem("/s/b", 7, 0, true, 0));
        group.setFrozen(true);
        group.addItem(new ScanGroup.FileItem("/s/c", 11, 0, false, 0));
        group.addSecondaryItem(new ScanGroup.FileItem("/s/d", 13, 0, true, 0));
        assertEquals(5, group.getTotalSize());
        assertEquals(7, group.getSecondarySize());
        assertEquals(1, group.getItems().size());
        assertEquals(1, group.getSecondaryItems().size());
    }

    private void sparse(String path, long size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
    }

    /** The items' paths relative to the root, sorted. */
    private List<String> paths(List<ScanGroup.FileItem> items) {
        List<String> out = new ArrayList<>();
        for (ScanGroup.FileItem item : items) {
            out.add(item.path.substring(prefix.length()));
        }
        Collections.sort(out);
        return out;
    }
}
