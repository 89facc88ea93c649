/*
 * Push-message handler that hands each custom message to an UmengClickTask on the application's
 * main thread, which records the click and stores the config the message carries.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.sylatec.CleanMonsterApplication;

public class CustomMessageHandler extends UmengMessageHandler {

    public final CleanMonsterApplication application;

    public CustomMessageHandler(CleanMonsterApplication application) {
        this.application = application;
    }

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {

        // The context argument is not used, and posting through the application's main looper
        // makes the task run on the UI thread.
        new Handler(application.getMainLooper()).post(new UmengClickTask(this, msg));

    }

}
