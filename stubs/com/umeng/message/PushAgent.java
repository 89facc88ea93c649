// Stand-in for the Umeng push SDK's PushAgent: there is no push server; register reports success
// with a fixed token on the main thread, and the message handler is kept for whatever delivers a
// custom message.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;

    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("stub-token");
            }
        });
    }

    /**
     * This only logs here, where Umeng's PushAgent uses this call to count app starts for its push
     * statistics.
     */
    public void onAppStart() {
        Log.d("PushAgent", "onAppStart");
    }
}
