/*
 * Runs a full app start, pauses the activity so the analytics SDK writes its buffered events, then
 * polls the SDK's SQLite store until the expected event ids appear. storedEvents opens the store
 * read-only on every call, so each poll sees whatever has been written so far.
 */
package com.sylatec;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start's reported actions reach the Umeng common SDK, which stores each event in its
 * local event store (databases/ua.db, table __et, the event id in column __e).
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its context, threads and event cache in static fields that outlive a test; this
// configuration gets the test a sandbox of its own, where the SDK starts with this test's app.
@Config(instrumentedPackages = "com.umeng.")
public class AnalyticsTest {

    @Test
    public void startRecordsItsEvents() throws Exception {
        FunctionActivity activity = AppHost.startToFunctionList();
        // The SDK holds events in memory and stores them when the app's activity pauses (the user leaves).
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Without values: splash_create, launch; with values: ad_exposure {type}, scan_finished and clean_done {scan_type}.
        List<String> expected = Arrays.asList("splash_create", "launch", "ad_exposure", "scan_finished", "clean_done");
        // The inner five-second deadline ends the wait without failing, so a missing event is
        // reported below together with the full stored list, not as a bare timeout from runUntil's
        // ten-second limit.
        long end = System.currentTimeMillis() + 5_000;
        AppHost.runUntil(() -> storedEvents().containsAll(expected) || System.currentTimeMillis() > end, 10_000);
        List<String> events = storedEvents();
        for (String event : expected) {
            assertTrue(event + " in " + events, events.contains(event));
        }
    }

    private static List<String> storedEvents() {
        List<String> events = new ArrayList<>();
        File store = AppHost.app().getDatabasePath("ua.db");
        // The file does not exist until the SDK first writes; returning an empty list lets polling
        // go on.
        if (!store.exists()) {
            return events;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // One row per stored event; duplicates are kept, and only membership is checked.
        try (Cursor c = db.rawQuery("SELECT __e FROM __et", null)) {
            while (c.moveToNext()) {
                events.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return events;
    }
}
