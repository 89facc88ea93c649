/*
 * Configures Glide through an annotation-based app module that turns off manifest module parsing
 * and caps the in-memory resource cache at a fixed byte size.
 */
package com.sylatec;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class CustomGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, handed to LruResourceCache.
        int bytes = 10 * 1024 * 1024;
        builder.setMemoryCache(new LruResourceCache(bytes));
    }
}
