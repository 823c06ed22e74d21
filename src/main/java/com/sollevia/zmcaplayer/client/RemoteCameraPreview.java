package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The camera preview as the remote side sees it: the renderer draws the camera image into
 * getSurface(), whose texture lives in the session's remote camera-preview EGL context; a blit
 * request latches the newest image for the remote texture.
 */
public class RemoteCameraPreview {
    private final ZMCAPlayerController.Session session;
    private final int cameraId;
    private final int texture;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;

    private RemoteCameraPreview(ZMCAPlayerController.Session session, int cameraId, int texture,
            int width, int height) {
        this.session = session;
        this.cameraId = cameraId;
        this.texture = texture;
        surfaceTexture = new SurfaceTexture(texture);
        surfaceTexture.setDefaultBufferSize(width, height);
        surface = new Surface(surfaceTexture);
    }

    public static RemoteCameraPreview create(Context context, ZMCAPlayerController.Session session,
            int cameraId, int width, int height) {
        session.initRemoteCameraPreviewEGLContext(cameraId, true);
        return new RemoteCameraPreview(session, cameraId,
                session.genRemoteCameraPreviewTexture(cameraId), width, height);
    }

    public Surface getSurface() {
        return surface;
    }

    /** Latches the newest camera image; the result is its timestamp in ns. */
    public void blit(BlitRequest req) {
        try {
            surfaceTexture.updateTexImage();
            req.finish(true, surfaceTexture.getTimestamp());
        } catch (RuntimeException e) {
            req.finish(false, 0L);
        }
    }

    public void release() {
        surface.release();
        surfaceTexture.release();
        session.deleteRemoteCameraPreviewTexture(cameraId, texture);
        session.destroyRemoteCameraPreviewEGLContext(cameraId);
    }

    /** One blit, handed from the remote side's thread to the camera thread and back. */
    public static class BlitRequest {
        public final int destTex;
        public final String matrix;
        public boolean blitted;
        public long result;
        private final CountDownLatch done = new CountDownLatch(1);

        public BlitRequest(int destTex, String matrix) {
            this.destTex = destTex;
            this.matrix = matrix;
        }

        public void finish(boolean blitted, long result) {
            this.blitted = blitted;
            this.result = result;
            done.countDown();
        }

        public boolean waitForCompletion(long ms) {
            try {
                return done.await(ms, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
