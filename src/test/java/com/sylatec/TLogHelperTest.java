package com.sylatec;

import static org.junit.Assert.*;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.logging.TLogHelper;

@RunWith(RobolectricTestRunner.class)
public class TLogHelperTest {
    /** Job 19: with TLog present every call logs under the module's tag at its level. */
    @Test
    public void logsThroughTLogWhenPresent() {
        RuntimeException boom = new RuntimeException("boom");
        TLogHelper.debug("mod", "d");
        TLogHelper.info("mod", "i");
        TLogHelper.warn("mod", "w");
        TLogHelper.error("mod", "e");
        TLogHelper.warnWithThrowable("mod", "wt", boom);
        TLogHelper.errorWithThrowable("mod", "et", boom);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mod");
        int[] types = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.WARN, Log.ERROR};
        String[] msgs = {"d", "i", "w", "e", "wt", "et"};
        assertEquals(6, logs.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(types[i], logs.get(i).type);
            assertEquals(msgs[i], logs.get(i).msg);
        }
        assertSame(boom, logs.get(4).throwable);
        assertSame(boom, logs.get(5).throwable);
        assertEquals("N", TLogHelper.getLogLevel("mod"));
        assertEquals("N", TLogHelper.getDefaultLogLevel());
    }

    /** Without TLog nothing is logged and the level is "L". */
    @Test
    public void silentWhenTLogAbsent() {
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
