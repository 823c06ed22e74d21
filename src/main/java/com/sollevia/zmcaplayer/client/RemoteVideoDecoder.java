package com.sollevia.zmcaplayer.client;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

/**
 * Remote decoder in async mode: pictures are rendered as they come out of the codec and each is
 * reported to the remote side; a blit hands over the newest one.
 */
public class RemoteVideoDecoder extends VideoDecoder {

    public RemoteVideoDecoder(ZMCAPlayerController.Session session, int handle, int width,
            int height, String mime) {
        super(session, handle, width, height, mime, false);
    }

    @Override
    public void pushFrame(byte[] data, boolean keyFrame, boolean endOfStream, long ts) {
        queueInput(data, keyFrame, endOfStream, ts);
        long pts;
        while ((pts = releaseOutput(0)) >= 0) {
            session.sendRemoteVideoDecoderFrameDecodedEvent(handle, pts, 0);
        }
    }

    @Override
    public Object onBlitToTexture(int textureId) {
        if (lastPts >= 0) {
            latchTexture();
        }
        return lastPts;
    }
}
