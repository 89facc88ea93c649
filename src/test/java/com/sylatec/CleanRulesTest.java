/*
 * Builds small file trees under a fresh storage root and calls ScanTask's path-spec, wildcard and
 * exclusion scanners directly, checking both the returned byte total and which files reach the
 * group's secondary items. paths strips the prefix and sorts, so the checks do not depend on scan
 * order.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.scan.model.ScanGroup;

/** The rules the scans of jobs 7-10 rest on: path patterns and exclusions. */
@RunWith(RobolectricTestRunner.class)
public class CleanRulesTest {
    private File root;
    private String prefix;
    private StorageCleanService.ScanTask task;
    private ScanGroup group;

    @Before
    public void setUp() throws Exception {
        root = AppHost.storageRoot();
        // The trailing slash lets specs be given relative to the root, and lets paths cut this
        // prefix to get root-relative names.
        prefix = root.getPath() + "/";
        // No scan is started; the tests call the task's scanners directly.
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
        // 10 + 20 = 30: f1 and f2 lie under cache folders, f3 does not, and the zero-length file
        // adds nothing.
        assertEquals(30, task.scanPathSpec(prefix, "w/*/cache", group, true, 4));
        assertEquals(Arrays.asList("w/a/cache/f1", "w/b/cache/sub/f2"), paths(group.getSecondaryItems()));
        // A starred folder before a file pattern.
        group = new ScanGroup("g", "g", null);
        AppHost.file(root, "p/a/img/x.jpg", 16);
        AppHost.file(root, "p/a/img/y.png", 32);
        AppHost.file(root, "p/b/img/z.jpg", 64);
        // 16 + 64 = 80: only the .jpg files count, and y.png is left out.
        assertEquals(80, task.scanPathSpec(prefix, "p/*/img/*.jpg", group, true, 4));
        assertEquals(Arrays.asList("p/a/img/x.jpg", "p/b/img/z.jpg"), paths(group.getSecondaryItems()));
        // A starred folder last in the parent path, with no slash after it.
        assertEquals(16, task.scanWildcardFiles(prefix + "p/a/*", "*.jpg", group, true, 4));
        // A missing path finds nothing.
        assertEquals(0, task.scanPathSpec(prefix, "missing/dir", group, true, 4));
    }

    @Test
    public void exclusionsSkipWholeMatchingPathsAndTheirSubtrees() throws Exception {
        AppHost.file(root, "cache/a.bin", 1);
        AppHost.file(root, "cache/webview2/v.bin", 4);
        AppHost.file(root, "cache/x.bak", 8);
        AppHost.file(root, "cache/sub/y.bak", 16);
        AppHost.file(root, "cache/sub/z.bin", 32);
        // One exclusion is a plain path and the other a file pattern; both are absolute, built
        // from prefix.
        List<String> excluded = Arrays.asList(prefix + "cache/webview", prefix + "cache/*.bak");
        // 1 + 4 + 32 = 37: x.bak and sub/y.bak are excluded by the pattern even in a subfolder,
        // while webview2/v.bin is kept because cache/webview matches only whole path names.
        assertEquals(37, task.scanPathWithExcludes(prefix + "cache", excluded, group, true, 4));
        assertEquals(Arrays.asList("cache/a.bin", "cache/sub/z.bin", "cache/webview2/v.bin"), paths(group.getSecondaryItems()));
        // A folder that does not exist gives 0.
        assertEquals(0, task.scanPathWithExcludes(prefix + "nocache", excluded, group, true, 4));
    }

    /** The items' paths relative to the root, sorted. */
    private List<String> paths(List<ScanGroup.FileItem> items) {
        List<String> out = new ArrayList<>();
        for (ScanGroup.FileItem item : items) {
            // Every path here lies under root, so each starts with prefix.
            out.add(item.path.substring(prefix.length()));
        }
        Collections.sort(out);
        return out;
    }
}
