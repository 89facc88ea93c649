/*
 * Hosts the main screen by swapping a FunctionFragment or a ScanFragment into the R.id.main
 * container. It runs two ad flows. In the first, a native express ad uses this activity as its
 * listener, and the callbacks report events through AppUtils and add or remove the function
 * fragment's inspire item. In the second, a reward video is loaded through the TTAdNative created
 * in onCreate and shown once. The activity also keeps the clean result, the ad configs parsed at
 * startup and the storage permission state, and it handles the permission results and the
 * usage-stats access check. Static accessors let code holding a FunctionActivity reference read
 * and write that state.
 */
package com.sylatec;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.umeng.message.PushAgent;
import com.sylatec.fragment.FunctionFragment;
import com.sylatec.fragment.ScanFragment;

import app.core.ActivityClickListener;
import app.core.NativeVideoListener;
import app.core.PermissionClickListener;
import app.core.RewardVideoLoadListener;
import app.core.UsageAccessClickListener;
import app.core.WirelessSettingsClickListener;
import app.ad.TTAdHelper;
import app.adconfig.AdConfigParser;
import app.dialog.CustomDialog;
import app.scan.model.AdInfo;
import app.util.AppUtils;

import java.util.List;

public class FunctionActivity extends AppCompatActivity
        implements NativeExpressAD.NativeExpressADListener {

    /**
     * Created in onCreate from the TTAdManager; loadRewardVideo calls it, so a reward video can
     * only be requested after onCreate.
     */
    public TTAdNative ttAdNative;

    /**
     * Request code matched in onRequestPermissionsResult, where its outcome is only logged.
     */
    protected static final int REQUEST_PRIVACY_READ_PHONE_STATE_PERMISSION = 1102;

    /**
     * Instance reused by showFunctionFragment and cleared in onDestroy; the ad callbacks
     * null-check it before touching the inspire item.
     */
    public FunctionFragment functionFragment;

    /**
     * Static accessors give instance state to code holding a FunctionActivity reference; each
     * setter returns the value it stored.
     */
    public static TTRewardVideoAd getRewardVideoAd(FunctionActivity activity) {
        return activity.rewardVideoAd;
    }

    public static TTRewardVideoAd setRewardVideoAd(FunctionActivity activity, TTRewardVideoAd rewardVideoAd) {
        activity.rewardVideoAd = rewardVideoAd;
        return rewardVideoAd;
    }

    /**
     * Uses the fragment-manager lookup rather than the functionFragment field, so it returns null
     * while a ScanFragment occupies the container.
     */
    public static FunctionFragment getFunctionFragment(FunctionActivity activity) {
        return activity.getFunctionFragment();
    }

    public static NativeExpressADView getExpressAdView(FunctionActivity activity) {
        return activity.expressAdView;
    }

    public static NativeExpressADView setExpressAdView(FunctionActivity activity, NativeExpressADView expressAdView) {
        activity.expressAdView = expressAdView;
        return expressAdView;
    }

    public static ScanFragment getScanFragment(FunctionActivity activity) {
        return activity.getScanFragment();
    }

    public static boolean setRewardEarned(FunctionActivity activity, boolean rewardEarned) {
        activity.rewardEarned = rewardEarned;
        return rewardEarned;
    }

    public static boolean getRewardEarned(FunctionActivity activity) {
        return activity.rewardEarned;
    }

    public static boolean setRewardVideoLoading(FunctionActivity activity, boolean rewardVideoLoading) {
        activity.rewardVideoLoading = rewardVideoLoading;
        return rewardVideoLoading;
    }
    /**
     * Current native express ad view: replaced in onADLoaded, then destroyed and cleared on render
     * failure, on close or in onDestroy.
     */
    public NativeExpressADView expressAdView;
    public NativeExpressAD nativeExpressAd;
    /**
     * cleanFinished and cleanedAmount together form the clean result, written by setCleanResult
     * and reset by showScanFragment and the back key.
     */
    public boolean cleanFinished = false;
    public long cleanedAmount = 0;
    /**
     * Set when the storage permission result for code 1101 arrives, and cleared in onStop.
     */
    public boolean storagePermissionRequested = false;
    /**
     * Position passed with every AppUtils ad report, reward video show and ad dialog;
     * showScanFragment sets it.
     */
    public int adPosition = 0;
    public TTRewardVideoAd rewardVideoAd;
    public boolean rewardVideoLoading = false;
    /**
     * Ad configs parsed in onCreate; startInspire stays null unless at least a day has passed
     * since the last recorded inspire time.
     */
    public AdInfo startInspire = null;
    public AdInfo scanInspire = null;
    public AdInfo emptyFolderInspire = null;
    public boolean rewardEarned = false;
    public boolean downloadNotified = false;

    public static boolean isDownloadNotified(FunctionActivity activity) {
        return activity.downloadNotified;
    }

    public static boolean setDownloadNotified(FunctionActivity activity, boolean downloadNotified) {
        activity.downloadNotified = downloadNotified;
        return downloadNotified;
    }

    /**
     * Attached in onADLoaded, and only to ads whose pattern type is 2.
     */
    public NativeExpressMediaListener mediaListener = new NativeVideoListener(this);

    static {
        // Runs once when the class loads, turning on AppCompat's support for vector drawables
        // referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public boolean isCleanFinished() {
        return cleanFinished;
    }

    public long getCleanedAmount() {
        return cleanedAmount;
    }

    public AdInfo getEmptyFolderInspire() {
        return emptyFolderInspire;
    }

    public AdInfo getStartInspire() {
        return startInspire;
    }
    public AdInfo getScanInspire() {
        return scanInspire;
    }

    public NativeExpressADView getExpressAdView() {
        return expressAdView;
    }

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when that network is not connected.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
    public boolean getRewardVideoLoading() {
        return rewardVideoLoading;
    }
    public void loadNativeExpressAd() {
        try {
            // This activity is passed as the listener, so load results arrive at onADLoaded or
            // onNoAD.
            nativeExpressAd = new NativeExpressAD(this,
                    new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                    "YOUR_GDT_APP_ID", // appId
                    "YOUR_GDT_POSITION_ID", //position Id
                    this); // 设置广告事件监听器

            nativeExpressAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0) // WIFI network auto play
                    .setAutoPlayMuted(true) // auto play without playing sound
                    .build());
            nativeExpressAd.setMaxVideoDuration(60000);//限制单位毫秒ms
            // Requests a single ad; onADLoaded uses only the first view in the returned list.
            nativeExpressAd.loadAD(1); // 加载广告数据

        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught here; other exceptions from building or loading
            // the ad propagate to the caller.
            Log.w("FunctionActivity", "ad size invalid.");
        }
    }

    public void showNetworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(null);
        builder.setTitle(null);
        builder.setMessage(R.string.network_not_connected);
        // Not cancelable and has a single button, so the dialog stays open until the settings
        // button is pressed.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_dialog_setting, new WirelessSettingsClickListener(this));

        builder.create().show();
    }

    public void showRewardVideo() {
        // The ad is cleared after it is shown, so each loaded reward video plays at most once; a
        // second call without a new load does nothing.
        if( rewardVideoAd != null )
        {
            AppUtils.reportRewardVideoShow(this, adPosition);
            rewardVideoAd.showRewardVideoAd(this);
            rewardVideoAd = null;
        }
    }

    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(null);
        builder.setTitle(null);
        builder.setMessage(R.string.permission_dialog_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_dialog_setting, new PermissionClickListener(this));

        builder.create().show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void showUsageStatsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(null);
        builder.setTitle(null);
        builder.setMessage(R.string.permission_pkg_usage_stats);
        // Unlike the network and permission dialogs, this one can be dismissed without going to
        // settings.
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.permission_dialog_setting, new UsageAccessClickListener(this));

        builder.create().show();
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i("FunctionActivity", "onADClicked");
        AppUtils.reportAdClick(this, 1, adPosition);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.d("FunctionActivity", "onRenderFail");
        AppUtils.reportAdFailure(this, 1, adPosition);
        // A render failure removes the inspire item and destroys the held view, in the same way as
        // onADClosed.
        if( functionFragment != null )
            functionFragment.removeInspireItem();

        if( expressAdView != null ){
            expressAdView.destroy();
            expressAdView = null;
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.d("FunctionActivity", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i("FunctionActivity", "onADExposure");
        AppUtils.reportAdExposure(this, 1, adPosition);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i("FunctionActivity", "onADClosed");
        if( functionFragment != null )
            functionFragment.removeInspireItem();

        // Destroys the view passed in, and clears expressAdView only when that argument is
        // non-null.
        if (nativeExpressADView != null){
            nativeExpressADView.destroy();
            expressAdView = null;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
        // The previous view is destroyed before it is replaced, so at most one ad view is held.
        if( expressAdView != null ){
            expressAdView.destroy();
        }
        // Expects a non-empty list and keeps only the first view, which matches the loadAD(1)
        // request.
        expressAdView = nativeExpressADViews.get(0);
        Log.i("FunctionActivity","onADLoaded, video info: " + buildAdInfo(expressAdView));
        // pattern type 2 is a native video ad
        if (expressAdView.getBoundData().getAdPatternType() == 2) {
            expressAdView.setMediaListener(mediaListener);
        }
        // The render outcome comes back through onRenderSuccess or onRenderFail on this listener.
        expressAdView.render();

        // Add rather than remove the inspire item, so the list picks up the new ad view.
        if( functionFragment != null )
            functionFragment.addInspireItem();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(
                "AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                        adError.getErrorCode(), adError.getErrorMsg()));

        // A no-fill is reported as a failure, using the same type code 1 that the click and
        // exposure reports use.
        AppUtils.reportAdFailure(this, 1, adPosition);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs on every activity result, whatever the requestCode, and reopens the usage-stats
        // dialog for as long as access is not allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager. OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            // Only MODE_ALLOWED counts as granted; MODE_DEFAULT and MODE_IGNORED both reopen the
            // dialog.
            boolean granted = (mode == AppOpsManager.MODE_ALLOWED);
            if( !granted) {
                showUsageStatsDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("FunctionActivity", "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Example: if the last inspire time was 20 hours ago, the difference is below
        // DAY_IN_MILLIS (86,400,000 ms), so startInspire stays null.
        if( System.currentTimeMillis() - AppUtils.getLastInspireTime(this) >= DateUtils.DAY_IN_MILLIS )
            startInspire = AdConfigParser.parseDefaultAdConfig(this);
        scanInspire = AdConfigParser.parseEmptyFileAdConfig(this);
        emptyFolderInspire = AdConfigParser.parseEmptyFolderAdConfig(this);
        Log.d("FunctionActivity", "emptyFolderInspireObject = " + emptyFolderInspire );

        // With no network the function screen is shown at once; otherwise a scan screen is shown
        // with ad position 0.
        if( !isNetworkConnected() )
            showFunctionFragment();
        else {
            showScanFragment(0);
        }

        TTAdManager ttAdManager = TTAdHelper.getAdManager();
        TTAdHelper.getAdManager().requestPermissionIfNecessary(this);
        // Built from the application context rather than from this activity.
        ttAdNative = ttAdManager.createAdNative(getApplicationContext());

        AppUtils.recordLaunch(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    /**
     * Builds a log description from the ad's bound data: title, description and pattern type, plus
     * the player state for pattern type 2. Returns null when no data is bound.
     */
    public final String buildAdInfo(NativeExpressADView adView) {
        AdData d = adView.getBoundData();
        if (d != null) {
            String desc = "title:" + d.getTitle();
            desc += ",";
            desc += "desc:" + d.getDesc();
            desc += ",";
            desc += "patternType:" + d.getAdPatternType();
            if (d.getAdPatternType() == 2) {
                desc += ", video info: ";
                desc += describeVideoPlayer(d.getProperty(AdData.VideoPlayer.class));
            }
            return desc;
        }
        return null;
    }

    /**
     * Returns null when the ad has no VideoPlayer property; string concatenation then prints it as
     * "null".
     */
    public final String describeVideoPlayer(AdData.VideoPlayer player) {
        String desc = null;
        if (player != null) {
            desc = "{state:" + player.getVideoState() + ","
                    + "duration:" + player.getDuration() + ","
                    + "position:" + player.getCurrentPosition() + "}";
        }
        return desc;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys any ad view still held so it is not kept past the activity.
        if( expressAdView != null ){
            expressAdView.destroy();
            expressAdView = null;
        }

        // Dropping the reference means a later showFunctionFragment would create a new instance.
        functionFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finds the fragment in the R.id.main container; if several match, the last one in the
        // manager's list is used.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment current = null;
        for(Fragment fragment : fragmentList) {
            int id = fragment.getId();
            if( id == R.id.main )
            {
                current = fragment;
            }
        }
        // Back is swallowed while a scan or a clean is running. When the image pager is showing,
        // back closes it. Otherwise the ScanFragment handles back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if( current != null ) {
                if( current instanceof  ScanFragment ){
                    ScanFragment scanFragment = (ScanFragment)current;
                    if (scanFragment.isScanning() ) {
                        return true;
                    }
                    else if (scanFragment.isCleaning() ) {
                        return true;
                    }
                    else if( scanFragment.isPagerShown() ){
                        scanFragment.closeImagePager();
                        return false;
                    }
                    else{
                        scanFragment.onBackPressed();
                    }

                }
                else if( current instanceof FunctionFragment){
                    // The first back on the function screen after a clean only clears the
                    // clean result; otherwise the activity finishes.
                    if( isCleanFinished() ){
                        setCleanResult(false, 0 );
                        functionFragment.updateLayout(false);
                        return true;
                    }
                    else{
                        finish();
                    }
                }
                // A back press with a fragment in the container is reported as handled, so the
                // default back handling does not run as well.
                return true;
            }
        }
        // Reached for keys other than back, and for back when no fragment occupies the container.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("FunctionActivity", "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared each time the activity stops; the next storage permission result sets it again.
        storagePermissionRequested = false;
    }

    /**
     * Returns the fragment in R.id.main only when it is a ScanFragment, and null otherwise;
     * getFunctionFragment below does the same for FunctionFragment.
     */
    public final ScanFragment getScanFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment current = null;
        for(Fragment fragment : fragmentList) {
            int id = fragment.getId();
            if( id == R.id.main )
            {
                current = fragment;
            }
        }

        ScanFragment fragment = null;
        if( current != null ){
            if( current instanceof ScanFragment )
                fragment = (ScanFragment)current;
        }
        return fragment;
    }

    public final FunctionFragment getFunctionFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment current = null;
        for(Fragment fragment : fragmentList) {
            int id = fragment.getId();
            if( id == R.id.main )
            {
                current = fragment;
            }
        }

        FunctionFragment fragment = null;
        if( current != null ){
            if( current instanceof FunctionFragment )
                fragment = (FunctionFragment)current;
        }
        return fragment;
    }

    public void showFunctionFragment() {
        // The cached instance is reused across calls until onDestroy clears it.
        if(functionFragment == null)
            functionFragment = FunctionFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // commitAllowingStateLoss lets this run after the state has been saved, for example from a
        // permission result, but the change may then be lost when the state is restored.
        transaction.replace(R.id.main, functionFragment, "FunctionFragment").commitAllowingStateLoss();
    }

    /**
     * A new ScanFragment is made on every call and the clean result is reset.
     */
    public void showScanFragment(int adPosition) {
        cleanFinished = false;
        ScanFragment scanFragment = ScanFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.main, scanFragment, "ScanFragment").commitAllowingStateLoss();

        // Stored after the transaction is committed; later ad reports and dialogs use this value.
        this.adPosition = adPosition;

        // The native ad loads when no default config exists, or when one exists and at least a day
        // has passed since the last inspire time. Example: with a config present and a last
        // inspire 2 days ago it loads; with a config present and a last inspire 1 hour ago it does
        // not.
        AdInfo defaultObject = AdConfigParser.parseDefaultAdConfig(this);
        if( defaultObject != null && System.currentTimeMillis() - AppUtils.getLastInspireTime(this) >= DateUtils.DAY_IN_MILLIS ) {
            loadNativeExpressAd();
        }
        else if (defaultObject == null) {
            loadNativeExpressAd();
        }
    }

    /**
     * The load result goes to a RewardVideoLoadListener built with this activity and the start
     * flag; ttAdNative must already exist from onCreate.
     */
    public void loadRewardVideo(String codeId, int orientation, boolean start)
    {
        rewardVideoLoading = false;
        // Create the ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("\u91d1\u5e01")
                .setRewardAmount(3)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();
        // Request the ad.
        ttAdNative.loadRewardVideoAd(adSlot, new RewardVideoLoadListener(this, start));
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it requests both read
     * and write storage under requestCode and returns false at once, and the answer arrives later
     * in onRequestPermissionsResult. The request asks for both storage permissions whatever
     * permission argument is passed.
     */
    public boolean checkReadPermission(Activity activity, String permission, int requestCode) {
        boolean rtn = false;
        if (ContextCompat.checkSelfPermission(activity, permission) ==
                PackageManager.PERMISSION_GRANTED) {
            Log.d("FunctionActivity", "checkReadPermission true");
            // Permission is already available, return
            rtn = true;
        } else {
            // Permission is missing and must be requested.
            Log.d("FunctionActivity", "checkReadPermission false");

            String[] requestPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, requestPermissions,
                    requestCode);
        }
        return rtn;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch( requestCode ) {
            // Storage permission result.
            case 1101:{
                storagePermissionRequested = true;
                // An empty permissions array falls through to the else branch and is treated as
                // success; only the first result is checked.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.d("FunctionActivity", "REQUEST_STORAGE_PERMISSION failed");

                    // After a denial, false means the system will not show the rationale, so the
                    // settings dialog is shown instead.
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (!showRequestPermission) {
                        showPermissionDialog();
                    }

                    // The replace is committed asynchronously, so the lookup below may still find
                    // the ScanFragment and tell it that permission was denied.
                    showFunctionFragment();
                    ScanFragment scanFragment = getScanFragment();
                    if( scanFragment != null )
                        scanFragment.setPermissionGranted(false);
                } else {
                    Log.d("FunctionActivity", "REQUEST_STORAGE_PERMISSION success");
                    ScanFragment scanFragment = getScanFragment();
                    if( scanFragment != null )
                        scanFragment.setPermissionGranted(true);
                }
                break;
            }

            case REQUEST_PRIVACY_READ_PHONE_STATE_PERMISSION:{
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.d("FunctionActivity", "REQUEST_READ_PHONE_STATE_PERMISSION failed");
                } else {
                    Log.d("FunctionActivity", "REQUEST_READ_PHONE_STATE_PERMISSION success");
                }
                break;
            }
        }

    }

    public void showCleanConfirmDialog(int count ) {
        // The dialog is reported with the current ad position before it is built.
        AppUtils.reportAdDialog(this, adPosition);

        String pre = getString(R.string.tt_ad_message1);
        String sur = getString(R.string.tt_ad_message2);

        String msg = pre + sur;
        SpannableString ss = new SpannableString(msg);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Colors the part of the message that comes from tt_ad_message2 red. Example: a pre of
        // length 5 and a sur of length 8 give a red span over indexes 5 to 13.
        ss.setSpan(redSpan, pre.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Resources res = getResources();
        CustomDialog.Builder alert = new CustomDialog.Builder(this);
        alert.setTitle(res.getString(R.string.tt_ad_title));
        alert.setMessage(ss);
        // The button label formats start_clean with the count followed by the ge string, and the
        // click goes to an ActivityClickListener bound to this activity.
        alert.setConfirmButton(res.getString(R.string.start_clean, String.valueOf(count) + res.getString((R.string.ge))), new ActivityClickListener(this));

        alert.create().show();
    }

    /**
     * The amount is stored alongside the flag; onKeyDown resets both with setCleanResult(false, 0).
     */
    public void setCleanResult(boolean cleanFinished, long cleanedAmount) {
        this.cleanFinished = cleanFinished;
        this.cleanedAmount = cleanedAmount;
    }
}
