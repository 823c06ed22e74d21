/*
 * Decodes compressed video frames with a MediaCodec that renders straight to the given Surface.
 * configure stores the stream format, creates and starts the codec, then starts two worker
 * threads. Producers call queueFrame to append to the shared frameList. The input thread reads the
 * head of that list, copies it into a codec input buffer, and removes it only once it has been
 * queued. The output thread takes decoded buffers and releases them to the surface. destroy stops
 * both threads before the codec is released, so neither thread can touch a released codec.
 */
package com.sollevia.zmcaplayer.client;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.sollevia.zmcaplayer.utils.VideoDecodeThreadBase;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Video decoder based on MediaCodec.
 *
 * Decoded frames are rendered to the given surface; one thread feeds queued
 * frames into the codec and another one releases its output buffers.
 */
public class VideoDecoder3 {
    class InputFeedThread extends VideoDecodeThreadBase {
        /**
         * Reads the head frame without removing it. If no codec input buffer frees up within the
         * timeout, the frame stays at the head and is retried on the next processChunk pass, so
         * frames are neither lost nor reordered. Empty frames are removed and skipped.
         */
        private void feedFrame() {
            FrameEntry frame = pollFrame();
            if (frame == null) {
                Log.w("VideoDecoder", "no more video frame avail");
                return;
            }

            byte[] chunk = frame.data;
            boolean isKeyFrame = frame.keyFrame;
            if (chunk.length == 0) {
                Log.w("VideoDecoder", "null frame data, ignore");
                removeFirstFrame();
                return;
            }

            // The timeout is in microseconds, so 50 * 1000 is 50 ms; a negative index means no
            // input buffer was free in time.
            int index = _mCodec.dequeueInputBuffer(50 * 1000);
            if (index < 0) {
                Log.w("VideoDecoder", "no input buffer avail");
                return;
            }

            ByteBuffer buffer = _mCodec.getInputBuffer(index);
            ((Buffer) buffer).clear();

            int capacity = buffer.capacity();
            if (capacity < chunk.length) {
                Log.w("VideoDecoder", "video frame size " + chunk.length
                        + " larger than video decoder input buffer size " + capacity);
            }

            // This is the smaller of capacity and frame length. For example, a 200000-byte frame
            // with a 131072-byte buffer queues 131072 bytes.
            int size = (capacity > chunk.length) ? chunk.length : capacity;

            // A frame larger than the capacity is cut to the buffer after the warning above.
            buffer.put(chunk, 0, size);
            // Every frame gets presentation time 0.
            int flags = (frame.config ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0)
                    | (isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            _mCodec.queueInputBuffer(index, 0, size, 0, flags);

            // Removal happens only after queueInputBuffer, which is what lets the early returns
            // above keep the frame for a retry.
            removeFirstFrame();
        }

        @Override
        public boolean processChunk() {
            // The base class run loop ignores the returned value.
            feedFrame();
            return true;
        }
    }

    class OutputDrainThread extends VideoDecodeThreadBase {
        private MediaCodec.BufferInfo _mBufferInfo = new MediaCodec.BufferInfo();

