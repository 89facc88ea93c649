/*
 * Checks ChannelUtil.getChannel against the app's own manifest and, through a context that reports
 * another package name, against other packages.
 */
package com.sylatec;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.channel.ChannelUtil;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
    /** The channel is the manifest's UMENG_CHANNEL meta-data. */
    @Test
    public void channelComesFromManifest() {
        assertEquals("official", ChannelUtil.getChannel(AppHost.app()));
    }

    /** No meta-data, or a package the system does not know, gives null. */
    @Test
    public void noChannelGivesNull() {
        AppHost.install("com.example.plain", "Plain");
        // An installed package without the meta-data gives null.
        assertNull(ChannelUtil.getChannel(as("com.example.plain")));
        // A package that was never installed gives null as well, rather than an exception.
        assertNull(ChannelUtil.getChannel(as("com.example.missing")));
    }

    private static Context as(String pkg) {
        // Only getPackageName is overridden; the package manager is still the app's, so lookups
        // reach the shadow where install registered packages.
        return new ContextWrapper(AppHost.app()) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        };
    }
}
