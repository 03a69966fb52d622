/*
 * Gated logging: error, debug and tagged messages are printed when setDebugEnabled(true) was
 * called or when a "yyDebug" file exists under FolderInitializer.folderPath. Stack traces are
 * printed only when a "yyStackTrace" file exists there. The flag files are checked on every call,
 * so adding or removing them takes effect at once.
 */
package com.zenteno.sdk.union.util;

import android.util.Base64;
import android.util.Log;

import com.zenteno.sdk.union.core.FolderInitializer;

public class DebugLog {
    /**
     * Set by setDebugEnabled; either this flag or the flag file enables the message logs.
     */
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    public static void logError(String message){
        if (debugEnabled || isDebugFlagSet()) {
            Log.e("YySdkUnion", message);
        }
    }

    public static void logStackTrace(String key){
        if (isStackTraceFlagSet()) {
            Log.d(key, buildStackTrace());
        }
    }

    public static void logCurrentStack() {
        logStackTrace("StackTrace");
    }

    public static void logDebug(String message){
        if (debugEnabled || isDebugFlagSet()) {
            Log.d("YySdkUnion", message);
        }
    }

    /**
     * Any exception thrown by the check is swallowed and counts as the flag being absent.
     */
    private static boolean isDebugFlagSet() {
        boolean exists = false;
        try {
            exists = FileUtils.exists(FolderInitializer.folderPath + "yyDebug");
        }catch (Exception e){

        }
        return exists;
    }

    private static boolean isStackTraceFlagSet() {
        boolean exists = false;
        try {
            exists = FileUtils.exists(FolderInitializer.folderPath + "yyStackTrace");
        }catch (Exception e){

        }
        return exists;
    }

    /**
     * Sends a DEBUG log message.
     * @param tag Used to identify the source of a log message.
     * @param message message to log
     */
    public static void logDebugWithTag(String tag, String message) {
        if(debugEnabled || isDebugFlagSet()) {
            Log.d(tag, message);
        }
    }

    /**
     * Base64-encoded bytes, decoded in buildStackTrace to form the first line of each trace.
     */
    private final static byte[] encodedStackPrefix = new byte[] { 53, 97, 67, 71, 53, 113, 67, 73, 54, 76, 101, 102, 54, 76, 105, 113, 55, 55, 121, 97};

    /**
     * Builds text laid out like an exception trace: a header, then one "\tat
     * Class.method(File:line)" line per frame. It starts at index 1 to skip the getStackTrace
     * frame, so buildStackTrace and logStackTrace still appear.
     */
    private static String buildStackTrace() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StringBuilder builder = new StringBuilder();
        // Flag 2 is Base64.NO_WRAP.
        String encodedStackPrefix = new String(Base64.decode(DebugLog.encodedStackPrefix, 2));
        builder.append(encodedStackPrefix).toString();

        for(int index = 1, size = stackTraceElements.length; index < size; index++) {	//跳过第一个getStackTrace()
            // A newline is added only when the builder already holds text, so an empty header
            // leaves no blank first line.
            if(!builder.toString().equals("")) {
                builder.append("\n");
            }

            StackTraceElement stackTraceElement = stackTraceElements[index];
            builder.append("\tat ").append(stackTraceElement.getClassName()).append(".")
                    .append(stackTraceElement.getMethodName()).append("(").append(stackTraceElement.getFileName())
                    .append(":").append(stackTraceElement.getLineNumber()).append(")");
        }
        return builder.toString();
    }
}
