/*
 * Runnable that CustomMessageHandler posts to the main thread. It first reports the message click,
 * then parses message.custom as JSON and saves five config values through AppUtils.
 */
package app.core;

import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class UmengClickTask implements Runnable {

    public final CustomMessageHandler owner;

    public final UMessage message;

    public UmengClickTask(CustomMessageHandler owner, UMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        /* Send Statistics */
        UTrack.getInstance(owner.application.getApplicationContext()).trackMsgClick(message);

        Log.d("CleanMonsterApplication", "custom = " + message.custom);
        try {
            // The keys are read and saved in order, and a missing key throws JSONException. Saves
            // made before the throw are kept, so a message that lacks list_inspire_ad still stores
            // cardsort and splashad but none of the three inspire-ad configs.
            JSONObject jsonObject = new JSONObject(message.custom);
            AppUtils.saveCardSort(owner.application, jsonObject.getString("cardsort"));
            AppUtils.saveSplashAd(owner.application, jsonObject.getJSONArray("splashad").toString());
            AppUtils.saveListInspireAd(owner.application, jsonObject.getJSONObject("list_inspire_ad").toString());
            AppUtils.saveEmptyFileInspireAd(owner.application, jsonObject.getJSONObject("empty_file_inspire_ad").toString());
            AppUtils.saveEmptyFolderInspireAd(owner.application, jsonObject.getJSONObject("empty_folder_inspire_ad").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
