// Stand-in for the TLog logging SDK's LogLevel: only N (no level set) is used.
package com.taobao.tao.log;

public enum LogLevel {
    N
}
