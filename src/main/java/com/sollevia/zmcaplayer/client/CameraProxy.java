/*
 * Lets a remote side drive a local android.hardware.Camera. Public calls turn numeric operation
 * codes into messages for a private HandlerThread, and that thread does all work on the camera,
 * preview, picture and focus state. Starting a preview sends camera frames into a PreviewRenderer,
 * which feeds a RemoteCameraPreview surface and, once streaming is enabled, the input surface of
 * an H.264 MediaCodec encoder. A separate EncodeThread drains the encoder and hands each frame to
 * the MsgListener. Camera callbacks are posted back to the same handler, so the expected order is
 * open, optional parameters, start preview, then stream, picture or focus, and finally destroy.
 */
package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Each instance starts its own handler thread in the constructor and keeps it running until
 * destroy is called.
 */
public class CameraProxy {
    private static final String TAG = "CameraProxy";

    /**
     * These are the external operation codes. sendCameraOperation maps them to different internal
     * message numbers: for example CAMERA_START_PREVIEW (4) becomes message 6 and
     * CAMERA_SET_PARAMETERS (6) becomes message 5.
     */
    public enum CameraOperation {
        CAMERA_OPEN(1),
        CAMERA_RELEASE(2),
        CAMERA_CLOSE(3),
        CAMERA_START_PREVIEW(4),
        CAMERA_STOP_PREVIEW(5),
        CAMERA_SET_PARAMETERS(6),
        CAMERA_TAKE_PICTURE(7),
        CAMERA_CANCEL_PICTURE(8),
        CAMERA_AUTO_FOCUS(9),
        CAMERA_CANCEL_AUTO_FOCUS(10),
        CAMERA_PREVIEW_SYNC_FRAME(11),
        CAMERA_PREVIEW_ENABLE_STREAM(12),
        CAMERA_PREVIEW_DISABLE_STREAM(13),

        NONE(0);

        /**
         * fromCode maps values through its own switch, not through this field, so a new constant
         * also needs a case added there.
         */
        private final int code;

        CameraOperation(int code) {
            this.code = code;
        }

        /**
         * Any value outside 1..13, including 0 and negative numbers, returns NONE, which
         * sendCameraOperation logs and then ignores.
         */
        public static CameraOperation fromCode(int code) {
            switch (code) {
                case 1:
                    return CAMERA_OPEN;
                case 2:
                    return CAMERA_RELEASE;
                case 3:
                    return CAMERA_CLOSE;
                case 4:
                    return CAMERA_START_PREVIEW;
                case 5:
                    return CAMERA_STOP_PREVIEW;
                case 6:
                    return CAMERA_SET_PARAMETERS;
                case 7:
                    return CAMERA_TAKE_PICTURE;
                case 8:
                    return CAMERA_CANCEL_PICTURE;
                case 9:
                    return CAMERA_AUTO_FOCUS;
                case 10:
                    return CAMERA_CANCEL_AUTO_FOCUS;
                case 11:
                    return CAMERA_PREVIEW_SYNC_FRAME;
                case 12:
                    return CAMERA_PREVIEW_ENABLE_STREAM;
                case 13:
                    return CAMERA_PREVIEW_DISABLE_STREAM;
                default:
                    return NONE;
            }
        }
    }

    /**
     * onEncodedFrame is called on the EncodeThread. onJpegPicture and onAutoFocus2 are called on
     * the camera handler thread.
     */
    public interface MsgListener {
        /**
         * callback function which will be called when encoded remote camera frame is available
         *
         * @param cameraId      current opened camera id
         * @param isCodecConfig flag of frame config info
         * @param isKeyFrame    flat of key frame
         * @param data          encoded frame data
         * @return true if dispatch encoded camera frame success
         */
        boolean onEncodedFrame(int cameraId, boolean isCodecConfig, boolean isKeyFrame, byte[] data);

        /**
         * callback function which will be called when remote requested client to take a picture
         *
         * @param cameraId   current opened camera id
         * @param jpegPicure data of taken picture
         * @return true if dispatch jpeg data success
         */
        boolean onJpegPicture(int cameraId, byte[] jpegPicure);

        /**
         * callback function which will be called when remote invoke autoFocus
         *
         * @param cameraId current opened camera id
         * @param msgType  message type of current message callback
         * @param success  1 means auto focus success. others means failed
         */
        boolean onAutoFocus2(int cameraId, int msgType, int success, int arg2);
    }

