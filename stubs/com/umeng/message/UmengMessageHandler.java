// Stand-in for the Umeng push SDK's UmengMessageHandler: receives custom messages when something
// delivers one; by default it does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
