package com.sollevia.zmcaplayer.client;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

/**
 * Remote decoder in sync mode: each blit request waits for the next decoded picture.
 */
public class VideoDecoder2 extends VideoDecoder {
    private static final long BLIT_TIMEOUT_US = 30 * 1000;

    public VideoDecoder2(ZMCAPlayerController.Session session, int handle, int width, int height,
            String mime) {
        super(session, handle, width, height, mime, true);
    }

    @Override
    public void pushFrame(byte[] data, boolean keyFrame, boolean endOfStream, long ts) {
        queueInput(data, keyFrame, endOfStream, ts);
    }

    @Override
    public Object onBlitToTexture(int textureId) {
        long pts = releaseOutput(BLIT_TIMEOUT_US);
        if (pts >= 0) {
            latchTexture();
        }
        return pts;
    }
}
