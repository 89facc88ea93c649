/*
 * Samples AdChooser.pickWeightedIndex many times to check that the weights set how often each
 * index comes back, and that weight arrays it cannot use are rejected.
 */
package com.sylatec;

import static org.junit.Assert.*;

import org.junit.Test;

import app.util.AdChooser;

public class AdChooserTest {
    /**
     * {1, 0, 3} reaches index 0 and, more often, 2 (the chance of missing one in 400 draws
     * is below 1e-49), never the zero weight; no weight to share throws.
     */
    @Test
    public void weightedIndexesAreReachableZeroNeverAndEmptyWeightsThrow() {
        int[] hits = new int[3];
        for (int i = 0; i < 400; i++) {
            hits[AdChooser.pickWeightedIndex(new Integer[]{1, 0, 3})]++;
        }
        // With a total weight of 4 over 400 draws, index 0 expects about 100 hits and index 2
        // about 300.
        assertTrue(hits[0] > 0 && hits[1] == 0 && hits[2] > hits[0]);
        assertThrows(IllegalArgumentException.class, () -> AdChooser.pickWeightedIndex(new Integer[]{0, 0}));
        assertThrows(IllegalArgumentException.class, () -> AdChooser.pickWeightedIndex(new Integer[0]));
        // A null weight fails with NullPointerException, not IllegalArgumentException, as unboxing
        // a null Integer does.
        assertThrows(NullPointerException.class, () -> AdChooser.pickWeightedIndex(new Integer[]{1, null}));
    }
}
