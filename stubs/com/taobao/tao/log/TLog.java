// Stand-in for the TLog logging SDK's TLog: each call goes to android.util.Log with the module as tag.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void logd(String module, String msg) {
        Log.d(module, msg);
    }

    public static void logi(String module, String msg) {
        Log.i(module, msg);
    }

    public static void logw(String module, String msg) {
        Log.w(module, msg);
    }

    public static void logw(String module, String msg, Throwable tr) {
        Log.w(module, msg, tr);
    }

    public static void loge(String module, String msg) {
        Log.e(module, msg);
    }

    public static void loge(String module, String msg, Throwable tr) {
        Log.e(module, msg, tr);
    }
}
