/*
 * Provides a worker thread that repeatedly calls processChunk while allowed to run, and waits on
 * its own monitor while held. A new thread starts held because running is true, and resumeThread
 * releases it. destroyThread asks the loop to stop and blocks until run has exited. It must
 * therefore be called after start and from another thread, or it waits forever.
 */
package com.sollevia.zmcaplayer.utils;

import android.util.Log;

/**
 * Base class for video decoding/processing thread.
 */
public class VideoDecodeThreadBase extends Thread {
    private String threadName;

    /**
     * While true, run waits instead of calling processChunk. resumeThread sets it to false.
     */
    protected boolean running = true;
    protected boolean paused = false;
    protected boolean destroyRequested = false;
    protected boolean exited = false;

    private String getThreadName() {
        if (threadName == null)
            threadName = getClass().getName();
        return threadName;
    }

    public boolean processChunk() {
        return true;
    }

    public void resumeThread() {
        synchronized (this) {
            running = false;
            notifyAll();
        }
    }

    /**
     * A second call throws. The notifyAll wakes a held thread so the loop can see the request and
     * exit.
     */
    public void destroyThread() {
        synchronized (this) {
            if (destroyRequested)
                throw new IllegalStateException("call DecodeThread.destroyThread twice");

            destroyRequested = true;
            notifyAll();

            while (!exited)
                try {
                    wait();
                } catch (InterruptedException e) {
                }
        }
    }

    @Override
    public void run() {
        this.setName(getThreadName());
        while (!destroyRequested) {
            synchronized (this) {
                if (running) {
                    Log.i("VideoDecodeThreadBase", getThreadName() + " stopped, waiting");
                    paused = true;

                    notifyAll();
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                    // After any wake-up the loop restarts, so destroyRequested and running are
                    // both checked again before any processing.
                    paused = false;
                    if (!running)
                        Log.i("VideoDecodeThreadBase", getThreadName() + " resumed");
                    notifyAll();
                    continue;
                }
            }
            processChunk();
        }

        Log.i("VideoDecodeThreadBase", getThreadName() + " destroy requested, exit");

        // Setting exited under the lock and notifying is what releases a caller blocked in
        // destroyThread.
        synchronized (this) {
            exited = true;
            notifyAll();
        }
    }
}
