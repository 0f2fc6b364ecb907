/*
 * Stand-in for PictureSelector's crash helper, which no served PictureSelector holds.
 * Written for this project from its one caller (AFApplication): init(listener) tells the listener
 * of every uncaught exception, then hands the exception on to the handler that was there before.
 */
package com.luck.picture.lib.crash;

public class PictureSelectorCrashUtils {
    private static CrashAppListener listener;
    private static boolean installed;

    public interface CrashAppListener {
        void onFinishApp(Thread thread, Throwable throwable);
    }

    public static synchronized void init(CrashAppListener crashAppListener) {
        listener = crashAppListener;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (listener != null) {
                listener.onFinishApp(thread, throwable);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
