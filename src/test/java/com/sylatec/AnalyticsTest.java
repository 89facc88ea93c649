package com.sylatec;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Job 18: the start's report and record calls reach the analytics stand-in, which only logs them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void startSendsItsEvents() throws Exception {
        AppHost.startToFunctionList();
        List<String> events = ShadowLog.getLogsForTag("MobclickAgent").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        for (String event : new String[]{"onEvent splash_create {}", "onEvent ad_exposure {type=1}", "onEvent launch {}",
                "onEvent scan_finished {scan_type=0}", "onEvent clean_done {scan_type=0}"}) {
            assertTrue(event + " in " + events, events.contains(event));
        }
    }
}
