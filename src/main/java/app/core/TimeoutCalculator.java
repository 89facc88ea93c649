/*
 * Maps a file count, a file size in bytes and a storage size in bytes to fixed delay steps. Each
 * method returns the step for the first threshold the input passes.
 */
package app.core;

public class TimeoutCalculator {

    public static long getDelayByCount(int fileCount) {
        // The thresholds are strict: exactly 30000 files falls to the next step and gives 8000,
        // while 12000 files gives 5000.
        if (fileCount > 3_0000) {
            return 10000;
        } else if (fileCount > 2_0000) {
            return 8000;
        } else if (fileCount > 1_5000) {
            return 6000;
        } else if (fileCount > 1_0000) {
            return 5000;
        } else if (fileCount > 5000) {
            return 4000;
        } else {
            return 3000;
        }
    }


    public static long getDelayBySize(long fileSize) {
        // The byte bands end below 100 KiB, 1 MiB, 10 MiB, 100 MiB and 1 GiB. For example, 512000
        // bytes is under 1 MiB and gives 300, and 1 GiB or more gives 1500.
        if (fileSize < 1024 * 100) {
            return 100;
        } else if (fileSize < 1024 * 1024) {
            return 300;
        } else if (fileSize < 10 * 1024 * 1024) {
            return 500;
        } else if (fileSize < 100 * 1024 * 1024) {
            return 700;
        } else if (fileSize < 1024 * 1024 * 1024) {
            return 1000;
        } else {
            return 1500;
        }
    }


    public static long getDelayByStorage(long storageSize) {
        // The long literals keep 5 GiB from overflowing int arithmetic; exactly 1 GiB is not
        // greater than the last bound and gives 3000.
        if (storageSize > 5 * 1024L * 1024L * 1024L) {
            return 9000;
        } else if (storageSize > 2 * 1024L * 1024L * 1024L) {
            return 6000;
        } else if (storageSize > 1024L * 1024L * 1024L) {
            return 4000;
        } else {
            return 3000;
        }
    }

}
