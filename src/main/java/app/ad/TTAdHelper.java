/*
 * Wraps TTAdSdk start-up behind a static flag so the SDK is initialised at most once per process
 * through init, after which getAdManager hands out the SDK's ad manager. buildConfig supplies the
 * configuration that init passes to TTAdSdk.init. Because of this, init (or ensureInit) has to run
 * before any getAdManager call, or that call throws.
 */
package app.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.util.AppUtils;

/**
 * @Description: toutiao ad 帮助类
 */
public class TTAdHelper {

    /**
     * Set by init only after TTAdSdk.init returns; getAdManager checks it before touching the SDK.
     */
    public static boolean initialized;

    public static TTAdManager getAdManager() {
        if (!initialized)
            throw new RuntimeException("TTAdSdk is not init, please check.");
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!initialized) {
            TTAdSdk.init(context,buildConfig(context));
            initialized = true;
        }
    }

    public static void ensureInit(Context context) {
        init(context);
    }

    /**
     * The app name is read as a string resource through AppUtils.getAppNameRes, so the context
     * must be able to resolve that resource id.
     */
    public static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder().appId("YOUR_TT_APP_ID")
                .useTextureView(false)
                .appName(context.getString(AppUtils.getAppNameRes(context)))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

}
