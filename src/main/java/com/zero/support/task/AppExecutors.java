/*
 * Shared executors: one runs commands inline, one runs them on the main thread, one posts to it,
 * and others use a background thread pool. The pool hands each task straight to a thread through a
 * SynchronousQueue. A new thread is created whenever none is idle, with Integer.MAX_VALUE as the
 * limit. Because core threads may time out, every idle thread ends after 30 seconds. Callers reach
 * the main handler, the main executor and the immediate executor through getters; threadPool is
 * public.
 */
package com.zero.support.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors {

    private static MainThreadHandler mainHandler = new MainThreadHandler();
    private static Executor immediateExecutor = new ImmediateExecutor();
    private static Executor smartExecutor = new SmartExecutor();
    private static Executor mainPostExecutor = new MainPostExecutor();
    private static Executor backgroundExecutor = new BackgroundExecutor();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Example: 8 CPUs give min(7, 4) = 4, then max(2, 4) = 4. With 2 CPUs, min(1, 4) = 1 is raised
     * to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order; the AtomicInteger keeps names
            // distinct across concurrent creation.
            return new Thread(r, "IntentRequest #" + this.threadNumber.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();

    public static final ThreadPoolExecutor threadPool;

    static {
        threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE,
                30, TimeUnit.SECONDS, workQueue, threadFactory);
        threadPool.allowCoreThreadTimeOut(true);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the same object as getMainHandler. It runs a command inline when called on the main
     * thread and posts it otherwise.
     */
    public static Executor getMainExecutor() {
        return mainHandler;
    }

    public static Executor getImmediateExecutor() {
        return immediateExecutor;
    }


    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    public static class ImmediateExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            // A null command is ignored rather than run.
            if (command != null) {
                command.run();
            }
        }
    }

    public static class MainThreadHandler extends Handler implements Executor{
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            // On the main thread the command runs at once, ahead of anything already queued on the
            // handler.
            if (isMainThread()){
                command.run();
            }else {
                post(command);
            }
        }
    }


    public static class SmartExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            // The reverse of MainThreadHandler: a caller off the main thread runs the command
            // inline, and a call on the main thread sends it to the pool.
            if (!isMainThread()) {
                command.run();
            } else {
                threadPool.execute(command);
            }
        }
    }

    public static class MainPostExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            // Always posts, even from the main thread, so the command runs only after the current
            // message finishes.
            getMainHandler().post(command);
        }
    }

    public static class BackgroundExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            threadPool.execute(command);
        }
    }

}
