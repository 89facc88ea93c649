/*
 * Entry screen that shows a splash ad and then moves on to FunctionActivity. AdChooser.pickAd
 * decides the path: type 1 uses the SplashAD SDK with this activity as its listener, after a
 * runtime permission check on Android 6.0 and later; type 2 loads through TTAdNative into a
 * SplashLoadListener, with a two-second WeakHandler message that moves on if no ad has been
 * presented. For type 1 the resumed flag makes leaving wait for the foreground, so a dismissal
 * while paused completes on the next resume.
 */
package com.sylatec;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.message.PushAgent;

import app.scan.model.AdInfo;
import app.util.AdChooser;
import app.util.AppUtils;
import app.util.WeakHandler;
import app.ad.TTAdHelper;
import app.core.SplashJumpTask;
import app.core.SplashLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏广告的入口Activity
 */
public class SplashActivity extends Activity implements SplashADListener, WeakHandler.MessageListener {

    public ViewGroup splashContainer;

    public static ViewGroup getSplashContainer(SplashActivity activity) {
        return activity.splashContainer;
    }

    /**
     * Set by onResume and cleared by onPause; onSplashDone also sets it while paused to mark a
     * finished ad awaiting the next resume.
     */
    public boolean resumed = false;
    public boolean needDemoList = true; // 开屏结束后是否进入功能页

    public static boolean getNeedDemoList(SplashActivity activity) {
        return activity.needDemoList;
    }

    public TextView skipText;

    public ImageView splashHolder;

    public SplashAD splashAd;
    /**
     * Main-thread handler for the no-ad delay; its callbacks are removed in onDestroy.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 无广告时开屏最少持续的时间（单位ms）
     */
    public int minSplashTimeWhenNoAD = 2000;
    /**
     * 记录拉取广告的时间
     */
    public long fetchSplashADTime = 0;

    /**
     * Chosen in onCreate and read again in onResume to pick the lifecycle branch.
     */
    public AdInfo adConfig;

    /**
     * Set through setAdPresented; while false, message 1 on jumpHandler moves on to
     * FunctionActivity.
     */
    public boolean adPresented;

    public static boolean setAdPresented(SplashActivity activity, boolean adPresented) {
        activity.adPresented = adPresented;
        return adPresented;
    }

    /**
     * Delivers its messages to onMessage.
     */
    public final WeakHandler jumpHandler = new WeakHandler(this);

    public static WeakHandler getJumpHandler(SplashActivity activity) {
        return activity.jumpHandler;
    }

    public TTAdNative ttAdNative;

    /**
     * Set in onStop; for type 2, coming back after being stopped goes straight to
     * FunctionActivity.
     */
    public boolean stopped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        splashContainer = this.findViewById(R.id.splash_container);
        skipText = this.findViewById(R.id.skip_view);
        splashHolder = this.findViewById(R.id.splash_holder);

        // The logo is hidden unless the intent asks for it, while the jump to FunctionActivity
        // happens unless the intent turns it off.
        boolean needLogo = getIntent().getBooleanExtra("need_logo", false);
        this.needDemoList = getIntent().getBooleanExtra("need_start_demo_list", true);

        if (!needLogo) {
            this.findViewById(R.id.app_logo).setVisibility(View.GONE);
        }

        adConfig = AdChooser.pickAd(this);

        Log.d("SplashActivity", "adtype = " + adConfig.type);

