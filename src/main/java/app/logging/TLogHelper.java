/*
 * Wraps the TLog calls so that they run only when the TLog class is present at runtime. A static
 * initializer probes for the class once and sets enabled. Every logging method then checks that
 * flag and does nothing when it is false. getLogLevel returns a module's level as a string, with
 * fixed fallbacks when logging is unavailable or no level is set.
 */
package app.logging;

import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogController;

public class TLogHelper {
    public static boolean enabled;

    static {
        try {
            // A ClassNotFoundException here means the library is absent, which leaves every helper
            // a silent no-op.
            Class.forName("com.taobao.tao.log.TLog");
            enabled = true;
        } catch (ClassNotFoundException e) {
            enabled = false;
        }
    }

    public static void debug(String module, String msg) {
        if (enabled) {
            TLog.logd(module, msg);
        }
    }

    public static void error(String module, String msg) {
        if (enabled) {
            TLog.loge(module, msg);
        }
    }

    public static void info(String module, String msg) {
        if (enabled) {
            TLog.logi(module, msg);
        }
    }

    public static void warn(String module, String msg) {
        if (enabled) {
            TLog.logw(module, msg);
        }
    }

    public static void errorWithThrowable(String module, String msg, Throwable tb) {
        if (enabled) {
            TLog.loge(module, msg, tb);
        }
    }

    public static void warnWithThrowable(String module, String msg, Throwable tb) {
        if (enabled) {
            TLog.logw(module, msg, tb);
        }
    }

    public static String getLogLevel(String module) {
        // There are three fallbacks: "L" when TLog is absent, and the text of LogLevel.N when the
        // controller is null or the module has no level.
        if (enabled) {
            TLogController controller = TLogController.getInstance();
            if (controller != null) {
                LogLevel level = controller.getLogLevel(module);
                if (level != null) {
                    return level.toString();
                } else {
                    return LogLevel.N.toString();
                }
            } else {
                return LogLevel.N.toString();
            }
        } else {
            return "L";
        }
    }

    public static String getDefaultLogLevel() {
        return getLogLevel(null);
    }
}
