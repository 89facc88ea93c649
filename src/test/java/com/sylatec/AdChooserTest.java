package com.sylatec;

import static org.junit.Assert.*;

import org.junit.Test;

import app.util.AdChooser;

public class AdChooserTest {
    /** Job 19: a zero weight is never picked, so {0, 5} always gives 1. */
    @Test
    public void zeroWeightIsNeverPicked() {
        for (int i = 0; i < 50; i++) {
            assertEquals(1, AdChooser.pickWeightedIndex(new Integer[]{0, 5}));
            assertEquals(0, AdChooser.pickWeightedIndex(new Integer[]{4, 0}));
        }
    }

    /** {1, 3} reaches both indexes (the chance of missing one in 400 draws is below 1e-49); no weight to share throws. */
    @Test
    public void everyWeightedIndexIsReachableAndEmptyWeightsThrow() {
        int[] hits = new int[2];
        for (int i = 0; i < 400; i++) {
            hits[AdChooser.pickWeightedIndex(new Integer[]{1, 3})]++;
        }
        assertTrue(hits[0] > 0 && hits[1] > hits[0]);
        assertThrows(IllegalArgumentException.class, () -> AdChooser.pickWeightedIndex(new Integer[]{0, 0}));
        assertThrows(IllegalArgumentException.class, () -> AdChooser.pickWeightedIndex(new Integer[0]));
        assertThrows(NullPointerException.class, () -> AdChooser.pickWeightedIndex(new Integer[]{1, null}));
    }
}