    /**
     * Keeps the JPEG bytes together with the Camera that produced them. handleJpegCallback can
     * then drop a picture from a camera that was closed or reopened after the shot was requested.
     */
    class PictureData {
        public Camera camera;
        public byte[] data;

        public PictureData(Camera camera, byte[] data) {
            this.camera = camera;
            this.data = data;
        }
    }

    /**
     * Loops, draining encoder output, until destroyThread is called. The owner must stop this
     * thread before stopping the encoder, because run keeps dequeuing from the encoder field.
     */
    class EncodeThread extends Thread {
        /**
         * Both flags are written inside this object's monitor. destroyThread waits on mFinished,
         * which run sets only after its loop has exited.
         */
        private boolean mStopRequested = false;
        private boolean mFinished = false;

        public EncodeThread() {
        }

        /**
         * Sets the stop flag and then blocks the caller until run reports it has finished. Each
         * dequeue waits at most 50 ms, so the wait lasts about one timeout plus any dispatch in
         * progress. Interrupts are swallowed and the wait resumes, and a second call throws
         * IllegalStateException.
         */
        public void destroyThread() {
            synchronized (this) {
                if (mStopRequested) {
                    throw new IllegalStateException("call destroyThread twice");
                }

                mStopRequested = true;
                while (!mFinished) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        @Override
        public void run() {
            setName("CameraProxyEncodeThread");

            // readEncodedOutput returns true on both of its paths, so the loop ends when
            // mStopRequested is seen.
            while (!mStopRequested) {
                // try to read some frame from encoder first.
                if (!readEncodedOutput()) {
                    break;
                }
            }


            // Wakes the destroyThread caller blocked in wait().
            synchronized (this) {
                mFinished = true;
                notifyAll();
            }
        }

        /**
         * read and pass any available encoded output data
         */
        private boolean readEncodedOutput() {
            // read first encoded frame. Timeout after 50ms.
            int index = encoder.dequeueOutputBuffer(bufferInfo, 50 * 1000);
            // MediaCodec returns a negative index for "try again later" and for output-format or
            // buffer change notices. No buffer is held in these cases, so the loop simply dequeues
            // again.
            if (index < 0) {
                // no output available.
                return true;
            }

            // The bytes are copied into a new array sized bufferInfo.size; for example offset 0
            // and size 4096 copies 4096 bytes. The copy is needed because the codec reuses the
            // buffer after releaseOutputBuffer.
            ByteBuffer outputBuffer = encoder.getOutputBuffer(index);
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            byte[] data = new byte[bufferInfo.size];
            outputBuffer.get(data, 0, bufferInfo.size);

            // A codec-config buffer carries the AVC stream headers, not a picture. The receiver
            // gets this flag so it can handle that data separately from key and non-key frames.
            boolean isCodecConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            boolean isKeyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;

            outputBuffer.position(bufferInfo.offset);
            // The buffer goes back to the codec before the listener runs, so a slow listener does
            // not hold codec buffers; dispatch uses only the copied array.
            encoder.releaseOutputBuffer(index, false);

            dispatchEncodedFrame(data, isCodecConfig, isKeyFrame);

            return true;
        }
    }

    /**
     * Runs on handlerThread. Every message, including the ones reposted from camera callbacks (9
     * and 14) and blit requests (32), is handled here one at a time, so the camera and flag fields
     * change on a single thread.
     */
    class CameraHandler extends Handler {
        public CameraHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // These are internal message numbers, not CameraOperation codes. No message 4 is
            // handled, and an unmatched number is only logged.
            switch (msg.what) {
                case 1: // open camera
                    handleOpenCamera2(msg.arg1);
                    break;

                case 2: // release camera
                    handleReleaseCamera2(msg.arg1);
                    break;

                // Sent both for CAMERA_CLOSE and by destroy, where arg1 is 0.
                case 3:
                    closeCamera2(msg.arg1);
                    break;

                case 5: // set camera parameters
                    handleSetParameters2(msg.arg1, (String) msg.obj);
                    break;

                case 6: // start camera preview
                    handleStartPreview2(msg.arg1);
                    break;

                case 7: // stop camera preview
                    handleStopPreview2(msg.arg1);
                    break;

                case 8: // take picture
                    handleTakePicture2(msg.arg1);
                    break;

                case 9: // picture data callback
                    handleJpegCallback((PictureData) msg.obj);
                    break;

                case 10: // MSG_TYPE_CAMERA_PREVIEW_SYNC_FRAME
                    handlePreviewSyncFrame2(msg.arg1);
                    break;

                case 11: // MSG_TYPE_CAMERA_CANCEL_PICTURE
                    handleCancelPicture2(msg.arg1);
                    break;

                case 12: // MSG_TYPE_CAMERA_AUTO_FOCUS
                    handleAutoFocus2(msg.arg1);
                    break;

                case 13: // MSG_TYPE_CAMERA_CANCEL_AUTO_FOCUS
                    handleCancelAutoFocus2(msg.arg1);
                    break;

                case 14: // mAutoFocusCallback
                    handleAutoFocusCallback(msg.arg1, (Camera) msg.obj);
                    break;

                case 15: // CAMERA_PREVIEW_ENABLE_STREAM
                    handlePreviewEnableStream2(msg.arg1, true);
                    break;

                case 16: // CAMERA_PREVIEW_DISABLE_STREAM
                    handlePreviewEnableStream2(msg.arg1, false);
                    break;

                case 32: // MSG_TYPE_VIDEO_BLIT_TO_TEXTURE
                    handleRemoteCameraPreviewBlit((RemoteCameraPreview.BlitRequest) msg.obj);
                    break;

                default:
                    Log.w(TAG, "unknown msg type:" + msg.what);
            }
        }

    }

