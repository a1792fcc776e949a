package com.obravan.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App {
    private static final String TAG = "ENJOY_GAME";

    public static boolean IS_DEBUG_MODE = false;

    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public static void showToast(final String msg, final boolean longDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameApplication.getInstance(), msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        }, 0);
    }

    public static void debugToast(String msg) {
        if (IS_DEBUG_MODE) {
            showToast(msg, false);
        }
    }

    public static void exitProcess() {
        Log.w(TAG, "App exitProcess.");
        Process.killProcess(Process.myPid());
    }
}
