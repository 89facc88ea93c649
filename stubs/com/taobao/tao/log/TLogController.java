// Stand-in for the TLog logging SDK's TLogController: no module has a level set, so every module
// answers N.
package com.taobao.tao.log;

public class TLogController {
    private static final TLogController instance = new TLogController();

    public static TLogController getInstance() {
        return instance;
    }

    public LogLevel getLogLevel(String module) {
        return LogLevel.N;
    }
}