    private Context context;
    private ZMCAPlayerController.Session playerController;
    /**
     * Set to the requested id before the open attempt, so it keeps that id even if Camera.open
     * fails. closeCamera sets it to -1.
     */
    private int openCameraId;
    private HandlerThread handlerThread;
    private Handler handler;

    // preview size params
    private int defaultWidth = 1280;
    /**
     * The camera is always configured at defaultWidth x defaultHeight. previewWidth and
     * previewHeight are the sizes given to the renderer outputs (remote preview and encoder);
     * filterParameters changes them and every open resets them.
     */
    private int defaultHeight = 720;
    private int previewWidth = defaultWidth;
    private int previewHeight = defaultHeight;

    // encoder options
    private int bitRate = 2000000;
    /**
     * Twice bitRate, so 4,000,000 with the defaults; it is passed to the encoder under the
     * "max-bitrate" key.
     */
    private int maxBitRate = bitRate * 2;
    private int frameRate = 30;
    /**
     * Seconds between key frames: at 30 fps that is about one key frame every 300 frames, unless
     * forceSyncFrame asks for an extra one.
     */
    private int iFrameInterval = 10;
    // 0: CQ 1:VBR 2:CBR
    private int bitRateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;

    /**
     * Created and stopped on the handler thread, dequeued from on the EncodeThread.
     */
    private MediaCodec encoder;
    /**
     * A single BufferInfo reused for every dequeue; only readEncodedOutput fills and reads it.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private EncodeThread encodeThread;

    // camera instance opened
    private Camera camera;
    /**
     * True from the end of a full start-preview until releasePreview. The picture, focus,
     * sync-frame, stream and blit handlers all require it.
     */
    private boolean previewing = false;
    /**
     * Prevents a second takePicture while one is in progress. A JPEG that arrives while this is
     * false is dropped.
     */
    private boolean takingPicture = false;
    /**
     * Set after a picture is taken or cancelled, so the next start-preview message only calls
     * camera.startPreview again instead of building a new pipeline.
     */
    private boolean pendingPreviewStart = false;
    /**
     * Cleared by cancel, or by a matching callback, so a late focus result after a cancel is not
     * reported.
     */
    private boolean autoFocusing = false;

    private PreviewRenderer renderer;

    /**
     * The encoder's input surface: created in startEncoder and released in stopEncoder.
     */
    private Surface previewSurface;
    private RemoteCameraPreview remoteCameraPreview = null;

    /**
     * Reset to false at each full preview start. Enable and disable messages that ask for the
     * current state are ignored.
     */
    private boolean previewStreamEnabled = false;

    private MsgListener listener;

