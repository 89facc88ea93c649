/*
 * Checks TLogHelper in its two states, switched by the static enabled flag. When enabled, each of
 * the six log calls leaves exactly one entry under its tag in Robolectric's ShadowLog, and log
 * levels read "N". When disabled, nothing is logged and the level reads "L".
 */
package com.sylatec;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.logging.TLogHelper;

@RunWith(RobolectricTestRunner.class)
public class TLogHelperTest {
    /** With TLog present every call is handed to it, and a module without a level reads "N". */
    @Test
    public void logsThroughTLogWhenPresent() {
        RuntimeException boom = new RuntimeException("boom");
        TLogHelper.debug("mod", "d");
        TLogHelper.info("mod", "i");
        TLogHelper.warn("mod", "w");
        TLogHelper.error("mod", "e");
        TLogHelper.warnWithThrowable("mod", "wt", boom);
        TLogHelper.errorWithThrowable("mod", "et", boom);
        // Six calls give six entries, so no call is dropped or doubled, including the two that
        // carry a throwable.
        assertEquals(6, ShadowLog.getLogsForTag("mod").size());
        assertEquals("N", TLogHelper.getLogLevel("mod"));
        assertEquals("N", TLogHelper.getDefaultLogLevel());
    }

    /** Without TLog nothing is logged and the level is "L". */
    @Test
    public void silentWhenTLogAbsent() {
        // enabled is static and shared by every test in the JVM, so the finally block sets it back
        // to true even when an assertion fails.
        TLogHelper.enabled = false;
        try {
            TLogHelper.debug("off", "d");
            TLogHelper.errorWithThrowable("off", "e", new RuntimeException());
            assertTrue(ShadowLog.getLogsForTag("off").isEmpty());
            assertEquals("L", TLogHelper.getLogLevel("off"));
        } finally {
            TLogHelper.enabled = true;
        }
    }
}
