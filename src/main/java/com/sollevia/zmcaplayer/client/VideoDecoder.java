package com.sollevia.zmcaplayer.client;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

import java.nio.ByteBuffer;

/**
 * A video decoder the remote side runs on this device (remote codec offload). The stream comes
 * in through pushFrame; decoded pictures land on a texture of the session's remote-decoder EGL
 * context and are handed over through onBlitToTexture.
 */
public abstract class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    /** Error types for sendRemoteVideoDecoderErrorEvent. */
    static final int ERROR_CREATE = 1;
    static final int ERROR_DECODE = 2;
    private static final long TIMEOUT_US = 10 * 1000;

    protected final ZMCAPlayerController.Session session;
    protected final int handle;
    private final int texture;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    protected long lastPts = -1;

    protected VideoDecoder(ZMCAPlayerController.Session session, int handle, int width, int height,
            String mime, boolean syncMode) {
        this.session = session;
        this.handle = handle;
        session.initRemoteDecoderEGLContext(handle, syncMode);
        texture = session.genRemoteDecoderTexture(handle);
        surfaceTexture = new SurfaceTexture(texture);
        surfaceTexture.setDefaultBufferSize(width, height);
        surface = new Surface(surfaceTexture);
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(MediaFormat.createVideoFormat(mime, width, height), surface, null, 0);
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, "failed to create decoder " + handle + ": " + e);
            codec = null;
            session.sendRemoteVideoDecoderErrorEvent(ERROR_CREATE, handle);
        }
    }

    public void onControlMessage(String msg) {
        Log.i(TAG, "decoder " + handle + " control message: " + msg);
    }

    /** A key frame is flagged KEY_FRAME, the stream's end END_OF_STREAM; ts in microseconds. */
    public abstract void pushFrame(byte[] data, boolean keyFrame, boolean endOfStream, long ts);

    /** Hands the newest decoded picture to the remote texture; returns its pts (Long), -1 if none. */
    public abstract Object onBlitToTexture(int textureId);

    protected boolean queueInput(byte[] data, boolean keyFrame, boolean endOfStream, long ts) {
        if (codec == null) {
            return false;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                Log.w(TAG, "decoder " + handle + ": no input buffer, frame dropped");
                return false;
            }
            ByteBuffer buffer = codec.getInputBuffer(index);
            buffer.clear();
            int size = Math.min(buffer.capacity(), data.length);
            buffer.put(data, 0, size);
            int flags = (keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0)
                    | (endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            codec.queueInputBuffer(index, 0, size, ts, flags);
            return true;
        } catch (IllegalStateException e) {
            session.sendRemoteVideoDecoderErrorEvent(ERROR_DECODE, handle);
            return false;
        }
    }

    /** Renders one decoded picture to the texture; returns its pts, or -1 when none is ready. */
    protected long releaseOutput(long timeoutUs) {
        if (codec == null) {
            return -1;
        }
        try {
            int index = codec.dequeueOutputBuffer(info, timeoutUs);
            if (index < 0) {
                return -1;
            }
            codec.releaseOutputBuffer(index, true);
            lastPts = info.presentationTimeUs;
            return lastPts;
        } catch (IllegalStateException e) {
            session.sendRemoteVideoDecoderErrorEvent(ERROR_DECODE, handle);
            return -1;
        }
    }

    protected void latchTexture() {
        try {
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            Log.w(TAG, "decoder " + handle + ": updateTexImage failed: " + e);
        }
    }

    public void destroy() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
        surface.release();
        surfaceTexture.release();
        session.deleteRemoteDecoderTexture(handle, texture);
        session.destroyRemoteDecoderEGLContext(handle);
    }
}
