package com.sollevia.zmcaplayer.client;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

import java.nio.ByteBuffer;

/**
 * A video encoder the remote side runs on this device (remote codec offload). The remote side
 * draws each picture into the encoder's input surface through the session's remote-encoder EGL
 * context; every encoded frame goes back with sendRemoteVideoEncoderFrame.
 * Control text is "k=v;..." with the keys bitrate and requestSyncFrame.
 */
public class RemoteVideoEncoder {
    private static final String TAG = "RemoteVideoEncoder";

    private final ZMCAPlayerController.Session session;
    private final int handle;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private Surface inputSurface;

    public RemoteVideoEncoder(ZMCAPlayerController.Session session, int handle, int width,
            int height, String mime) {
        this.session = session;
        this.handle = handle;
        session.initRemoteEncoderEGLContext(handle, true);
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 2000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            codec = MediaCodec.createEncoderByType(mime);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, "failed to create encoder " + handle + ": " + e);
            codec = null;
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public void handleControlMessage(String msg) {
        if (codec == null || msg == null) {
            return;
        }
        Bundle params = new Bundle();
        for (String pair : msg.split(";")) {
            String[] kv = pair.split("=");
            if (kv.length != 2) {
                continue;
            }
            try {
                if ("bitrate".equals(kv[0])) {
                    params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, Integer.parseInt(kv[1]));
                } else if ("requestSyncFrame".equals(kv[0]) && Integer.parseInt(kv[1]) != 0) {
                    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                }
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad control value " + pair);
            }
        }
        if (!params.isEmpty()) {
            codec.setParameters(params);
        }
    }

    /**
     * Called once the remote side has drawn the texture for frameTimeNs; sends every frame the
     * encoder has ready, with its time relative to startTimeNs.
     */
    public void blitFromTextureSync(int texture, long frameTimeNs, long startTimeNs) {
        if (codec == null) {
            return;
        }
        int index;
        while ((index = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            ByteBuffer buffer = codec.getOutputBuffer(index);
            byte[] data = new byte[info.size];
            buffer.position(info.offset);
            buffer.get(data, 0, info.size);
            boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            session.sendRemoteVideoEncoderFrame(handle, key, config, false,
                    info.presentationTimeUs - startTimeNs / 1000, data);
            codec.releaseOutputBuffer(index, false);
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
        if (inputSurface != null) {
            inputSurface.release();
        }
        session.destroyRemoteEncoderEGLContext(handle);
    }
}
