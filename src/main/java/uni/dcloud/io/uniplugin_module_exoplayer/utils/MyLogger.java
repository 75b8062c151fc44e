/*
 * Routes all plugin logging through android.util.Log under the single tag ExoPlayerWXModule, so it
 * can be filtered in logcat; the Throwable variants add the stack trace.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.utils;

import android.util.Log;

public class MyLogger {
    private static final String TAG = "ExoPlayerWXModule";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable tr) {
        Log.e(TAG, "", tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
