/*
 * Checks the three delay tables of TimeoutCalculator at each boundary and just past it. Every pair
 * of arrays is index-aligned: the input at index i must give the delay at index i, and the
 * assertion message names the input that failed.
 */
package com.sylatec;

import static org.junit.Assert.*;

import org.junit.Test;

import app.core.TimeoutCalculator;

public class TimeoutCalculatorTest {
    /** More files wait longer; each threshold is exclusive. */
    @Test
    public void delayByCountThresholds() {
        // Each limit belongs to the lower step: 5000 still gives 3000 and 5001 gives 4000; a
        // negative count falls in the lowest step, 3000.
        int[] counts = {-1, 0, 5000, 5001, 10000, 10001, 15000, 15001, 20000, 20001, 30000, 30001};
        long[] delays = {3000, 3000, 3000, 4000, 4000, 5000, 5000, 6000, 6000, 8000, 8000, 10000};
        for (int i = 0; i < counts.length; i++) {
            assertEquals("count " + counts[i], delays[i], TimeoutCalculator.getDelayByCount(counts[i]));
        }
    }

    /** Size steps at 100 KB, 1, 10, 100 MB and 1 GB (upper bounds exclusive); storage steps above 1, 2 and 5 GB. */
    @Test
    public void delayBySizeAndStorageThresholds() {
        long k = 1024, m = k * k, g = m * k;
        // 100k - 1 gives 100 and 100k gives 300; 10 MB gives 700 and 100 MB gives 1000, so those
        // two sizes also start new steps.
        long[] sizes = {0, 100 * k - 1, 100 * k, m - 1, m, 10 * m, 100 * m, g - 1, g, 10 * g};
        long[] bySize = {100, 100, 300, 300, 500, 700, 1000, 1000, 1500, 1500};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals("size " + sizes[i], bySize[i], TimeoutCalculator.getDelayBySize(sizes[i]));
        }
        // Exactly 1 GB still gives 3000 and one byte more gives 4000; 64 GB shows there is no step
        // above 9000.
        long[] storage = {0, g, g + 1, 2 * g, 2 * g + 1, 5 * g, 5 * g + 1, 64 * g};
        long[] byStorage = {3000, 3000, 4000, 4000, 6000, 6000, 9000, 9000};
        for (int i = 0; i < storage.length; i++) {
            assertEquals("storage " + storage[i], byStorage[i], TimeoutCalculator.getDelayByStorage(storage[i]));
        }
    }
}
