/*
 * Chooses which ad to show from the parsed configuration array. Every entry's "percent" becomes a
 * weight, pickWeightedIndex draws an index by those weights, and the drawn entry's type, appid and
 * adid fill an AdInfo. An empty or null configuration, an unreadable entry or a failed pick all
 * end in the same default AdInfo with type 1.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adconfig.AdConfigParser;
import app.scan.model.AdInfo;

/**
 * @Description: ad 选取辅助类
 */
public class AdChooser {

    //按权重从配置中选取广告,失败时返回默认广告
    public static AdInfo pickAd(Context context) {
        JSONArray configArray = AdConfigParser.parseConfigArray(context);
        if (configArray == null || configArray.length() == 0) {
            AdInfo adInfo = new AdInfo();
            adInfo.type = 1;
            adInfo.appId = "YOUR_APP_ID";
            adInfo.adId = "YOUR_AD_ID";
            return adInfo;
        }
        // A single entry without an int "percent" aborts the whole pick with the default, rather
        // than skipping that entry.
        Integer[] chanceArray = new Integer[configArray.length()];
        for (int i = 0; i < configArray.length(); i++) {
            try {
                JSONObject json = configArray.getJSONObject(i);
                chanceArray[i] = json.getInt("percent");
                Log.d("adpick", "chanceArray = " + chanceArray[i] + " i = " + i);
            } catch (JSONException e) {
                e.printStackTrace();
                AdInfo adInfo = new AdInfo();
                adInfo.type = 1;
                adInfo.appId = "YOUR_APP_ID";
                adInfo.adId = "YOUR_AD_ID";
                return adInfo;
            }
        }

        // The bounds check guards against the -1 that pickWeightedIndex returns when no index is
        // reached.
        int resultIndex = pickWeightedIndex(chanceArray);
        Log.d("adpick", "resultIndex = " + resultIndex);
        if (resultIndex >= 0 && resultIndex < configArray.length()) {
            try {
                AdInfo adInfo = new AdInfo();
                JSONObject json = configArray.getJSONObject(resultIndex);
                adInfo.type = json.getInt("type");
                adInfo.appId = json.getString("appid");
                adInfo.adId = json.getString("adid");
                return adInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AdInfo adInfo = new AdInfo();
        adInfo.type = 1;
        adInfo.appId = "YOUR_APP_ID";
        adInfo.adId = "YOUR_AD_ID";
        return adInfo;
    }

    /**
     * Draws a number from 1 to the weight total and subtracts weights in order until the remainder
     * drops to zero or below. For example, with weights [30, 70], a draw of 25 gives 25-30=-5, so
     * index 0; a draw of 31 gives 1, then 1-70=-69, so index 1. That yields chances of 30% and
     * 70%. A weight of 0 is never chosen. The weights must sum to a positive number, because
     * Random.nextInt rejects a bound of 0 or less.
     */
    public static int pickWeightedIndex(Integer[] chanceArray) {
        Integer sum = 0;
        //得到数组的整体权重
        for (Integer chance : chanceArray) {
            sum += chance;
        }
        //在数组的整体权重里随机生成一个数
        Integer result = new Random().nextInt(sum) + 1;
        int index = 0;

        for (Integer chance : chanceArray) {
            result -= chance;

            if (result <= 0) {
                return index;
            }

            index++;
        }
        // Reached only when a negative weight keeps the remainder above zero; with non-negative
        // weights the full subtraction always reaches zero.
        return -1;
    }
}
