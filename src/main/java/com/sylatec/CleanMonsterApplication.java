/*
 * Sets up process-wide services once, when the app process starts. It creates the database access
 * holder that other code reaches through getDaoHolder(). It configures the Umeng analytics and
 * push SDK with a custom message handler and registration callback. It then initializes the ad SDK
 * through TTAdHelper.
 */
package com.sylatec;

import android.app.Application;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import app.core.CustomMessageHandler;
import app.core.PushRegisterCallback;
import app.ad.TTAdHelper;
import app.cleanup.db.CleanDaoHolder;

public class CleanMonsterApplication extends Application {
    /**
     * Returns a fixed build number written into the code, not one read from the installed package.
     */
    public static int getVersionCode() {
        return 10401231;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // Created first so that anything later in startup can already reach the DAO holder through
        // getDaoHolder().
        daoHolder = new CleanDaoHolder(this);

        Log.d("CleanMonsterApplication", "UMConfigure init");
        // Umeng is initialized before the page collection mode and the push agent below are
        // configured.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setMessageHandler(new CustomMessageHandler(this));

        // The message handler is attached before registration starts.
        mPushAgent.register(new PushRegisterCallback(this));

        TTAdHelper.ensureInit(this);
        TTAdHelper.getAdManager().requestPermissionIfNecessary(this);
    }

    public CleanDaoHolder daoHolder;

    public CleanDaoHolder getDaoHolder() {
        return daoHolder;
    }
}
