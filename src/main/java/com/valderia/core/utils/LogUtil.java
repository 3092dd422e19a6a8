package com.valderia.core.utils;

import android.util.Log;

import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;

/**
 * Wrapper of android.util.Log with a level switch. A message is printed when its level is at least
 * the current level: 0 prints everything (the test tool's collect mode), 2 (the default) prints
 * info and error only. With file logging on, each printed line is also handed to the test tool's
 * log collector (JDTestHelperDelegate.writeLog).
 */
public class LogUtil {
    private static final String TAG = "BranelinSDK";

    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_ERROR = 3;

    private static volatile int level = LEVEL_INFO;
    private static volatile boolean logInFile = false;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setLogInFile(boolean inFile) {
        logInFile = inFile;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= LEVEL_DEBUG) {
            Log.d(tag, String.valueOf(msg));
            writeToFile("D/" + tag + ": " + msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= LEVEL_INFO) {
            Log.i(tag, String.valueOf(msg));
            writeToFile("I/" + tag + ": " + msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= LEVEL_ERROR) {
            Log.e(tag, String.valueOf(msg));
            writeToFile("E/" + tag + ": " + msg);
        }
    }

    public static void e(Throwable t) {
        e(TAG, Log.getStackTraceString(t));
    }

    public static void e(String msg, Throwable t) {
        e(TAG, msg + "\n" + Log.getStackTraceString(t));
    }

    private static void writeToFile(String line) {
        if (!logInFile) {
            return;
        }
        JDTestHelperDelegate.getInstance().writeLog(line, true);
    }
}
