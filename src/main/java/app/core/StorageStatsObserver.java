/*
 * Receives per-package storage stats and writes them into an AppScanGroup: code sizes to the
 * cleaned size, data sizes to the junk size and cache sizes to the residual size, each summing
 * internal and external parts. Writes run under the ScanTask's monitor, and each callback counts
 * the latch down once so a waiting scan can resume.
 */
package app.core;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.sylatec.StorageCleanService;

import java.util.concurrent.CountDownLatch;

import app.scan.model.AppScanGroup;

public class StorageStatsObserver extends IPackageStatsObserver.Stub {
    public final AppScanGroup sizeSink;
    public final StorageCleanService.ScanTask lock;
    public final CountDownLatch latch;

    public StorageStatsObserver(StorageCleanService.ScanTask scanTask, AppScanGroup group, CountDownLatch countDownLatch) {
        lock = scanTask;
        sizeSink = group;
        latch = countDownLatch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
        synchronized (lock) {
            sizeSink.setCleanedSize(packageStats.codeSize + packageStats.externalCodeSize);
            sizeSink.setJunkSize(packageStats.dataSize + packageStats.externalDataSize);
            sizeSink.setResidualSize(packageStats.cacheSize + packageStats.externalCacheSize);
            latch.countDown();
        }
    }
}
