/*
 * Static helpers for running work off and on the main thread. executeIo hands tasks to one lazily
 * built, unbounded pool of background-priority threads. postMain and postMainDelayed queue
 * runnables on a Handler bound to the main looper. Every entry point first checks and clears the
 * caller's interrupt flag, and drops the task if the flag was set.
 */
package com.sollevia.kxqp.gs.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    /**
     * Holds a weak reference to the io pool under the key "io".
     */
    private static Map<String, WeakReference<ThreadPoolExecutor>> executors = new HashMap<>();
    private static ThreadPoolExecutor ioExecutor;//线程数无上限
    private static MainHandler mainHandler = new MainHandler(Looper.getMainLooper());

    /**
     * Creates the pool once under the class lock. With zero core threads and a SynchronousQueue,
     * each task is handed straight to an idle thread or a new thread is made, so the thread count
     * has no practical cap, and idle threads exit after one second. DiscardPolicy drops rejected
     * tasks without an exception.
     */
    private static ThreadPoolExecutor getIoExecutor() {
        synchronized (ThreadUtils.class) {
            if (ioExecutor == null) {
                Log.d("ThreadPool", ".....processors." + Runtime.getRuntime().availableProcessors() +
                        " core.0 max.2147483647 queue.2147483647");
                // DiscardPolicy不报异常
                ioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                        1L, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(true),
                        new ThreadFactory() {
                            @Override
                            public Thread newThread(final Runnable runnable) {
                                return new Thread("IOThreadPool") {
                                    @Override
                                    public void run() {
                                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                        // Logs a task's exception and rethrows it wrapped, which
                                        // ends that worker thread.
                                        try {
                                            runnable.run();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("ThreadPool", "ThreadPool/IOThreadPool run:" + e.toString());
                                            throw new RuntimeException(e);
                                        }
                                    }
                                };
                            }
                        }, new ThreadPoolExecutor.DiscardPolicy());

                executors.put("io", new WeakReference<>(ioExecutor));
            }
        }
        return ioExecutor;
    }

    public static void executeIo(final Runnable runnable) {
        // Thread.interrupted clears the flag as it reads it, so an interrupted caller loses both
        // the task and its interrupt status.
        if (Thread.interrupted()) {//清除中断状态
            Log.d("ThreadPool", String.format("ThreadPool/io:thread(%s) interrupted", Thread.currentThread().getName()));
            return;
        }
        getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Each task also sets background priority itself before running.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        });
    }

    /**
     * delay is in milliseconds, counted by the Handler from the moment of posting.
     */
    public static void postMainDelayed(Runnable runnable, long delay) {
        if (Thread.interrupted()) {
            Log.d("ThreadPool", String.format("ThreadPool/mainThreadDelayed:thread(%s) interrupted", Thread.currentThread().getName()));
            return;
        }
        mainHandler.postDelayed(runnable, delay);
    }

    public static void postMain(Runnable runnable) {
        if (Thread.interrupted()) {
            Log.d("ThreadPool", String.format("ThreadPool/mainThread:thread(%s) interrupted", Thread.currentThread().getName()));
            return;
        }
        mainHandler.post(runnable);
    }

    /**
     * Plain Handler subclass; only the looper passed in is configured.
     */
    static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }
    }

}
