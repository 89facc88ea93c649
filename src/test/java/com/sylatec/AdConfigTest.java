/*
 * Each case saves a config string with an AppUtils save method and reads it straight back with the
 * matching reader in the same context. The readers differ in what they give for bad input: a
 * fallback ad, a placeholder or null.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BiConsumer;
import java.util.function.Function;

import app.adconfig.AdConfigParser;
import app.scan.model.AdInfo;
import app.util.AdChooser;
import app.util.AppUtils;

/** The rules jobs 1, 5, 6, 16 and 17 rest on: how saved ad configs are read. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * Well formed, with weight 30; every reader returns it as type 1 with ids app and ad.
     */
    private static final String VALID = "{\"type\":1,\"appid\":\"app\",\"adid\":\"ad\",\"percent\":30}";
    private static final String ZERO = "{\"type\":1,\"appid\":\"app\",\"adid\":\"ad\",\"percent\":0}";
    /**
     * NO_PERCENT and NO_ADID each drop one key, to show whether a reader treats a missing weight
     * and a missing ad id alike.
     */
    private static final String NO_PERCENT = "{\"type\":1,\"appid\":\"app\",\"adid\":\"ad\"}";
    private static final String NO_ADID = "{\"type\":1,\"appid\":\"app\",\"percent\":30}";

    private final Context context = AppHost.app();

    private static void assertAd(int type, String appId, String adId, AdInfo ad) {
        // Compares the three fields as one joined string, so a failure message shows all of them
        // at once.
        assertEquals(type + " " + appId + " " + adId, ad.type + " " + ad.appId + " " + ad.adId);
    }

    /** Anything unusable in the saved splash list gives the type 1 fallback; a start never fails on it. */
    @Test
    public void pickAdFallsBackToTypeOne() {
        // Splash configs are saved as arrays of entries, so text that is not JSON and one-entry
        // arrays whose entry lacks a key are all unusable.
        String[] unusable = {"not json", "[" + NO_PERCENT + "]", "[" + NO_ADID + "]"};
        for (String config : unusable) {
            AppUtils.saveSplashAd(context, config);
            assertAd(1, "YOUR_APP_ID", "YOUR_AD_ID", AdChooser.pickAd(context));
        }
    }

    /** Empty-file and empty-folder configs: bad text gives a type 2 placeholder; no weight or missing keys, no ad. */
    @Test
    public void scanInspireConfigs() {
        check(AppUtils::saveEmptyFileInspireAd, AdConfigParser::parseEmptyFileAdConfig);
        check(AppUtils::saveEmptyFolderInspireAd, AdConfigParser::parseEmptyFolderAdConfig);
    }

    private void check(BiConsumer<Context, String> save, Function<Context, AdInfo> parse) {
        save.accept(context, "");
        assertAd(2, "APP_ID_PLACEHOLDER", "AD_ID_PLACEHOLDER", parse.apply(context));
        for (String config : new String[]{ZERO, NO_ADID}) {
            save.accept(context, config);
            assertNull(config, parse.apply(context));
        }
        // Saved after the failing cases, so this also checks that a later save replaces an earlier
        // one.
        save.accept(context, VALID);
        assertAd(1, "app", "ad", parse.apply(context));
    }

    /** The list config: only a zero weight means no ad; bad text and missing keys give the default placeholder. */
    @Test
    public void listInspireConfig() {
        // Unlike the scan readers, a missing weight or ad id gives the placeholder with the
        // default ad id, not null.
        for (String config : new String[]{"", NO_PERCENT, NO_ADID}) {
            AppUtils.saveListInspireAd(context, config);
            assertAd(2, "APP_ID_PLACEHOLDER", "DEFAULT_AD_ID_PLACEHOLDER", AdConfigParser.parseDefaultAdConfig(context));
        }
        AppUtils.saveListInspireAd(context, ZERO);
        assertNull(AdConfigParser.parseDefaultAdConfig(context));
        AppUtils.saveListInspireAd(context, VALID);
        assertAd(1, "app", "ad", AdConfigParser.parseDefaultAdConfig(context));
    }
}
