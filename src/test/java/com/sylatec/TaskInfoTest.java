/*
 * Checks TaskInfoImpl.TaskInfoBuilder as a plain JUnit test: the field values of a task built with
 * no setters, then chained setters on the same builder. It also checks that every build returns a
 * new object and that later setter calls leave objects built earlier unchanged.
 */
package com.sylatec;

import static org.junit.Assert.*;

import org.junit.Test;

import config.model.TaskInfoImpl;

public class TaskInfoTest {
    /** The builder's defaults (paused, completed, visible, not cancelled or retryable) and its setters. */
    @Test
    public void builderDefaultsAndSetters() {
        TaskInfoImpl.TaskInfoBuilder builder = new TaskInfoImpl.TaskInfoBuilder();
        TaskInfoImpl plain = builder.build();
        assertTrue(plain.isPaused());
        assertTrue(plain.isCompleted());
        assertTrue(plain.isVisible());
        assertFalse(plain.isCancelled());
        assertFalse(plain.isRetryable());
        assertNull(plain.getTitle());
        assertNull(plain.getUrl());
        assertEquals(0, plain.getSize());

        // The same builder that made plain is reused here, so its state carries over between
        // builds.
        TaskInfoImpl set = builder.setTitle("t").setCompleted(false).setRetryable(true)
                .setPaused(false).setMimeType("video/mp4").build();
        // A second build gives a distinct object even with unchanged builder state.
        assertNotSame(set, builder.build());
        assertEquals("t", set.getTitle());
        assertFalse(set.isCompleted());
        assertTrue(set.isRetryable());
        assertFalse(set.isPaused());
        assertEquals("video/mp4", set.getMimeType());
        assertTrue(plain.isPaused()); // an earlier snapshot is not changed
    }
}
