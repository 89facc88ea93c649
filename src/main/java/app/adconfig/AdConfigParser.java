/*
 * Turns JSON ad settings read through AppUtils into AdInfo objects, or into a JSONArray for the
 * splash config. The three object parsers share one shape: parse the string, treat a "percent" of
 * zero as "show no ad" and return null, otherwise copy "type", "appid" and "adid" into a new
 * AdInfo. They differ in what broken input yields. The two empty-item parsers fall back to a
 * placeholder AdInfo only when the text is not valid JSON. parseDefaultAdConfig falls back on any
 * parse or field error.
 */
package app.adconfig;

import android.content.Context;

import app.scan.model.AdInfo;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigParser {
    /**
     * Example: {"percent":30,"type":1,"appid":"a","adid":"b"} yields type 1 with those ids,
     * {"percent":0} yields null, and text that is not JSON yields the type-2 placeholder.
     */
    public static AdInfo parseEmptyFileAdConfig(Context context) {
        String config = AppUtils.getEmptyFileInspireAd(context);
        //default config
        AdInfo adInfo = null;
        JSONObject json = null;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only unparseable text reaches this fallback; valid JSON with a missing field ends in
            // null further down instead.
            adInfo = new AdInfo();
            adInfo.appId = "APP_ID_PLACEHOLDER";
            adInfo.adId = "AD_ID_PLACEHOLDER";
            adInfo.type = 2;
            return adInfo;
        }

        // Always true at this point, since a failed parse has already returned.
        if (json != null) {
            int percent = 0;
            try {
                // A missing or non-numeric "percent" leaves percent at 0, so it also suppresses
                // the ad. Only zero versus non-zero matters, and the value is not kept.
                percent = json.getInt("percent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (percent == 0) { //百分比为0,不展示广告
                return null;
            }
            adInfo = new AdInfo();

            try {
                adInfo.type = json.getInt("type");
                adInfo.appId = json.getString("appid");
                adInfo.adId = json.getString("adid");
            } catch (JSONException e) {
                e.printStackTrace();
                // Any missing field drops the half-filled AdInfo and shows no ad.
                return null;
            }
        }

        return adInfo;
    }

    /**
     * Same rules as parseEmptyFileAdConfig, applied to the empty-folder config.
     */
    public static AdInfo parseEmptyFolderAdConfig(Context context) {
        String config = AppUtils.getEmptyFolderInspireAd(context);
        AdInfo adInfo = null;
        JSONObject json = null;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
            adInfo = new AdInfo();
            adInfo.appId = "APP_ID_PLACEHOLDER";
            adInfo.adId = "AD_ID_PLACEHOLDER";
            adInfo.type = 2;
            return adInfo;
        }

        if (json != null) {
            int percent = 0;
            try {
                percent = json.getInt("percent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (percent == 0) { //百分比为0,不展示广告
                return null;
            }
            adInfo = new AdInfo();
            try {
                adInfo.type = json.getInt("type");
                adInfo.appId = json.getString("appid");
                adInfo.adId = json.getString("adid");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return adInfo;
    }

    /**
     * Invalid JSON, or JSON lacking any of the four keys, gives the fallback with
     * DEFAULT_AD_ID_PLACEHOLDER; only a present "percent" of 0 yields null.
     */
    public static AdInfo parseDefaultAdConfig(Context context) {
        String config = AppUtils.getListInspireAd(context);
        JSONObject json = null;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            // json stays null, so the block below is skipped and the fallback is returned.
            e.printStackTrace();
        }
        AdInfo adInfo = null;
        if (json != null) {
            try {
                // A missing "percent" throws here and reaches the fallback, unlike parseEmptyFileAdConfig,
                // which returns null in that case.
                if (json.getInt("percent") == 0) { //百分比为0,不展示广告
                    return null;
                }

                adInfo = new AdInfo();
                adInfo.type = json.getInt("type");
                adInfo.appId = json.getString("appid");
                adInfo.adId = json.getString("adid");
                return adInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fallback when the config is missing or incomplete
        adInfo = new AdInfo();
        // A new object replaces any AdInfo partly filled before an exception, so no field from the
        // broken config survives.
        adInfo.type = 2;
        adInfo.appId = "APP_ID_PLACEHOLDER";
        adInfo.adId = "DEFAULT_AD_ID_PLACEHOLDER";

        return adInfo;
    }

    public static JSONArray parseConfigArray(Context context) {
        JSONArray jsonArray = null;
        String config = AppUtils.getSplashAd(context);
        try {
            jsonArray = new JSONArray(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the splash config is not a valid JSON array, so callers must check for null.
        return jsonArray;
    }
}