    /**
     * dispatch encoded remote camera frame
     *
     * @param isCodecConfig flag of frame config info
     * @param isKeyFrame    flat of key frame
     * @param data          encoded frame data
     * @return true if dispatch encoded camera frame success
     */
    private boolean dispatchEncodedFrame(byte[] data, boolean isCodecConfig, boolean isKeyFrame) {
        // Without a listener the frame is discarded. The encoder has already had its buffer back,
        // so the dropped frame costs nothing further.
        if (listener == null) {
            Log.w(TAG, "no mMsgListener, drop preview frame");
            return false;
        }

        return listener.onEncodedFrame(openCameraId, isCodecConfig, isKeyFrame, data);
    }

    /**
     * Replaces any existing encoder, and with it previewSurface, with a new AVC encoder sized
     * previewWidth x previewHeight. For example, after parameters asked for 640x480 the encoder is
     * 640x480 while the camera still captures at 1280x720.
     */
    private void startEncoder() {
        if (encoder != null) {
            stopEncoder();
        }

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, previewWidth, previewHeight);
        // With COLOR_FormatSurface, frames arrive through the surface returned by
        // createInputSurface rather than through queued input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // Plain string key, not a MediaFormat constant; encoders that do not recognise it are
        // expected to ignore it.
        format.setInteger("max-bitrate", maxBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        // 0: CQ 1:VBR 2:CBR
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitRateMode);

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            Log.w(TAG, "failed to init mEncoder:" + e.toString());
        }

        // MediaCodec requires configure, then createInputSurface, then start, in that order.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        previewSurface = encoder.createInputSurface();

