/*
 * Hands out the log directory as a suffix that starts and ends with a slash, so a storage root can
 * go before it and a file name after it.
 */
package com.privonix.platform;

public class LogToES {
    /* SDK日志目录, 位于外部存储下, 与ConfigLoader的/yysdk/同级 */
    private static final String LOG_DIR = "/yysdk/logs/";

    public static String getLogPath() {
        return LOG_DIR;
    }
}