        /**
         * Loops only over the informational codes. It returns after one timeout, one unexpected
         * negative code, or one real output buffer, so each call releases at most one frame. The
         * timeout is given in ms and converted to µs, so 50 becomes 50000.
         */
        private void drainOutput(int timeoutMS) {
            while (true) {
                int index = _mCodec.dequeueOutputBuffer(_mBufferInfo, timeoutMS * 1000);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER)
                    break;
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.i("VideoDecoder", "output format changed");
                    continue;
                }
                if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Log.i("VideoDecoder", "output buffer changed");
                    continue;
                }
                if (index < 0) {
                    Log.w("VideoDecoder", "unexpected result from decoder.dequeueOutputBuffer:"
                            + index);
                    break;
                }
                // Buffers with zero size are released without rendering; all other buffers are
                // rendered to the configured surface.
                _mCodec.releaseOutputBuffer(index, _mBufferInfo.size != 0);
                break;
            }
        }

        @Override
        public boolean processChunk() {
            drainOutput(50);
            return true;
        }
    }

    /**
     * Only a logging threshold; the queue itself is not bounded by it.
     */
    private static int maxPendingFrames = 5;
    /**
     * Shared between producer threads and the input thread, and guarded by its own monitor, which
     * also carries the wait/notify between queueFrame and pollFrame.
     */
    private final List<FrameEntry> frameList = new ArrayList<>();

    private MediaCodec _mCodec;
    private Surface surface;
    private InputFeedThread inputThread;
    private OutputDrainThread outputThread;
    /**
     * Guarded by this, so destroy's teardown runs at most once.
     */
    private boolean destroyed = false;

    private int rotation;
    private int width;
    private int height;
    private String mimeType;

    private int frameCount = 0;

    public VideoDecoder3(Surface surface) {
        this.surface = surface;
    }

    /**
     * Throws if a codec already exists, so configure can succeed only once per instance. The codec
     * is configured and started before either worker thread starts.
     */
    private void createCodec() {
        if (_mCodec != null)
            throw new IllegalStateException("mCodec has created");
        try {
            _mCodec = MediaCodec.createDecoderByType(mimeType);
        } catch (IOException e) {
            throw new RuntimeException("failed to create codec for mime " + mimeType
                    + ", caused by:" + e.toString());
        }

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // Rotation code 3 maps to 90 degrees and code 1 to 270 degrees. Every other code leaves
        // KEY_ROTATION unset.
        int degree = 0;
        if (rotation == 3)
            degree = 90;
        else if (rotation == 1)
            degree = 270;
        // rotation is only set for the two rotated orientations
        if (degree != 0)
            mediaFormat.setInteger(MediaFormat.KEY_ROTATION, degree);

        // Passing the surface makes the codec render output there, which is why the output thread
        // never reads buffer contents.
        _mCodec.configure(mediaFormat, surface, null, 0);
        _mCodec.start();

        // Each thread is started and then resumed, because the base thread loop begins in its
        // waiting state until resumeThread is called.
        outputThread = new OutputDrainThread();
        outputThread.start();
        outputThread.resumeThread();

        inputThread = new InputFeedThread();
        inputThread.start();
        inputThread.resumeThread();
    }

    /**
     * Does nothing if no codec exists. A failing stop is only logged, so release still runs and
     * the field is always cleared.
     */
    private void releaseCodec() {
        if (_mCodec == null)
            return;
        try {
            _mCodec.stop();
        } catch (Exception e) {
            Log.w("VideoDecoder", "failed to stop video decoder:" + e.toString());
        }
        _mCodec.release();
        _mCodec = null;
    }

    /**
     * When the list is empty, waits up to 50 ms for queueFrame's notifyAll. It returns the head
     * without removing it, or null if the list is still empty. An interrupt just ends the wait
     * early.
     */
    private FrameEntry pollFrame() {
        synchronized (frameList) {
            if (frameList.size() == 0)
                try {
                    frameList.wait(50);
                } catch (InterruptedException e) {
                }

            if (frameList.size() == 0)
                return null;
            return frameList.get(0);
        }
    }

    /**
     * The caller first gets the head from pollFrame and then removes it here under a separate
     * lock. Only the input thread removes entries, so the head is still the same frame.
     */
    private void removeFirstFrame() {
        synchronized (frameList) {
            if (frameList.size() == 0) {
                Log.w("VideoDecoder", "call removeFirstFrame while mVideoFrameList is empty");
                return;
            }
            frameList.remove(0);
        }
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Must be called once before queued frames can be decoded; frames queued earlier simply wait
     * in frameList.
     */
    public void configure(int rotation, int width, int height, String mime) {
        this.rotation = rotation;
        this.width = width;
        this.height = height;
        this.mimeType = mime;
        createCodec();
    }

    /**
     * Thread-safe enqueue that wakes a feeder waiting in pollFrame. A config frame (codec
     * parameters) is queued with the codec-config flag.
     */
    public void queueFrame(byte[] frame, boolean keyFrame, boolean config) {
        VideoDecoder3.FrameEntry entry = new FrameEntry(frame, keyFrame, config);
        synchronized (frameList) {
            frameList.add(entry);
            frameList.notifyAll();
            // At 5 or more pending frames, every further enqueue logs a warning.
            if (frameList.size() >= maxPendingFrames)
                Log.w("VideoDecoder", "mVideoFrameList has " + frameList.size() + " pending frames");
            frameCount++;
        }
    }

    /**
     * The flag check under this makes a second call log and return. destroyThread blocks until
     * each worker has exited, so releaseCodec runs only after both threads are gone.
     */
    public void destroy() {
        synchronized (this) {
            if (destroyed) {
                Log.w("VideoDecoder", "call destroy multiple time");
                return;
            }
            destroyed = true;
        }
        if (inputThread != null) {
            inputThread.destroyThread();
            inputThread = null;
        }
        if (outputThread != null) {
            outputThread.destroyThread();
            outputThread = null;
        }
        releaseCodec();
    }

    /**
     * Holds one compressed frame and the flags that feedFrame turns into MediaCodec buffer flags.
     */
    static class FrameEntry {
        public boolean keyFrame;
        public boolean config;
        public byte[] data;

        public FrameEntry(byte[] data, boolean keyFrame, boolean config) {
            this.keyFrame = keyFrame;
            this.config = config;
            this.data = data;
        }
    }

}