        // With type 1, devices below Android 6.0 load at once, newer ones check permissions first;
        // other types besides 1 and 2 load no ad here.
        if (adConfig.type == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermissions();
            } else {
                // 系统版本低于6.0时直接加载开屏广告
                loadSplashAd(this, splashContainer, skipText, adConfig.appId, adConfig.adId, this, 0);
            }
        } else if (adConfig.type == 2) {
            skipText.setVisibility(View.GONE);
            splashHolder.setVisibility(View.GONE);

            ttAdNative = TTAdHelper.getAdManager().createAdNative(this);
            // 加载广告如果超过2秒还未展示就跳到主界面
            jumpHandler.sendEmptyMessageDelayed(1, 2000);
            loadCsjSplashAd(adConfig.adId);
        }

        // Runs whatever ad type was picked, including when no ad was loaded.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        AppUtils.recordSplashCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dismissal that arrived while paused left resumed true through onSplashDone; this
        // resume sees it and completes the jump, while a normal first resume only sets the flag.
        if (adConfig.type == 1) {
            if (resumed) {
                onSplashDone();
            }

            resumed = true;
        } else if (adConfig.type == 2) {
            if(stopped) {
                // Drops the pending timeout so goToFunction does not run twice.
                jumpHandler.removeCallbacksAndMessages(null);
                goToFunction();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onADDismissed() {
        Log.i("SplashActivity", "SplashADDismissed");
        // Leaves only if the activity is in the foreground; otherwise the next onResume finishes
        // the job.
        onSplashDone();
    }

    @Override
    public void onNoAD(final AdError error) {
        Log.i("SplashActivity", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        AppUtils.reportAdLoadFailed(this, 1);
        // Error code 2001 finishes without opening FunctionActivity; other failures wait out the
        // rest of minSplashTimeWhenNoAD.
        if (error.getErrorCode() == 2001) {
            this.finish();
        } else {
            // 从拉取广告开始算，开屏至少持续minSplashTimeWhenNoAD毫秒后再跳转
            long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
            // Example: a fetch started 500 ms ago gives a 1500 ms delay; after 2500 ms the delay
            // is 0.
            long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0
                    : minSplashTimeWhenNoAD - alreadyDelayMills;
            handler.postDelayed(new SplashJumpTask(SplashActivity.this), shouldDelayMills);
        }
    }

    @Override
    public void onADPresent() {
        Log.i("SplashActivity", "SplashADPresent");

        // Hides the placeholder image once the ad is on screen.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    /***
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("SplashActivity", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to whole seconds: 2400 ms shows 2, 2600 ms shows 3.
        skipText.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("SplashActivity", "SplashADExposure");
        AppUtils.reportAdExposure(this, 1);
    }

    @Override
    public void onADClicked() {
        // The SDK's extra map may be null, in which case an empty click URL is logged.
        Log.i("SplashActivity", "SplashADClicked clickUrl: " + (splashAd.getExt() != null ? splashAd.getExt().get("clickUrl") : ""));
        AppUtils.reportAdClick(this, 1);
    }

    /**
     * 开屏页拦截返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key stops Back from leaving the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Works as a two-step latch: in the foreground it finishes, opening FunctionActivity only if
     * needDemoList is set; otherwise it sets resumed so the next onResume calls it again.
     */
    public final void onSplashDone() {
        if (resumed) {
            if (needDemoList) {
                startActivity(new Intent(SplashActivity.this, FunctionActivity.class));
            }
            finish();
        } else {
            resumed = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void checkAndRequestPermissions() {
        // Collects only the permissions not yet granted, so an empty list means the ad can load at
        // once.
        List<String> lackedPermission = new ArrayList<String>();

        if (checkSelfPermission(permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            loadSplashAd(this, splashContainer, skipText, adConfig.appId, adConfig.adId, this, 0);
        } else {
            // 把没通过的权限全部请求一遍
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is matched in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Stops at the first denial; an empty array yields true.
     */
    public final boolean allPermissionsGranted(int[] grantResults) {
        boolean ret = true;
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    public final void loadSplashAd(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                              SplashADListener adListener, int fetchDelay) {
        // Start time for the minimum wait computed in onNoAD.
        fetchSplashADTime = System.currentTimeMillis();
        Map<String, String> extra = new HashMap<>();
        extra.put("tag_s1", "value_s1");
        extra.put("tag_s2", "value_s2");
        Log.i("SplashActivity", "appId = " + appId + " posId = " + posId);
        splashAd = new SplashAD(activity, container, skipContainer, appId, posId, adListener, fetchDelay, extra);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied permission or a different request code opens the app's settings page and closes
        // the splash.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            // 如果所需的权限都允许了
            loadSplashAd(this, splashContainer, skipText, adConfig.appId, adConfig.adId, this, 0);
        } else {
            showGoSettingDialog();
        }
    }

    private void showGoSettingDialog() {
        Toast.makeText(SplashActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                Toast.LENGTH_LONG).show();

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        this.finish();
    }

    /**
     * Falls back to a fixed string when the intent has no pos_id extra or an empty one.
     */
    public final String getPosId() {
        String posId = getIntent().getStringExtra("pos_id");
        if (TextUtils.isEmpty(posId))
            posId = "YOUR_GDT_POS_ID";
        return posId;
    }

    @Override
    public void onMessage(Message msg) {
        // Message 1 is the two-second timeout posted in onCreate for type 2; it does nothing once
        // an ad is presented.
        if (msg.what == 1) {
            if (!adPresented) {
                goToFunction();
            }
        }
    }

    /**
     * Unlike onSplashDone, this ignores needDemoList and opens FunctionActivity every time; the
     * container is emptied before finishing.
     */
    public final void goToFunction() {
        Intent intent = new Intent(SplashActivity.this, FunctionActivity.class);
        startActivity(intent);
        splashContainer.removeAllViews();
        finish();
    }

    /**
     * Requests a 1080 by 1920 splash for the given code id with a 2000 ms timeout; results go to a
     * SplashLoadListener holding this activity.
     */
    public final void loadCsjSplashAd(String adId) {
        // 创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // 请求开屏广告，超时时间2000毫秒
        ttAdNative.loadSplashAd(adSlot, new SplashLoadListener(this), 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending SplashJumpTask so it cannot start an activity after this one is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