        encoder.start();
    }

    /**
     * A failing stop is logged and release still runs, so the codec and its input surface are
     * freed either way.
     */
    private void stopEncoder() {
        if (encoder == null) {
            return;
        }

        try {
            encoder.stop();
        } catch (Exception e) {
            Log.w(TAG, "failed to stop mEncoder:" + e.toString());
        }

        encoder.release();
        encoder = null;

        previewSurface.release();

        previewSurface = null;
    }

    /**
     * Asks the running encoder for an immediate key frame. The result is false when no encoder
     * exists or when the codec throws IllegalStateException, for instance because it is not in an
     * executing state.
     */
    private boolean forceSyncFrame() {
        if (encoder == null) {
            return false;
        }

        Bundle b = new Bundle();
        b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        Log.i(TAG, "start force sync frame");
        boolean ok = false;
        try {
            encoder.setParameters(b);
            ok = true;
        } catch (IllegalStateException e) {
            // do nothing
        }

        Log.i(TAG, "end force sync frame");
        return ok;
    }

    /**
     * Accepts widths 1..1280 and heights 1..720, each a multiple of 16. For example 640x480 passes
     * (40 and 30 blocks), 1280x720 passes, 1920x1080 fails the range check, and 1000x600 fails
     * because 1000 % 16 = 8.
     */
    private boolean isValidPreviewSize(Camera.Size size) {
        if (size == null) {
            return false;
        }
        if (size.width <= 0 || size.width > 1280
                || size.height <= 0 || size.height > 720) {

            return false;
        }
        if ((size.width % 16) != 0 || (size.height % 16) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Moves the requested preview size into previewWidth/previewHeight and sets the parameters
     * back to the default size, so the camera keeps capturing at 1280x720. The new size applies to
     * outputs created afterwards. A null result tells the caller not to apply anything.
     */
    private Camera.Parameters filterParameters(Camera.Parameters params) {
        if (params == null) {
            return null;
        }

        try {
            Camera.Size size = params.getPreviewSize();
            if (!isValidPreviewSize(size)) {
                Log.w(TAG, "invalid remote requested preview size:" + (size == null ? "null" : size.toString()));
                return null;
            }

            // UpdateState our stored preview width/height
            previewWidth = size.width;
            previewHeight = size.height;

            // we always use default preview size.
            params.setPreviewSize(defaultWidth, defaultHeight);
        } catch (Exception e) {
            Log.w(TAG, "failed to filter remote camera parameters:" + e.toString());
            return null;
        }

        return params;
    }

    /**
     * Reposts the result as message 14, with success as arg1 (1 or 0) and the camera as obj, so
     * the autoFocusing check runs in order with cancel messages.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {
            Log.i(TAG, "receive auto focus callback");
            handler.sendMessage(handler.obtainMessage(14, b ? 1 : 0, 0, camera));
        }
    };
    /**
     * Reposts the JPEG as message 9 together with its camera; handleJpegCallback decides whether
     * to deliver it.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            Log.i(TAG, "receive jpeg pic");
            handler.sendMessage(handler.obtainMessage(9, new PictureData(camera, bytes)));
        }
    };

    /**
     * Called from another thread: it posts the request as message 32 and blocks in
     * waitForCompletion(1000), returning 0 if that gives up. Called on the handler thread itself,
     * the request could not run until the wait ended.
     */
    public long blitRemoteCameraPreviewToTexture(int destTex, String transMatrix) {
        Log.i(TAG, "onRemoteCameraPreviewBlitToTexture(destTex=" + destTex + ", extra=" + transMatrix + ")");

        RemoteCameraPreview.BlitRequest req = new RemoteCameraPreview.BlitRequest(destTex, transMatrix);

        handler.sendMessage(handler.obtainMessage(32, req));

        if (!req.waitForCompletion(1000)) {
            Log.e(TAG, "timeout in waiting for RemoteCameraPreviewBlitRequest to be handled");
            return 0;
        }
        // req.result is returned even when the blit did not succeed; only a warning is logged.
        if (!req.blitted) {
            Log.w(TAG, "RemoteCameraPreviewBlitRequest to tex " + destTex + " not blitted successfully");
        }

        return req.result;
    }

    /**
     * Filled by openCamera. Its facing field decides mirroring at preview start.
     */
    private Camera.CameraInfo cameraInfo;

    /**
     * The handler exists as soon as the constructor returns, so every public method can post right
     * away.
     */
    public CameraProxy(Context context, ZMCAPlayerController.Session playerController) {
        cameraInfo = new Camera.CameraInfo();
        this.context = context;
        this.playerController = playerController;
        handlerThread = new HandlerThread("CameraProxy HandlerThread");
        handlerThread.start();
        handler = new CameraHandler(handlerThread.getLooper());
    }

    /**
     * destroy current CameraProxy object. Developer must call this API when CameraProxy object will not be used.
     */
    public void destroy() {
        Log.i(TAG, "start destroy CameraProxy");
        handler.sendMessage(handler.obtainMessage(3, 0, 0));
        handlerThread.quitSafely();
        Log.i(TAG, "end destroy CameraProxy");
    }

    /**
     * Closes whichever camera is open; cameraId only appears in the log.
     */
    private void closeCamera2(int cameraId) {
        Log.i(TAG, "handleCloseCamera(" + cameraId + ")");
        if (camera == null) {
            Log.w(TAG, "no camera opened");
            return;
        }
        releasePreview();
        closeCamera();
    }

    /**
     * Does nothing unless a preview exists. Camera preview stops first, so no new frames reach the
     * renderer. The encode thread is stopped before the encoder, so it is not dequeuing from a
     * stopped codec.
     */
    private void releasePreview() {
        if (!previewing) {
            return;
        }

        camera.stopPreview();

        renderer.release();
        renderer = null;

        if (remoteCameraPreview != null) {
            remoteCameraPreview.release();
            remoteCameraPreview = null;
        }

        if (encodeThread != null) {
            encodeThread.destroyThread();
            encodeThread = null;
        }

        stopEncoder();
        previewing = false;
    }

    /**
     * Requires camera to be non-null; callers check this first. openCameraId becomes -1.
     */
    private void closeCamera() {
        camera.stopPreview();
        camera.release();
        camera = null;
        this.openCameraId = -1;
    }

    /**
     * Only clears the flag: a JPEG that arrives later is dropped because takingPicture is false.
     * Setting pendingPreviewStart means the next start-preview message resumes the camera preview.
     */
    private void handleCancelPicture2(int cameraId) {
        Log.i(TAG, "handleCancelPicture(" + cameraId + ")");
        // A mismatched id is only logged; the operation still applies to the open camera. The
        // other handlers follow the same pattern.
        if (openCameraId != cameraId) {
            Log.w(TAG, "try to cancel picture on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }

        if (!takingPicture) {
            Log.w(TAG, "no taking picture");
            return;
        }

        takingPicture = false;
        pendingPreviewStart = true;
    }

    /**
     * Needs an active preview and no picture already in progress.
     */
    private void handleTakePicture2(int cameraId) {
        Log.i(TAG, "handleTakePicture(" + cameraId + ")");
        if (openCameraId != cameraId) {
            Log.w(TAG, "try to take picture on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }

        if (!previewing) {
            Log.w(TAG, "no preview session, cannot take picture");
            return;
        }

        if (takingPicture) {
            Log.w(TAG, "camera is taking picture");
            return;
        }

        // Only the JPEG callback is supplied, so shutter and raw images are not delivered.
        camera.takePicture(null, null, pictureCallback);
        takingPicture = true;
    }

    private void handlePreviewSyncFrame2(int cameraId) {
        Log.i(TAG, "handlePreviewSyncFrame(" + cameraId + ")");
        if (openCameraId != cameraId) {
            Log.w(TAG, "try to sync preview frame on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }
        // Without a preview there is no encoder session worth syncing, so the request is dropped
        // silently.
        if (!previewing) {
            return;
        }
        if (!forceSyncFrame()) {
            Log.w(TAG, "failed to sync frame");
        }
    }

    private void handleCancelAutoFocus2(int cameraId) {
        Log.i(TAG, "handleCancelAutoFocus(" + cameraId + ")");
        if (openCameraId != cameraId) {
            Log.w(TAG, "try to cancel auto focus on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }
        if (camera == null) {
            Log.w(TAG, "no camera opened");
            return;
        }
        // Clearing autoFocusing makes a later message 14 for this focus request be ignored.
        camera.cancelAutoFocus();
        autoFocusing = false;
    }

    private void handleAutoFocus2(int cameraId) {
        Log.i(TAG, "handleAutoFocus(" + cameraId + ")");
        if (openCameraId != cameraId) {
            Log.w(TAG, "try to auto focus on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }
        // Requires an active preview, which also means a camera is open.
        if (!previewing) {
            Log.w(TAG, "no preview session, cannot auto focus");
            return;
        }
        camera.autoFocus(autoFocusCallback);
        autoFocusing = true;
    }

    private void handleStopPreview2(int cameraId) {
        Log.i(TAG, "handleStopPreview(" + cameraId + ")");
        if (openCameraId != cameraId) {
            Log.w(TAG, "try to stop preview on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }

        // Returns quietly when no preview exists.
        if (!previewing) {
            return;
        }

        releasePreview();
    }

    /**
     * Takes one of two paths. After a picture or cancel it only restarts camera preview on the
     * existing pipeline; otherwise it builds the whole pipeline: default camera size, remote
     * preview output, renderer, preview texture, and then camera preview.
     */
    private void handleStartPreview2(int cameraId) {
        Log.i(TAG, "handleStartPreview(" + cameraId + ")");
        if (openCameraId != cameraId) {
            Log.w(TAG, "try to start preview on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }

        if (camera == null) {
            Log.w(TAG, "no camera opened");
            return;
        }

        // we already set camera preview, try to resume it's preview
        if (previewing) {
            // After takePicture the camera preview is stopped while the renderer and outputs stay
            // alive, so calling startPreview is enough to resume.
            if (pendingPreviewStart) {
                pendingPreviewStart = false;
                camera.startPreview();
                return;
            }
            // The existing session is kept as it is.
            Log.w(TAG, "camera preview has been started");
            return;
        }

        // A failure here is logged and setup continues with whatever parameters the camera already
        // has.
        try {
            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(defaultWidth, defaultHeight);
            camera.setParameters(params);
            camera.setDisplayOrientation(0);
        } catch (Exception e) {
            Log.w(TAG, "failed to setup camera:" + e.toString());
        }

        previewStreamEnabled = false;

        // The renderer starts with one output, the remote preview surface. The encoder surface is
        // added later by an enable-stream message.
        remoteCameraPreview = RemoteCameraPreview.create(context, playerController, openCameraId, previewWidth, previewHeight);
        Surface surfaces[] = {remoteCameraPreview.getSurface()};
        int widths[] = {previewWidth};
        int heights[] = {previewHeight};

        renderer = PreviewRenderer.create(context, surfaces, widths, heights, defaultWidth, defaultHeight, true);

        // Front-camera frames are mirrored in the renderer, not through camera display
        // orientation, which stays 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            renderer.setMirrored(true);
        }

        try {
            // The texture must be attached before renderer.start and camera.startPreview so that
            // the first frames have somewhere to go.
            camera.setPreviewTexture(renderer.getSurfaceTexture());
        } catch (IOException e) {
            Log.w(TAG, "failed to setPreviewDisplay:" + e.toString());
        }
        renderer.start();

        camera.startPreview();

        previewing = true;
    }

    private void handleSetParameters2(int cameraId, String params) {
        Log.i(TAG, "handleSetParameters(cameraId=" + cameraId + ", prams=" + params);

        // Null and empty strings are both ignored before the camera check.
        if (TextUtils.isEmpty(params)) {
            Log.w(TAG, "empty parameters, ignore");
            return;
        }

        if (openCameraId != cameraId) {
            Log.w(TAG, "try to set parameters on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }

        // With no camera open the parameters are silently discarded; nothing stores them for a
        // later open.
        if (camera != null) {
            try {
                Camera.Parameters currentParams = camera.getParameters();
                // The string is parsed in Camera.Parameters flattened key=value form on top of the
                // current parameters. Keys it does not mention keep their current values.
                currentParams.unflatten(params);
                Camera.Parameters filteredParams = filterParameters(currentParams);
                if (filteredParams == null) {
                    Log.w(TAG, "invalid remote requested parameters:" + currentParams.flatten());
                    return;
                }

                camera.setParameters(filteredParams);
            } catch (Exception e) {
                Log.w(TAG, "failed to set parameters:" + e.toString());
            }
        }
    }

    /**
     * Tears down only the preview pipeline; the camera stays open, and cameraId only appears in
     * the log.
     */
    private void handleReleaseCamera2(int cameraId) {
        Log.i(TAG, "handleReleaseCamera(" + cameraId + ")");
        releasePreview();
    }

    /**
     * Any open camera is fully closed first. If Camera.open then fails, camera stays null while
     * openCameraId keeps the requested id. Picture flags and the preview size are reset whether or
     * not the open succeeds.
     */
    private void handleOpenCamera2(int cameraId) {
        Log.i(TAG, "handleOpenCamera(" + cameraId + ")");

        if (camera != null) {
            releasePreview();
            closeCamera();
        }

        this.openCameraId = cameraId;

        openCamera();

        // UpdateState local side state.
        takingPicture = false;
        pendingPreviewStart = false;
        previewWidth = defaultWidth;
        previewHeight = defaultHeight;
    }

    /**
     * On failure, cameraInfo keeps the values of the last camera that opened successfully.
     */
    private void openCamera() {
        try {
            camera = Camera.open(openCameraId);
            Camera.getCameraInfo(openCameraId, cameraInfo);
        } catch (Exception e) {
            Log.w(TAG, "failed to open camera " + openCameraId + ":" + e.toString());
        }
    }

    /**
     * Reports focus to the listener with message type 2 and success 1 or 0. Results are dropped
     * when focus was cancelled, or when the camera has been replaced since the request.
     */
    private void handleAutoFocusCallback(int success, Camera camera) {
        if (!autoFocusing) {
            Log.w(TAG, "auto focus has been canceled, ignore auto focus callback");
            return;
        }
        if (this.camera != camera) {
            Log.w(TAG, "auto focus callback camera not match with current opened camera");
            return;
        }
        autoFocusing = false;

        if (listener == null) {
            Log.w(TAG, "no mMsgListener, drop auto focus callback msg");
            return;
        }

        listener.onAutoFocus2(openCameraId, 2, success, 0);
    }

    /**
     * Enabling creates the encoder if none exists, adds its surface to the renderer and starts the
     * encode thread once. Disabling only removes the surface: the encoder and thread run on until
     * releasePreview, and a later enable reuses them.
     */
    private void handlePreviewEnableStream2(int cameraId, boolean enable) {
        Log.i(TAG, "handlePreviewEnableStream(enable=" + enable + ")");
        if (openCameraId != cameraId) {
            Log.w(TAG, "try to handlePreviewEnableStream on camera " + cameraId
                    + " while current open camera is " + openCameraId);
        }

        if (!previewing) {
            Log.w(TAG, "try to handlePreviewEnableStream while no current preview session exist");
            return;
        }

        if (enable == previewStreamEnabled) {
            Log.w(TAG, "mEnablePreviewStream=" + previewStreamEnabled + ", enable=" + enable);
            return;
        }

        previewStreamEnabled = enable;

        if (enable) {
            // start the encode thread
            if (encoder == null) {
                startEncoder();
            }
            renderer.addOutputSurface(previewSurface, previewWidth, previewHeight);
            if (encodeThread == null) {
                encodeThread = new EncodeThread();
                encodeThread.start();
            }
        } else {
            renderer.removeOutputSurface(previewSurface);
        }

    }

    private void handleJpegCallback(PictureData data) {
        Log.i(TAG, "handleJpegCallback()");

        // The camera is compared by identity, so a JPEG from a camera closed in the meantime never
        // reaches the listener.
        if (camera != data.camera) {
            Log.w(TAG, "jpeg callback camera not match with current opened camera");
            return;
        }

        if (!takingPicture) {
            Log.w(TAG, "no taking picture, drop jpeg frame");
            return;
        }

        if (listener == null) {
            Log.w(TAG, "no mMsgListener, drop jpeg frame");
        } else {
            listener.onJpegPicture(openCameraId, data.data);
        }
        // The flag is cleared even without a listener, so a new picture can be taken.
        takingPicture = false;

        pendingPreviewStart = true;
    }

    private void handleRemoteCameraPreviewBlit(RemoteCameraPreview.BlitRequest req) {
        Log.i(TAG, "handleRemoteCameraPreviewBlitToTexture");

        // The request must be finished on this path too, so that the waiting caller returns
        // promptly instead of timing out.
        if (!previewing) {
            Log.w(TAG, "try to handleRemoteCameraPreviewBlitToTexture while no current preview session exist");
            req.finish(false, 0L);
            return;
        }

        if (remoteCameraPreview == null) {
            Log.i(TAG, "mRemoteCameraPreview not exist, create on demand");
            // A preview created here is also added to the renderer, because only the one created
            // at preview start was passed to PreviewRenderer.create.
            remoteCameraPreview = RemoteCameraPreview.create(context, playerController, openCameraId, previewWidth, previewHeight);
            renderer.addOutputSurface(remoteCameraPreview.getSurface(), previewWidth, previewHeight);
        }
        remoteCameraPreview.blit(req);
    }

    /**
     * The listener is read on the handler thread and the encode thread; passing null makes them
     * drop frames and results.
     */
    public void setMsgListener(MsgListener listener) {
        this.listener = listener;
    }

    /**
     * additional becomes arg1, the camera id for every handler, and jsonString is passed only for
     * CAMERA_SET_PARAMETERS. The method returns true in every case, including unknown codes, which
     * are only logged.
     */
    public boolean sendCameraOperation(int type, int additional, String jsonString) {
        switch (CameraOperation.fromCode(type)) {
            case CAMERA_OPEN: // open camera
                handler.sendMessage(handler.obtainMessage(1, additional, 0));
                return true;

            case CAMERA_RELEASE: // release camera
                handler.sendMessage(handler.obtainMessage(2, additional, 0));
                return true;

            case CAMERA_CLOSE:
                handler.sendMessage(handler.obtainMessage(3, additional, 0));
                return true;

            case CAMERA_START_PREVIEW: // start camera preview
                handler.sendMessage(handler.obtainMessage(6, additional, 0));
                return true;

            case CAMERA_STOP_PREVIEW: // stop camera preview
                handler.sendMessage(handler.obtainMessage(7, additional, 0));
                return true;

            case CAMERA_PREVIEW_SYNC_FRAME: // sync encoding frame
                handler.sendMessage(handler.obtainMessage(10, additional, 0));
                return true;
            case CAMERA_TAKE_PICTURE: // take picture
                handler.sendMessage(handler.obtainMessage(8, additional, 0));
                return true;

            case CAMERA_CANCEL_PICTURE: // cancel take picture
                handler.sendMessage(handler.obtainMessage(11, additional, 0));
                return true;

            case CAMERA_AUTO_FOCUS:
                handler.sendMessage(handler.obtainMessage(12, additional, 0));
                return true;

            case CAMERA_CANCEL_AUTO_FOCUS:
                handler.sendMessage(handler.obtainMessage(13, additional, 0));
                return true;

            case CAMERA_SET_PARAMETERS:
                handler.sendMessage(handler.obtainMessage(5, additional, 0, jsonString));
                return true;

            case CAMERA_PREVIEW_ENABLE_STREAM:
                handler.sendMessage(handler.obtainMessage(15, additional, 0));
                return true;

            case CAMERA_PREVIEW_DISABLE_STREAM:
                handler.sendMessage(handler.obtainMessage(16, additional, 0));
                return true;

            default:
                Log.w(TAG, "invalid camera operation msg type:" + type);
                return true;
        }
    }


}
