/*
 * Static helpers over one private preferences file, an analytics agent, and a few view and file
 * operations. Config strings such as card order and ad settings are saved raw and read back with
 * empty-string or null defaults; getFunctionItems is the only reader that parses its value. Every
 * report and record method funnels into sendEvent, which turns alternating key and value arguments
 * into one event. The rest covers the status bar, tap throttling, a pulse animation, four-per-row
 * counts, paths in the external cache dir and opening a file through a FileProvider.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sylatec.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @Description: 配置保存、统计上报与界面辅助
 */
public class AppUtils {

    /**
     * Every setting saved below lives in this one file, opened in private mode.
     */
    public static final String PREFS_NAME = "app_config";

    /**
     * Card order used when no push message has saved one: every function type FunctionAdapter
     * binds, so every scan can be reached.
     */
    public static final int[] DEFAULT_FUNCTION_ITEMS = {0, 9, 3, 6, 4, 5, 7, 1, 2, 8};

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but the in-memory value is updated at once, so a
        // read right after sees it.
        getPrefs(context).edit().putString(key, value).apply();
    }

    //卡片顺序,如 "0,3,1" 或 "[0,3,1]"
    public static void saveCardSort(Context context, String cardSort) {
        putString(context, "cardsort", cardSort);
    }

    public static int[] getFunctionItems(Context context) {
        // Null, not an empty string, marks a value that was never saved, and that selects the
        // default order.
        String cardSort = getPrefs(context).getString("cardsort", null);
        if (cardSort == null) {
            // A clone is returned so callers cannot change the shared default array.
            return DEFAULT_FUNCTION_ITEMS.clone();
        }
        // Every run of digits is one function type; brackets, commas and spaces only separate them.
        String trimmed = cardSort.replaceAll("^\\D+", "");
        if (trimmed.isEmpty()) {
            // A saved value with no digits gives an empty order, not the default.
            return new int[0];
        }
        // split drops trailing empty strings, so the closing bracket adds no part; "0,3,1]" gives
        // 0, 3 and 1.
        String[] parts = trimmed.split("\\D+");
        int[] items = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A run of digits beyond int range throws NumberFormatException.
            items[i] = Integer.parseInt(parts[i]);
        }
        return items;
    }

    //开屏广告权重列表(JSON数组)
    public static void saveSplashAd(Context context, String config) {
        putString(context, "splashad", config);
    }

    public static String getSplashAd(Context context) {
        // Gives an empty string when nothing was saved, which callers must treat as no config.
        return getPrefs(context).getString("splashad", "");
    }

    //功能列表激励广告
    public static void saveListInspireAd(Context context, String config) {
        putString(context, "list_inspire_ad", config);
    }

    public static String getListInspireAd(Context context) {
        return getPrefs(context).getString("list_inspire_ad", "");
    }

    //空文件清理激励广告(扫描类型1)
    public static void saveEmptyFileInspireAd(Context context, String config) {
        putString(context, "empty_file_inspire_ad", config);
    }

    public static String getEmptyFileInspireAd(Context context) {
        return getPrefs(context).getString("empty_file_inspire_ad", "");
    }

    //空文件夹清理激励广告(扫描类型2)
    public static void saveEmptyFolderInspireAd(Context context, String config) {
        putString(context, "empty_folder_inspire_ad", config);
    }

    public static String getEmptyFolderInspireAd(Context context) {
        return getPrefs(context).getString("empty_folder_inspire_ad", "");
    }

    public static void saveRewardTime(Context context, long time) {
        getPrefs(context).edit().putLong("reward_time", time).apply();
    }

    /**
     * Reads the key that saveRewardTime writes, and gives 0 when nothing was saved.
     */
    public static long getLastInspireTime(Context context) {
        return getPrefs(context).getLong("reward_time", 0L);
    }

    public static void saveLastCleanTime(Context context, long time) {
        getPrefs(context).edit().putLong("last_clean_time", time).apply();
    }

    //统计上报,每次调用发送一个事件
    public static void sendEvent(Context context, String eventId, String... keyValues) {
        Map<String, String> values = new HashMap<>();
        // Arguments are taken as key and value pairs, and an odd trailing key is ignored, so
        // ("a","1","b") sends only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        // Without any pairs, the event is sent with no attribute map.
        if (values.isEmpty()) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, values);
        }
    }

    public static void reportAdLoadFailed(Context context, int adType) {
        // The ad type is sent as a string value under the key type.
        sendEvent(context, "ad_load_failed", "type", String.valueOf(adType));
    }

    public static void reportAdExposure(Context context, int adType) {
        sendEvent(context, "ad_exposure", "type", String.valueOf(adType));
    }

    public static void reportAdExposure(Context context, int adType, int position) {
        sendEvent(context, "ad_exposure", "type", String.valueOf(adType), "position", String.valueOf(position));
    }

    public static void reportAdClick(Context context, int adType) {
        sendEvent(context, "ad_click", "type", String.valueOf(adType));
    }

    public static void reportAdClick(Context context, int adType, int position) {
        sendEvent(context, "ad_click", "type", String.valueOf(adType), "position", String.valueOf(position));
    }

    public static void reportAdFailure(Context context, int adType, int position) {
        sendEvent(context, "ad_failure", "type", String.valueOf(adType), "position", String.valueOf(position));
    }

    public static void reportAdDialog(Context context, int position) {
        sendEvent(context, "ad_dialog", "position", String.valueOf(position));
    }

    public static void reportRewardVideoShow(Context context, int position) {
        sendEvent(context, "reward_video_show", "position", String.valueOf(position));
    }

    //穿山甲开屏广告
    public static void reportSplashClick(Context context, int adType) {
        sendEvent(context, "splash_ad_click", "type", String.valueOf(adType));
    }

    public static void reportSplashShow(Context context, int adType) {
        sendEvent(context, "splash_ad_show", "type", String.valueOf(adType));
    }

    public static void reportSplashFailure(Context context, int adType) {
        sendEvent(context, "splash_ad_failure", "type", String.valueOf(adType));
    }

    public static void recordLaunch(Context context) {
        sendEvent(context, "launch");
    }

    public static void recordSplashCreate(Context context) {
        sendEvent(context, "splash_create");
    }

    public static void recordScanType(Context context, int scanType) {
        // The event id and its single key share the name scan_type.
        sendEvent(context, "scan_type", "scan_type", String.valueOf(scanType));
    }

    public static void recordScanStart(Context context, int scanType) {
        sendEvent(context, "scan_start", "scan_type", String.valueOf(scanType));
    }

    public static void recordScanResult(Context context, int scanType) {
        sendEvent(context, "scan_result", "scan_type", String.valueOf(scanType));
    }

    public static void recordScanFinished(Context context, int scanType) {
        sendEvent(context, "scan_finished", "scan_type", String.valueOf(scanType));
    }

    public static void recordCleanStart(Context context, int scanType) {
        sendEvent(context, "clean_start", "scan_type", String.valueOf(scanType));
    }

    public static void recordCleanDone(Context context, int scanType) {
        sendEvent(context, "clean_done", "scan_type", String.valueOf(scanType));
    }

    public static String getMainTitle(Context context) {
        return context.getString(R.string.main_title);
    }

    public static int getAppNameRes(Context context) {
        // Returns the resource id, not the string, and does not read the context.
        return R.string.app_name;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // This flag lets the window paint the status bar background, which setStatusBarColor needs
        // before it takes effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    //按钮呼吸缩放,吸引点击
    public static void animateView(View view, long duration) {
        // Each cycle scales the view up by 10% and back; setRepeatCount(2) runs it three times in
        // all, each lasting duration.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
        animator.setDuration(duration);
        animator.setRepeatCount(2);
        animator.start();
    }

    /**
     * Swallows a tap that comes within ms of the previous accepted one. It works on touches, so a
     * click listener set later is kept.
     */
    public static void preventFastClick(View view, final long ms) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Starting at -ms lets the first tap through whatever the clock reads.
            long lastTapTime = -ms;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Decided on the press, so a blocked tap never reaches the view's click handling.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                long now = SystemClock.elapsedRealtime();
                // With ms 500 and taps at 1000 and 1300, the second tap is consumed; lastTapTime
                // stays 1000, so a tap at 1500 passes.
                if (now - lastTapTime < ms) {
                    return true;
                }
                lastTapTime = now;
                return false;
            }
        });
    }

    //四个一行
    public static int getRowCount(int itemCount) {
        // Rounds up: 0 items give 0 rows, 4 give 1 and 5 give 2.
        return (itemCount + 3) / 4;
    }

    //语音转换目录,无外部缓存目录时为null
    public static File getVoiceDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static String getTempFilePath(Context context, String fileName) {
        File dir = getVoiceDir(context);
        // The same base name maps to a .pcm temp file and a .mp3 result in one directory.
        return dir == null ? null : new File(dir, fileName + ".pcm").getAbsolutePath();
    }

    public static String getVoiceFilePath(Context context, String fileName) {
        File dir = getVoiceDir(context);
        return dir == null ? null : new File(dir, fileName + ".mp3").getAbsolutePath();
    }

    //转换后的可播放文件,不存在时为null
    public static String getFilePath(Context context, String fileName) {
        String path = getVoiceFilePath(context, fileName);
        // Null both when there is no cache dir and when the .mp3 has not been written.
        return path != null && new File(path).exists() ? path : null;
    }

    public static String getDecodedVoicePath(Context context, String fileName) {
        // Same as getFilePath: the .mp3 path when that file exists, otherwise null.
        return getFilePath(context, fileName);
    }

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Takes everything after the last dot, so "Song.MP3" gives "mp3"; a name without a dot
        // uses the whole name, which usually maps to no type.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        // The authority must match a provider declared in the manifest, and the file must lie
        // under a path that provider shares, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.sylatec.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Grants the app that opens the file read access to the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType);
        context.startActivity(intent);
    }
}
