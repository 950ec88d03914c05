/*
 * Static logging helper that writes to logcat under the tag "Easy" and, for errors and exceptions,
 * also to Crashlytics. Each logging method is gated by the static level, adds the caller location
 * found by getCaller, and breaks its text into pieces with splitMessage where it loops over them.
 * startTimer and stopTimer share a stack of start times, so nested timings pair up last-in
 * first-out.
 */
package com.example.denis.contactsearch.adapters;

import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class AppLog {
    /**
     * Lowest priority that is written, compared against android.util.Log constants; at the initial
     * INFO, debug, logBundle and both timer methods return without output.
     */
    private static int level = Log.INFO;
    private static Stack<Long> timers = new Stack<Long>();
    private static boolean showCaller = true;

    /**
     * Turns milliseconds into text: 850 gives "850ms", and 125430 gives 125 seconds and 2 minutes,
     * printed as "2min 5s 430ms".
     */
    public  static String formatDuration(long duration) {
        if (duration < 1000) {
            return duration +
              "ms";
        }
        int seconds = (int) (duration / 1000);
        if (seconds < 60) {
            return seconds +
              "s " +
              (duration -
              (seconds * 1000)) +
              "ms";
        }
        int minutes = seconds / 60;
        return minutes +
              "min " +
              (seconds - (minutes * 60)) +
              "s " +
              (duration -
              (seconds * 1000)) +
              "ms";
    }


    public AppLog() {

    }

    public static void startTimer() {
        if (level > Log.DEBUG)
            return;

        AppLog.info("start" + getCaller());
        timers.push(System.currentTimeMillis());
    }

    public static void logBundle(Bundle b) {
        if (level > Log.DEBUG)
            return;
        String header = showCaller ? getCaller() : "";
        if (b == null) {
            debug(header + ": null");
            return;
        }
        Set<String> keys = b.keySet();
        for (String key : keys) {
            debug(header + ": " + key + ": " + b.get(key));
        }
    }

    /**
     * Pops the latest start time and logs the elapsed time after text; a stop with an empty stack,
     * such as one without a matching start, is ignored.
     */
    public static void stopTimer(String text) {
        if (level > Log.DEBUG)
            return;
        if (timers.empty())
            return;
        long time = System.currentTimeMillis() - timers.pop();
        info(getCaller() + text + " " + formatDuration(time));
    }

    /**
     * The caller and full stack trace are built before the level check, then sent both to
     * Crashlytics and to logcat at error priority.
     */
    public static void logException(Throwable throwable) {
        final String message = getCaller().concat("\n").concat(Log.getStackTraceString(throwable));
        if (level <= Log.ERROR) {
            Crashlytics.logException(throwable);
            Log.e("Easy", message);
        }
    }

    public static void debug(Object... items) {
        if (level <= Log.DEBUG) {
            String header = showCaller ? getCaller() : "";
            for (String msg : splitMessage(items)) {
                Log.d("Easy", header + ": " + msg);
            }
        }
    }

    // Finds the first stack frame outside this class and formats its location
    private static String getCaller() {
        final String tag = AppLog.class.getName();
        // Frames before the first AppLog frame come from the stack walk itself, so the loop waits
        // until it enters this class and then returns the first frame of any other class;
        // startsWith also skips nested AppLog classes.
        boolean foundFirst = false;
        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
            try {
                if (foundFirst) {
                    if (!ste.getClassName().startsWith(tag)) {
                        Class.forName(ste.getClassName());
                        String trace = ste.toString();
                        String methodName = ste.getMethodName();
                        String line = trace + ", " + methodName;
                        // Only the frame text from its opening parenthesis is kept, so a frame
                        // Foo.bar(Foo.java:42) yields "[(Foo.java:42), bar]: ".
                        return "[" + line.substring(line.indexOf("(")) + "]: ";
                    }
                }
                else if (ste.getClassName().startsWith(tag))
                    foundFirst = true;
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded is logged and skipped, and the search moves on to
                // the next frame.
                Log.e("Error Easy", "Error in LogSypr=" + e);
            }
        }
        return "[]: ";
    }


    public static void error(Object... items) {
        if (level <= Log.ERROR) {
            Log.e("Easy", getCaller());
            for (String msg : splitMessage(items)) {
                Crashlytics.log(1000, "EASY", msg);
                Log.e("Easy", msg);
            }
        }
    }

    public static void info(Object... items) {
        if (level <= Log.INFO) {
            // The caller line is written at debug priority while the messages themselves use info
            // priority.
            if (showCaller)
                Log.d("Easy", getCaller());
            for (String msg : splitMessage(items)) {
                Log.i("Easy", msg);
            }
        }
    }

    // Splits long messages into chunks that fit the logcat entry size
    private static List<String> splitMessage(Object[] items) {
        StringBuilder stringBuffer = new StringBuilder();
        for (Object o : items)
            stringBuffer.append(o).append(" ");
        String message = stringBuffer.toString();
        byte[] messageBytes = message.getBytes();
        int limit = 4076;
        List<String> result = new LinkedList<String>();
        if (messageBytes.length <= limit) {
            result.add(message);
            return result;
        }
        // The limit is checked in bytes, but chunks are cut by character count: 10000 one-byte
        // characters give ceil(10000 / 4076) = 3, a chunk size of 3333, and the loop emits 3333,
        // 3333, 3333 and 1 characters.
        double numChunks = Math.ceil((double) messageBytes.length / (double) limit);
        int chunkSize = (int) (message.length() / numChunks);
        for (int i = 0; i < message.length(); i += chunkSize) {
            result.add(message.substring(i, Math.min(message.length(), i + chunkSize)));
        }
        return result;
    }
}
