/*
 * Streams a remote app session into a full-screen SurfaceView and relays local input, sensors,
 * location, microphone, camera, clipboard and files to it. surfaceChanged starts a connection
 * through initConnection, which builds the parameters in createSession and registers this activity
 * as the session's listener. The on... callbacks then show video, play audio, drive the IME,
 * mirror notifications, open received documents and serve remote codec, camera and sensor
 * requests. Each connection gets a new mSeq value, so destroyConnection ignores a call carrying an
 * older number, and it tears down players, decoders, listeners and the session in a fixed order.
 * Network errors reconnect up to three times, refresh the token for one error code and otherwise
 * ask the user, with view work from callbacks posted to the main handler mH.
 */
package com.sollevia.zmcaplayer.client;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galtenor.cloudapp.player.ZMCAPlayerController;
import com.sollevia.clouds.R;
import com.galtenor.cloudapp.uiautomation.AccessibilityEventWrapper;
import com.galtenor.cloudapp.uiautomation.AccessibilityNodeInfoWrapper;
import com.galtenor.cloudapp.uiautomation.UiAutomationClient;
import com.galtenor.kxqp.common.util.ChannelUtils;
import com.sollevia.api.ConnectionManager;
import com.sollevia.base.base.dialog.LoadingDialog;
import com.sollevia.base.util.ToastUtils;
import com.sollevia.image.ImageLoader;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.photo_picker.PickerConfig;
import com.sollevia.photo_picker.album.MediaMeta;
import com.sollevia.photo_picker.album.MediaImageLoader;
import com.sollevia.photo_picker.album.MediaPicker;
import com.sollevia.photo_picker.album.PickerCallback;
import com.sollevia.zmcaplayer.locator.ServiceLocator;
import com.sollevia.zmcaplayer.dialog.ConfirmDialog;
import com.sollevia.zmcaplayer.errors.ErrorMessages;
import com.sollevia.zmcaplayer.ime.ImeInput;
import com.sollevia.zmcaplayer.token.TokenUtils;
import com.sollevia.zmcaplayer.utils.GlCacheUtils;
import com.sollevia.zmcaplayer.utils.GlobalLayoutPopupWindow;
import com.sollevia.zmcaplayer.utils.SystemUiUtils;
import com.sollevia.zmcaplayer.utils.WindowOverlayManager;
import com.sollevia.zmcaplayer.view.DragView;
import com.sollevia.zmcaplayer.view.FlowView;
import com.sollevia.zmcaplayer.view.PlainLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the session's event listener, so each on... method below is called by the session.
 * Several of them post view work to mH rather than touching views directly. They return null
 * unless they hand a result back, such as onRemoteStorageMediaFileOp or the Decode and Blit
 * sub-ops.
 */
public class VideoActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        ZMCAPlayerController.Session.SessionEventListener,
        GlobalLayoutPopupWindow.RotationListener,
        GlobalLayoutPopupWindow.KeyboardHeightListener,
        ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * Compile-time switch that only gates the verbose keyboard-height log in
     * onKeyboardHeightChanged.
     */
    public static final boolean DEBUG = true;

    /**
     * onCreate reads the address, token and home package as strings and the port and orientation
     * as ints, falling back to DEFAULT_SERVER_PORT and SCREEN_ORIENTATION_UNSPECIFIED when they
     * are absent.
     */
    public static final String EXTRA_SERVER_ADDR = "server_addr";
    public static final String EXTRA_SERVER_PORT = "server_port";
    public static final String EXTRA_SESSION_TOKEN = "session_token";
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_ICON_URL = "icon_url";
    public static final String EXTRA_HOME_PACKAGE = "home_package";
    public static final String EXTRA_SCREEN_ORIENTATION = "screen_orientation";

    public static final int DEFAULT_SERVER_PORT = 12345;

    private static final String TAG = VideoActivity.class.getSimpleName();

    /**
     * Fixed notification id shared by all mirrored notifications; onPackageNotificationOp pairs it
     * with each remote notification's key as the tag, so notify and cancel address one entry per
     * key.
     */
    private static final int PACKAGE_NOTIFICATION_ID = 1193046;
    private static final String PACKAGE_NOTIFICATION_CHANNEL = "package_notification";

    /**
     * Sub-operation codes for onRemoteCameraPreviewOp; fromCode turns 1 into Blit and any other
     * value into none, which the handler answers with an IllegalArgumentException.
     */
    enum RemoteCameraPreviewSubOp {
        none (0),
        Blit (1),
        ;

        RemoteCameraPreviewSubOp(int code) {
            this.code = code;
        }

        private final int code;

        static RemoteCameraPreviewSubOp fromCode(int code) {
            switch (code) {
                case 1:
                    return Blit;
                default:
                    return none;
            }
        }
    }

    /**
     * Sub-operation codes for onRemoteVideoDecoderOp; fromCode maps 1 to 5 onto the named values
     * and anything else to none, which falls into the handler's default branch and throws.
     */
    enum RemoteVideoDecoderSubOp {
        none (0),
        Create (1),
        Destroy (2),
        Control (3),
        Decode (4),
        VideoFrame (5),
        ;

        RemoteVideoDecoderSubOp(int code) {
            this.code = code;
        }

        private final int code;

        static RemoteVideoDecoderSubOp fromCode(int code) {
            switch (code) {
                case 1:
                    return Create;
                case 2:
                    return Destroy;
                case 3:
                    return Control;
                case 4:
                    return Decode;
                case 5:
                    return VideoFrame;
                default:
                    return none;
            }
        }
    }

    /**
     * Sub-operation codes for onRemoteVideoEncoderOp, decoded the same way: 1 to 4 map to named
     * values, anything else to none, and none makes the handler throw.
     */
    enum RemoteVideoEncoderSubOp {
        none (0),
        Create (1),
        Destroy (2),
        Control (3),
        Encode (4),
        ;

        RemoteVideoEncoderSubOp(int code) {
            this.code = code;
        }

        private final int code;

        static RemoteVideoEncoderSubOp fromCode(int code) {
            switch (code) {
                case 1:
                    return Create;
                case 2:
                    return Destroy;
                case 3:
                    return Control;
                case 4:
                    return Encode;
                default:
                    return none;
            }
        }
    }

    private SharedPreferences mPrefs;
    private InputMethodManager mInputMethodManager;
    private SensorManager mSensorManager;
    private LocationManager mLocationManager;
    /**
     * ijk player for the video stream URL given by onVideoAudioUrl; initVideoPlayer releases any
     * previous instance before creating a new one, so one exists at a time.
     */
    private IjkMediaPlayer mPlayer = null;
    /**
     * ijk player for the audio stream URL; while it exists, onAudioOutputConfigChanged only checks
     * the mime and no decoder is created.
     */
    private IjkMediaPlayer mAudioPlayer = null;
    /**
     * Decoder for audio frames pushed by onAudioFrame; it is created or replaced by
     * initAudioDecoder when onAudioOutputConfigChanged reports a new mime, and frames arriving
     * before that are dropped.
     */
    private AudioDecoder mAudioDecoder = null;
    /**
     * Loaded from pref_mock_location. When true, a real fix only seeds mLocationMockTest, and the
     * session receives the mocker's generated locations once per second instead of real ones.
     */
    private boolean mMockLocation;
    private LocationMocker mLocationMockTest = null;

    /**
     * Camera bridge created in initConnection right after the session and destroyed first in
     * destroyConnection; camera ops that arrive while it is null are logged and ignored.
     */
    private CameraProxy mCameraProxy;
    private SurfaceView mSurface;
    private TextView mStatus;
    private ImeInput mImeInput;
    private View mNavBar;
    /**
     * Session video size with axes matching the session's orientation: surfaceChanged swaps the
     * surface's width and height for 90 and 270 degree rotations before storing them here, and
     * sendRemoteMotionEvent divides touch coordinates by them.
     */
    private int mWidth, mHeight;
    private String mServerAddr;
    private int mServerPort;
    private String mToken;
    private boolean mShowStatus;
    /**
     * Screen orientation requested by the launching intent and applied once in onCreate.
     */
    private int mRequestScreenOrientation;
    /**
     * Surface.ROTATION_* value of the display; odd values mean 90 or 270 degrees, which is why
     * several checks test rotation % 2.
     */
    private int mDisplayRotation;
    private int mDisplayDensityDpi;
    /**
     * Read from pref_remote_render. When true, the session draws straight into the surface through
     * updateSessionDisplay. When false, video arrives as raw H.264/H.265 frames or as a stream URL
     * and is decoded locally.
     */
    private boolean mRemoteRender = true;
    /**
     * True from the moment initConnection commits to a connection until destroyConnection tears it
     * down. It guards destroyConnection, onVideoFrame, onNetworkError and the accessibility tree
     * walk.
     */
    private boolean mHasSession = false;
    private AudioEncoder mAudioRecordEncoder;
    /**
     * Connection generation counter, bumped by initConnection; destroyConnection compares its
     * argument against it, so a teardown requested for an older connection leaves the current one
     * alone.
     */
    private int mSeq = 0;
    private ZMCAPlayerController.Session mSession = null;

    private DragView mUploadDragIv = null;

    /**
     * Monitor for creating, quitting and clearing mUiAutomationThread, which both
     * onSessionConnected and destroyConnection touch.
     */
    private final Object mUiAutomationLock = new Object();
    private HandlerThread mUiAutomationThread = null;

    /**
     * Time initConnection last started a connection; onPackageNotificationOp keeps notifications
     * silent during the first five seconds after it.
     */
    private long mLastResumeTime = 0;

    /**
     * Timestamp of the previous updateUI sample. Zero means there is no sample yet, so the first
     * pass shows no rates because there is no interval to divide by.
     */
    private long mLastUpdateTime = 0;
    private int mCurDelay = 0;
    /**
     * Counters from the previous updateUI sample; each rate is the session's current total minus
     * these values, divided by the elapsed time.
     */
    private long mTotalRxBytes = 0;
    private long mTotalRxUncompressedBytes = 0;
    private long mTotalRxTextureBytes = 0;
    private long mTotalRxBufferBytes = 0;
    private long mTotalRxVertexBytes = 0;
    private long mTotalTxUncompressedBytes = 0;

    /**
     * Last keyboard height forwarded to the session, used to drop repeated reports. onImeShowOp
     * resets it to zero when the IME is hidden, so the next show is reported again.
     */
    private int mLastImeHeight = 0;

    private String mHomePackage;
    /**
     * Text last written to the local clipboard from the remote side; onPrimaryClipChanged skips
     * text equal to it, so setting the clipboard does not send the same text straight back.
     */
    private String mLastRxSimpleClipData = null;
    private ClipboardManager mClipboardManager;

    /**
     * Decoder bound to the surface for raw H.264/H.265 frames, built by onDisplayConfigChanged; it
     * is only created when remote rendering is off and no ijk player exists.
     */
    private VideoDecoder3 mRawVideoDecoder = null;
    private PlainLinearLayout flowView;
    /**
     * Set by every reconnect path; createSession then forces transport type 0, and
     * onSessionConnected logs the timing as a reconnect. Nothing in this class sets it back to
     * false, so after the first reconnect each later session of this activity uses transport 0.
     */
    private boolean isReconnect = false;
    /**
     * Consecutive reconnect attempts after network errors; onNetworkError increments it and
     * prompts the user once it exceeds LastRetryTime, and onSessionConnected resets it to zero.
     */
    private int mRetryTimes = 0;
    private static final int LastRetryTime = 3;
    private int mVideoQualityIdx = 0;

    private final int[] mVideoQualityArray = { 1000_000, 2000_000, 3000_000 };

    /**
     * Popup helper that reports keyboard height and display rotation; its listeners are attached
     * in onResume and detached in onPause, so neither callback reaches this activity while it is
     * paused.
     */
    private GlobalLayoutPopupWindow mGlobalLayoutProvider;

    /**
     * Per-sensor batching parameters keyed by the same 1-based handle sent to the session in
     * createSession, that is, the index in mSensorList plus one.
     */
    private HashMap<Integer, SensorState> mSensorsState = new HashMap<>();

    /**
     * Built with no looper argument while the activity is constructed on the main thread, so the
     * runnables posted here run on the UI thread.
     */
    private final Handler mH = new Handler();
    /**
     * Status refresher that redraws the connection statistics and reschedules itself every 500 ms;
     * onResume starts it and onPause removes it.
     */
    private final Runnable mR = new Runnable() {
        public void run() {
            updateUI();
            mH.postDelayed(this, 500);
        }
    };

    /**
     * Feeds mocked positions once per second. It reschedules itself only while mock mode is on and
     * a mocker exists, so a post from onResume before any mocker is created runs once and stops;
     * creating a mocker posts it again.
     */
    private final Runnable mMockLocationR = new Runnable() {
        public void run() {
            Log.i(TAG, "mMockLocationR run");
            if (mMockLocation && mLocationMockTest != null) {
                Location location = mLocationMockTest.nextLocation();
                sendRemoteLocationEvent(location);
                mH.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Reports decoded frame progress to the session once per second. It prefers the raw decoder's
     * frame count and falls back to the ijk player's frame sequence; with neither present it only
     * reschedules.
     */
    private final Runnable mQosR = new Runnable() {
        public void run() {
            if (mSession != null) {
                // The field is copied to a local, so the null check and the call use the same
                // object even if surfaceDestroyed nulls the field in between.
                VideoDecoder3 rawVideoDecoder = mRawVideoDecoder;
                if (rawVideoDecoder != null) {
                    mSession.sendQosEvent(rawVideoDecoder.getFrameCount(), 0, 0);
                } else if (mPlayer != null) {
                    mSession.sendQosEvent(mPlayer.getCurrentVideoFrameSeq(), 0, 0);
                }
            }
            mH.postDelayed(this, 1000);
        }
    };

    /**
     * Batching settings for one local sensor; onSensorOp stores microsecond values here on a batch
     * op and reads them back when the sensor is activated.
     */
    static class SensorState {
        Sensor sensor;
        boolean enabled;
        int samplingPeriodUs, maxReportLatencyUs;

        public SensorState(Sensor sensor, boolean enabled, int samplingPeriodUs, int maxReportLatencyUs) {
            this.sensor = sensor;
            this.enabled = enabled;
            this.samplingPeriodUs = samplingPeriodUs;
            this.maxReportLatencyUs = maxReportLatencyUs;
        }
    }

    /**
     * A video frame received for a remote decoder handle before that decoder exists.
     * onRemoteVideoDecoderOp queues these per handle and replays them in arrival order ahead of
     * the next frame pushed to the created decoder.
     */
    static class BufferedVideoFrame {
        public boolean keyFrame;
        public boolean endOfFrame;
        public long timestamp;
        public byte[] data;

        public BufferedVideoFrame(byte[] data, boolean keyFrame, boolean endOfFrame, long timestamp) {
            this.keyFrame = keyFrame;
            this.endOfFrame = endOfFrame;
            this.timestamp = timestamp;
            this.data = data;
        }
    }

    /**
     * Per-handle remote video decoders and encoders, plus frames waiting for a decoder. Each map
     * is also used as its own lock because both the session callbacks and destroyConnection touch
     * them.
     */
    private final Map<Integer, VideoDecoder> mRemoteVideoDecoderMap = new HashMap<>();
    private final Map<Integer, List<BufferedVideoFrame>> mCachedVideoFramesMap = new HashMap<>();
    private final Map<Integer, RemoteVideoEncoder> mRemoteVideoEncoderMap = new HashMap<>();

    // docs
    static class DocViewSession {
        /**
         * Identifies the remote file inside the doc session; every data block must carry this same
         * handle.
         */
        public int handle;
        public String fileName;
        public long totalSize;
        /**
         * Bytes written so far, which is also the offset the next data block must start at.
         */
        public long offset = 0;
        public String mimeType;
        /**
         * Temp file stream, closed by removeDocSessionLocked or removeAllDocSessions.
         */
        public OutputStream outputStream;

        public DocViewSession(int handle, String fileName, long totalSize,
                String mimeType, OutputStream outputStream) {
            this.handle = handle;
            this.fileName = fileName;
            this.totalSize = totalSize;
            this.mimeType = mimeType;
            this.outputStream = outputStream;
        }
    }

    /**
     * Upper bound on an incoming document: 50 MiB, or 52,428,800 bytes. Larger or non-positive
     * sizes are refused when the session starts.
     */
    private static final long CONFIG_MAX_REMOTE_DOC_SIZE = 50 * 1024 * 1024;

    /**
     * Open doc sessions keyed by the remote doc session id. The map doubles as the lock, and
     * methods named ...Locked expect the caller to hold it.
     */
    private final HashMap<Integer, DocViewSession> mSingleDocViewSessions = new HashMap<>();
    /**
     * Set after the temp docs directory has been emptied, so files left over from earlier runs are
     * deleted once per activity, on the first doc session.
     */
    private boolean mRemoteDocDirInit = false;
    /**
     * Id of the document whose viewer was launched, or -1 when there is none; onResume ends that
     * session when the user comes back from the viewer.
     */
    private int mCurrentDocViewSessionId = -1; // only keep one doc file viewer at time

    // ProgressDialog for remote doc transfer
    private ProgressDialog mRemoteDocProgressDialog = null;
    /**
     * Scale of the doc progress bar; progress is reported as a share of it, and reaching it makes
     * mRemoteDocProgressR dismiss the dialog.
     */
    private int mMaxRemoteDocProgress = 100;
    private int mRemoteDocProgress = 0;
    private static final int REMOTE_DOC_PROGRESS_UPDATE_INTERVAL = 500; // updated interval in ms

    /**
     * Polls mRemoteDocProgress every 500 ms and keeps the dialog shown and updated. Once progress
     * reaches the maximum it dismisses the dialog and stops rescheduling, and error paths set
     * progress to the maximum so the dialog closes then too.
     */
    private Runnable mRemoteDocProgressR = new Runnable() {
        public void run() {
            if (mRemoteDocProgress >= mMaxRemoteDocProgress) {
                getRemoteDocProgressDialog().dismiss();
                return;
            }
            getRemoteDocProgressDialog().show();
            getRemoteDocProgressDialog().setProgress(mRemoteDocProgress);
            mH.postDelayed(this, REMOTE_DOC_PROGRESS_UPDATE_INTERVAL);
        }
    };

    // upload files
    private final Object mUploadFileLock = new Object();
    /**
     * Files of the current upload keyed by handle, which is the file's index in the picked list;
     * guarded by mUploadFileLock together with the session id fields.
     */
    private final HashMap<Integer, UploadFileSender> mUploadFiles = new HashMap<>();
    /**
     * Next upload session id to hand out; openAlbum restarts it at 1 if the counter goes
     * non-positive.
     */
    private int mNextUploadFileSessionId = 1;
    /**
     * Id of the upload in progress, or -1; a new pick is ignored until onUploadFileSessionEndOp
     * clears it.
     */
    private int mCurrentUploadFileSessionId = -1;

    // ProgressDialog for remote upload file
    private ProgressDialog mUploadFileProgressDialog = null;
    /**
     * Upload percentage from 0 to 100, computed from acknowledged offsets in onUploadFileAckOp and
     * forced to 100 when the session ends, which stops mUploadFileProgressR.
     */
    private int mUploadFileProgress = 0;

    /**
     * Streams one picked file to the session in 128 KiB chunks, paced by the acknowledgements the
     * remote side sends back.
     */
    class UploadFileSender {
        final int handle;
        final MediaMeta mediaMeta;
        final long fileSize;
        long uploadOffset = 0;

        private ParcelFileDescriptor.AutoCloseInputStream inputStream;

        /**
         * Opens the file read-only; if that fails the stream stays null and uploadChunks returns
         * false without sending anything.
         */
        UploadFileSender(int handle, MediaMeta mediaMeta, long fileSize) {
            this.handle = handle;
            this.mediaMeta = mediaMeta;
            this.fileSize = fileSize;
            try {
                inputStream = new ParcelFileDescriptor.AutoCloseInputStream(
                        ParcelFileDescriptor.open(
                                new File(mediaMeta.getPath()), ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (Exception e) {
                Log.e(TAG, "Create inputStream failed", e);
            }
        }

        /**
         * Reads until len bytes are in data or the stream ends, so a short result only occurs at
         * end of file; a len larger than the buffer is rejected.
         */
        private int readFully(InputStream in, byte[] data, int len) throws IOException {
            if (len > data.length) {
                throw new IllegalArgumentException("invalid args: data.length="
                        + data.length + ", len=" + len);
            }
            int total = 0;
            while (total < len) {
                int result = in.read(data, total, len - total);
                if (result < 0) {
                    break;
                }
                total += result;
            }
            return total;
        }

        /**
         * Sends chunks from the stream's current position, not from offset, and stops after the
         * last chunk or after the first chunk whose end passes offset plus two chunks. With offset
         * 0 it sends chunks at 0, 128 KiB and 256 KiB, because 256 KiB + 128 KiB is the first end
         * above 256 KiB. A later ack of 128 KiB then sends only the chunk at 384 KiB. Returns
         * false when nothing is left to read or no stream exists.
         */
        boolean uploadChunks(long offset) throws IOException {
            // Records the acknowledged offset, which onUploadFileAckOp sums into the progress
            // value.
            uploadOffset = offset;
            if (inputStream == null) {
                Log.e(TAG, "Invalid null inputStream: ");
                return false;
            }
            while (true) {
                // The channel position is the first byte not yet read, so chunks already sent are
                // not read again.
                long chunkOffset = inputStream.getChannel().position();
                // Everything has already been read; acks that arrive after the final chunk end
                // here.
                if (chunkOffset >= fileSize) {
                    return false;
                }
                byte[] data = new byte[UploadFileSender.CHUNK_SIZE];
                int len = readFully(inputStream, data, data.length);
                // The chunk reaching fileSize, whether full or short, is marked as the final one.
                boolean last = chunkOffset + len >= fileSize;
                // bit 2 marks a data chunk, bit 1 the last chunk
                int flags = 2;
                if (last) {
                    flags |= 1;
                }
                // The last chunk is usually shorter than CHUNK_SIZE, so it is copied into an array
                // of exactly len bytes before sending.
                byte[] newData = data;
                if (len != data.length) {
                    newData = new byte[len];
                    System.arraycopy(data, 0, newData, 0, len);
                }
                mSession.sendUploadFileData(mCurrentUploadFileSessionId, handle, chunkOffset, flags, newData);
                // stop once the sent data is more than two chunks ahead of the acknowledged offset
                if (last || chunkOffset + len > offset + CHUNK_SIZE * 2) {
                    break;
                }
            }
            return true;
        }

        /**
         * 128 KiB, 131,072 bytes per chunk; the read-ahead window in uploadChunks is two of these.
         */
        private static final int CHUNK_SIZE = 128 * 1024;
    }

    /**
     * Location provider name used both for the last known fix and for update requests.
     */
    private static final String FUSED_PROVIDER = "fused";

    /**
     * Video mime strings compared in onDisplayConfigChanged; the two raw ones switch decoding to
     * the local VideoDecoder3.
     */
    private static final String REMOTE_DISPLAY_TRANSPORT_MIME_RAW_H264 = "video/avc";
    private static final String REMOTE_DISPLAY_TRANSPORT_MIME_RAW_H265 = "video/hevc";
    private static final String REMOTE_DISPLAY_TRANSPORT_MIME_RTMP = "video/rtmp";

    /**
     * Keys copied from the remote request's JSON into intent extras by onStartActivityUri. The
     * contact keys are used for insert actions, and the address, body, text and email keys for SMS
     * views.
     */
    private static final String JSON_KEY_PHONE = "phone";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_MVALUES = "mValues";
    private static final String JSON_KEY_DATA1 = "data1";
    private static final String JSON_KEY_DATA2 = "data2";
    private static final String JSON_KEY_MIME_TYPE = "mimetype";
    private static final String JSON_KEY_DATA4 = "data4";
    private static final String JSON_KEY_ADDRESS = "address";
    private static final String JSON_KEY_SMS_BODY = "sms_body";
    private static final String JSON_KEY_EXTRA_TEXT = "android.intent.extra.TEXT";
    private static final String JSON_KEY_EXTRA_EMAIL = "android.intent.extra.EMAIL";

    /**
     * Activity class name the session is asked to report on connect; onNotifyActivityLifecycle
     * shows or hides the upload button when a lifecycle message for this class arrives.
     */
    private static final String MM_APUI = "com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI";

    /**
     * Home package with special handling: its APP_EXIT app message finishes this activity, and
     * onDestroy calls pushStorageRequest when the session was for it.
     */
    private static final String WX_CLEAN_APP = "com.eg.cleanmaster";
    /**
     * Process-wide flag shared by all instances; onStop clears it when the app is no longer in the
     * foreground, and the next onResume sets it again and calls wakeLock.
     */
    static boolean isActive = true;

    /**
     * Subdirectory of getFilesDir() that holds received documents; the FileProvider configuration
     * must cover it, or getUriForFile throws in genSingleDocViewIntent.
     */
    private static final String REMOTE_DOC_TEMP_DIR = "/docs/";

    private LoadingDialog mLoadProgress;
    /**
     * Start of the current connect or reconnect attempt; onSessionConnected logs the elapsed time
     * from it.
     */
    private long startTime;

    static {
        // Loads the ijk native libraries once, when the class is initialized, before any
        // IjkMediaPlayer is constructed.
        IjkMediaPlayer.loadLibrariesOnce(null);
    }

    /**
     * Starts this activity from a server config; onCreate reads these extras back, so the port and
     * orientation must be stored as ints to be picked up by getIntExtra.
     */
    public static void invokeSelf(Context context, ConnectionManager.ServerConfig config) {
        Intent intent = new Intent();
        intent.setClass(context, VideoActivity.class);

        intent.putExtra(EXTRA_SERVER_ADDR, config.host);
        intent.putExtra(EXTRA_SERVER_PORT, config.timeout);
        intent.putExtra(VideoActivity.EXTRA_APP_NAME, config.token);
        intent.putExtra(VideoActivity.EXTRA_ICON_URL, config.username);
        intent.putExtra(VideoActivity.EXTRA_SESSION_TOKEN, config.path);
        intent.putExtra(VideoActivity.EXTRA_HOME_PACKAGE, config.password);
        intent.putExtra(VideoActivity.EXTRA_SCREEN_ORIENTATION, config.retryLimit);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SystemUiUtils.hideSystemUi(this);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Rotation and density are captured once here; after this, rotation changes only through
        // onDisplayRotationChanged.
        mDisplayRotation = display.getRotation();
        mDisplayDensityDpi = metrics.densityDpi;

        Log.d(TAG, "displayRotation=" + mDisplayRotation + ", displayWidth=" + metrics.widthPixels + ", displayHeight=" + metrics.heightPixels + ", displayDensityDpi=" + mDisplayDensityDpi);
        setContentView(R.layout.client_activity_video_player);

        mSurface = findViewById(R.id.surface);
        mSurface.getHolder().addCallback(this);
        mStatus = findViewById(R.id.status);

        mImeInput = findViewById(R.id.ime_input);
        mImeInput.setVisibility(View.INVISIBLE);

        mNavBar = findViewById(R.id.nav_bar);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The surface has not been laid out yet, so these are normally zero; surfaceChanged
        // supplies the real size through initConnection.
        mWidth = mSurface.getWidth();
        mHeight = mSurface.getHeight();
        mServerAddr = getIntent().getStringExtra(EXTRA_SERVER_ADDR);
        mServerPort = getIntent().getIntExtra(EXTRA_SERVER_PORT, DEFAULT_SERVER_PORT);
        mHomePackage = getIntent().getStringExtra(EXTRA_HOME_PACKAGE);

        mToken = getIntent().getStringExtra(EXTRA_SESSION_TOKEN);
        // Falls back to a token stored by TokenUtils when the launching intent carries none.
        if (TextUtils.isEmpty(mToken)) {
            mToken = TokenUtils.getToken(this);
        }
        mRequestScreenOrientation = getIntent().getIntExtra(
                EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(mRequestScreenOrientation);

        mSurface.setOnTouchListener(mTouchListener);

        findViewById(R.id.btn_back).setOnClickListener(mKeyEventOnClickListener);
        findViewById(R.id.btn_home).setOnClickListener(mKeyEventOnClickListener);
        findViewById(R.id.upload_iv).setOnClickListener(mKeyEventOnClickListener);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The order of this list defines sensor handles, index plus one, used alike by
        // mSensorsState, createSession and getSensorHandle.
        mSensorList = mSensorManager.getSensorList(Sensor.TYPE_ALL);

        if (mSensorList != null) {
            for (int i = 0; i < mSensorList.size(); i++) {
                // Each sensor starts disabled with zero sampling period and latency until a batch
                // op from the remote side sets them.
                mSensorsState.put(i + 1, new SensorState(mSensorList.get(i), false, 0, 0));
            }
        }

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // These flags are read once in onCreate, so a changed preference takes effect on the next
        // launch of the activity.
        mMockLocation = mPrefs.getBoolean("pref_mock_location", false);
        Log.i(TAG, "mMockLocation=" + mMockLocation);

        mShowStatus = mPrefs.getBoolean("pref_show_connection_status", false);
        mStatus.setVisibility(mShowStatus ? View.VISIBLE : View.INVISIBLE);

        mRemoteRender = mPrefs.getBoolean("pref_remote_render", true);

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mGlobalLayoutProvider = new GlobalLayoutPopupWindow(this);
        // Showing the popup is deferred with post until the container view has been attached and
        // laid out.
        findViewById(R.id.container).post(new Runnable() {
            public void run() {
                mGlobalLayoutProvider.show();
            }
        });

        // The same listener object filters typed text and receives editor actions and key presses,
        // turning each into an IME event for the session.
        mImeInput.setFilters(new InputFilter[]{mImeListener});
        mImeInput.setKeyActionListener(mImeListener);
        // Alpha 0 makes the input box background fully transparent.
        mImeInput.getBackground().setAlpha(0);

        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (mClipboardManager != null) {
            // Local clipboard changes are forwarded by onPrimaryClipChanged; the listener is
            // removed again in onDestroy.
            mClipboardManager.addPrimaryClipChangedListener(this);
        }

        // Connectivity broadcasts let the session hear about network changes; the receiver is
        // unregistered in onDestroy.
        registerReceiver(this.mNetworkChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Adds the floating overlay ball when the video service has it enabled.
        showFlowBall();


        startTime = System.currentTimeMillis();
        // The loading dialog stays up until onSessionConnected hides it after a delay, or until
        // initConnection fails to create a session.
        showLoading("启动中");
    }

    /**
     * Creates the dialog lazily and shows it unless the activity is finishing; the default
     * please-wait text is replaced only when a non-empty message is given.
     */
    public void showLoading(String message) {
        if (mLoadProgress == null) {
            mLoadProgress = new LoadingDialog(this);
            mLoadProgress.setMessage(getString(R.string.loading_please_wait));
        }
        if (!mLoadProgress.isShowing() && !this.isFinishing()) {
            mLoadProgress.show();
        }
        if (!TextUtils.isEmpty(message)) {
            mLoadProgress.setMessage(message);
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, and not while the activity is finishing.
     */
    public void hideLoading() {
        if (mLoadProgress != null && mLoadProgress.isShowing() && !this.isFinishing()) {
            mLoadProgress.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passes the current mSeq so the generation check passes; with no live session the call
        // returns early.
        destroyConnection(mSeq);
        mGlobalLayoutProvider.release();

        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(this);
        }
        // For this one home package only, a storage request is pushed as the activity goes away.
        if (WX_CLEAN_APP.equals(mHomePackage)) {
            ServiceLocator.videoService.pushStorageRequest(getApplicationContext());
        }

        // Closes the temp file streams of any unfinished document transfers.
        removeAllDocSessions();

        unregisterReceiver(this.mNetworkChangeReceiver);
        // The overlay ball is attached through the window manager, so it is removed explicitly if
        // it is still attached.
        if (flowView != null && flowView.getParent() != null) {
            WindowOverlayManager.getInstance().removeView2(this, flowView);
        }
    }

    /**
     * Only the local ijk player path re-attaches the holder here; remote rendering hands the
     * surface over in surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surface created");

        if (!mRemoteRender && mPlayer != null) {
            mPlayer.setDisplay(mSurface.getHolder());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, String.format("surface changed, %dx%d ==> %dx%d", mWidth, mHeight, width, height));

        // Odd rotations (90 and 270) pass the height first, so the session receives the size with
        // its axes swapped: a 2340x1080 surface at ROTATION_90 becomes initConnection(1080, 2340).
        if (mDisplayRotation % 2 == Surface.ROTATION_90) {
            initConnection(height, width);
        } else {
            initConnection(width, height);
        }

        // Hands the new surface and rotation to the session; initConnection may just have replaced
        // mSession, so this has to run after it.
        if (mRemoteRender && mSession != null) {
            mSession.updateSessionDisplay(holder.getSurface(), mDisplayRotation, 0);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surface destroyed");

        // Everything drawing into the surface is released first, since the surface itself is going
        // away.
        closePlayer(mPlayer);
        mPlayer = null;

        closeRawVideoDecoder(mRawVideoDecoder);
        mRawVideoDecoder = null;

        // With remote rendering the session stays alive with no surface until surfaceChanged
        // supplies a new one. With local rendering the whole connection is destroyed and rebuilt
        // on the next surfaceChanged.
        if (mRemoteRender && mSession != null) {
            mSession.updateSessionDisplay(null, 0, 0);
        }

        if (!mRemoteRender && mSession != null) {
            destroyConnection(mSeq);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back after onStop found the app in the background: the flag is set again and
        // wakeLock is called.
        if (!isActive) {
            isActive = true;
            wakeLock();
        }

        // A wakeup key down/up pair is sent on each resume, matching the sleep pair sent in
        // onPause; both are dropped if no session exists yet.
        sendRemoteKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_WAKEUP);
        sendRemoteKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_WAKEUP);

        // Starts the status, mock-location and QoS loops, which onPause removes again.
        mH.post(mR);
        mH.post(mMockLocationR);
        mH.post(mQosR);

        mGlobalLayoutProvider.setKeyboardListener(this);
        mGlobalLayoutProvider.setRotationListener(this);

        // try finish doc view activity as we go back to main activity
        if (mCurrentDocViewSessionId != -1) {
            // Ends the session without the canceled flag and without a toast, which also closes
            // its temp file stream.
            synchronized (mSingleDocViewSessions) {
                finishDocSessionLocked(mSession, mCurrentDocViewSessionId,
                        false, "doc view activity finished", false);
                mCurrentDocViewSessionId = -1;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isAppOnFreground checks the process importance, so moving to another activity of this
        // app keeps the flag set.
        if (!isAppOnFreground()) {
            isActive = false;// 处于后台或者被暂时阻挡
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detaches the keyboard and rotation listeners, so no IME height or rotation change is
        // sent while paused.
        mGlobalLayoutProvider.setKeyboardListener(null);
        mGlobalLayoutProvider.setRotationListener(null);

        mH.removeCallbacks(mR);
        mH.removeCallbacks(mMockLocationR);
        mH.removeCallbacks(mQosR);

        // Matches the wakeup pair sent in onResume.
        sendRemoteKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLEEP);
        sendRemoteKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SLEEP);

        // may need to restore surface after doc view session
        if (mCurrentDocViewSessionId != -1) {
            // Reapplies the session size to the surface holder while a document viewer is in
            // front.
            mSurface.getHolder().setFixedSize(mWidth, mHeight);
        }
    }

    /**
     * With remote rendering, an actual rotation change updates the session display and then sends
     * key code 501 down and up. With local rendering the activity is recreated, which rebuilds the
     * connection from surfaceChanged with the new dimensions.
     */
    @Override
    public void onDisplayRotationChanged(int newDisplayRotation) {
        if (mDisplayRotation == newDisplayRotation) {
            return;
        }
        if (mRemoteRender && mSession != null) {
            mDisplayRotation = newDisplayRotation;

            mSession.updateSessionDisplay(mSurface.getHolder().getSurface(), mDisplayRotation, 0);
            sendRemoteKeyEvent(KeyEvent.ACTION_DOWN, 501);
            sendRemoteKeyEvent(KeyEvent.ACTION_UP, 501);
        } else if (!mRemoteRender) {
            if (newDisplayRotation != mDisplayRotation) {
                recreate();
            }
        }
    }

    /**
     * Tears down without showing the error dialog.
     */
    private void destroyConnection(int seq) {
        destroyConnection(seq, false);
    }

    /**
     * Releases everything tied to one connection. It returns early for a seq that is not the
     * current one or when no session is active, so a second call, or one from a late callback of
     * an older connection, changes nothing.
     */
    private void destroyConnection(int seq, final boolean showMessage) {
        if (seq != mSeq) {
            Log.w(TAG, "call destroyConnection with seq=" + seq + " not match with current mSeq=" + mSeq);
            return;
        }

        if (!mHasSession) {
            Log.i(TAG, "no active session, ignore destroyConnection");
            return;
        }

        Log.i(TAG, "start destroyConnection(showMessage=" + showMessage + ")");

        // Close the camera
        if (mCameraProxy != null) {
            // The camera proxy goes first; it was created after the session in initConnection.
            mCameraProxy.destroy();
            mCameraProxy = null;
        }
        // Close the remote video decoders
        synchronized (mRemoteVideoDecoderMap) {
            // Each decoder is destroyed before the map is cleared; null entries are skipped with a
            // warning.
            if (!mRemoteVideoDecoderMap.isEmpty()) {
                for (Map.Entry<Integer, VideoDecoder> e : mRemoteVideoDecoderMap.entrySet()) {
                    VideoDecoder decoder = e.getValue();
                    if (decoder == null) {
                        Log.w(TAG, "null RemoteVideoDecoder for handle " + e.getKey());
                        continue;
                    }
                    decoder.destroy();
                }
            }
            mRemoteVideoDecoderMap.clear();
        }

        if (mAudioRecordEncoder != null) {
            // Stops microphone capture, so no more encoded frames are sent to the closing session.
            mAudioRecordEncoder.stop(false);
            mAudioRecordEncoder = null;
        }
        // Sensor and location listeners are removed wholesale; sensors register again only on new
        // activate ops from the next session.
        mSensorManager.unregisterListener(mSensorEventListener);
        mLocationManager.removeUpdates(mLocationListener);
        closePlayer(mPlayer);
        mPlayer = null;
        closePlayer(mAudioPlayer);
        mAudioPlayer = null;
        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder = null;
        }
        // Cleared before the raw decoder is closed, so onVideoFrame drops frames instead of
        // throwing when the decoder is gone, and traverseAllNodes stops walking.
        mHasSession = false;

        closeRawVideoDecoder(mRawVideoDecoder);
        mRawVideoDecoder = null;

        // UI automation is destroyed under the same lock that onSessionConnected uses to replace
        // the thread.
        synchronized (mUiAutomationLock) {
            if (mSession != null && mSession.getParams().isFlagEight()) {
                this.mSession.getUiAutomation().destroy();
            }
            if (mUiAutomationThread != null) {
                mUiAutomationThread.quit();
            }
            mUiAutomationThread = null;
        }

        if (mSession != null) {
            // With this preference set, 1 is passed to updateDockerStateTimeout before the session
            // is closed.
            if (mPrefs.getBoolean("pref_destroy_docker_immediately", false)) {
                mSession.updateDockerStateTimeout(1);
            }
            mSession.close();
            mSession = null;
        }
        // Only callers that pass showMessage get the network error dialog; the one-argument
        // overload never does.
        if (showMessage) {
            showErrorMessage();
        }
        Log.i(TAG, "end destroyConnection");
    }

    /**
     * Stop and release each swallow their own exceptions, so release still runs when stop fails.
     */
    private void closePlayer(final IjkMediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
        }
        try {
            player.release();
        } catch (Exception e) {
        }
    }

    /**
     * Null-tolerant wrapper, so callers can pass the field directly.
     */
    private void closeRawVideoDecoder(VideoDecoder3 videoDecoder) {
        if (videoDecoder == null) {
            return;
        }
        videoDecoder.destroy();
    }

    /**
     * Non-cancelable dialog whose only button finishes the activity.
     */
    private void showErrorMessage() {
        new AlertDialog.Builder(this)
                .setTitle("Network error")
                .setMessage("Problems in remote connection, please re-connect")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VideoActivity.this.finish();
                                dialog.cancel();
                            }
                        })
                .create()
                .show();
    }

    /**
     * Shown for error code -4; confirming finishes the activity.
     */
    private void promptLogonAnotherDevice(String msg) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder
                .setMessage("您的账号已在其它设备登录，请重新登录")
                .setConfirmText(getString(R.string.client_dialog_confirm)).setConfirmAction(
                new Runnable() {

                    @Override
                    public void run() {
                        VideoActivity.this.finish();
                    }
                })
                .setLayoutMode(1);
        ConfirmDialog.show(this, builder);
    }

    /**
     * Shown once reconnect attempts run out; the user can reconnect with the current size or
     * finish the activity.
     */
    private void promptNetworkError(String msg) {
        int errorCode = ErrorMessages.toErrorCode(msg);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder
                .setMessage("网络异常(错误码:" + errorCode + ")\n是否重新连接？")
                .setConfirmAction(new Runnable() {

                    @Override
                    public void run() {
                        // Same steps as doReconnect: a fresh connection at the stored size, then
                        // the surface is handed to the new session when rendering remotely.
                        isReconnect = true;
                        startTime = System.currentTimeMillis();
                        initConnection(mWidth, mHeight);
                        if (mRemoteRender && mSession != null) {
                            mSession.updateSessionDisplay(mSurface.getHolder().getSurface(), mDisplayRotation, 0);
                        }
                    }
                })
                .setCancelAction(new Runnable() {

                    @Override
                    public void run() {
                        VideoActivity.this.finish();
                    }
                })
                .setConfirmText(getString(R.string.client_dialog_reconnect));
        ConfirmDialog.show(this, builder);
    }

    /**
     * Replaces any existing audio player with a new ijk player for the given URL; if setting the
     * source fails, the field is left null.
     */
    private void initAudioPlayer(String rtmp) {
        if (mAudioPlayer != null) {
            Log.i(TAG, "destroy old audio player");

            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }

        mAudioPlayer = new IjkMediaPlayer();

        // These options cut stream probing and packet buffering, so playback begins with little
        // data queued.
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "probesize", 2048);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "flush_packets", 1);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "packet-buffering", 0);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "framedrop", 1);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "analyzeduration", 0);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "fpsprobesize", 32);

        try {
            mAudioPlayer.setDataSource(rtmp);
            mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            Log.w(TAG, "failed to set data source:" + e.toString());
            mAudioPlayer = null;
            return;
        }

        // start is called right after prepareAsync rather than from a prepared callback.
        mAudioPlayer.prepareAsync();
        mAudioPlayer.start();
    }

    /**
     * Frame callbacks are only logged; no frame data is used here.
     */
    @Override
    public Object onSessionFrame(int width, int height, int texId) {
        Log.d(TAG, "sessionFrame: " + width + "x" + height + ", texture " + texId);
        return null;
    }

    @Override
    public Object onSessionFrame(int width, int height, byte[] pixels) {
        Log.d(TAG, "sessionFrame: " + width + "x" + height + ", frame.length " + pixels.length);
        return null;
    }

    /**
     * Runs for each established connection. It hides the loading dialog after a delay, reports the
     * launch and resets the retry budget. When the session was created with flag eight set, it
     * also starts UI automation on a new HandlerThread.
     */
    @Override
    public Object onSessionConnected(int flags, String msg) {
        Log.d(TAG, "onSessionConnected: flags " + Integer.toHexString(flags) + ", msg=" + msg);
        long delay = 1000;
        int channelId = ChannelUtils.getMainChannel(this);
        // Channel 52 waits two seconds instead of one before hiding the loading dialog.
        if (channelId == 52) {
            delay = 2000;
        }
        ThreadUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, delay);
        ServiceLocator.videoService.reportLaunchSource(mHomePackage);
        long time = System.currentTimeMillis();
        if (isReconnect) {
            Log.d(TAG, "reconnected success");
            Log.v("LaunchTest","reconnect time = " + (time - startTime) + " ms");
        } else {
            Log.v("LaunchTest","connect time = " + (time - startTime) + " ms");
        }
        // A good connect starts the reconnect budget afresh.
        mRetryTimes = 0;
        // The session can already be gone if a teardown ran first; nothing else is registered
        // then.
        if (this.mSession == null) {
            return null;
        }
        // Asks the session to report lifecycle changes of MM_APUI, which drive the upload button,
        // and APP_EXIT messages from WX_CLEAN_APP, which finish this activity.
        ComponentName name = new ComponentName("com.tencent.mm", MM_APUI);
        this.mSession.updateActivityListener(0, name.flattenToString());
        this.mSession.updateAppMessageListener(WX_CLEAN_APP, "APP_EXIT");

        final boolean used = mSession.getParams().isFlagEight();
        if (used) {
            // A thread left over from an earlier connection is quit before a new one replaces it.
            synchronized (mUiAutomationLock) {
                if (mUiAutomationThread != null && mUiAutomationThread.isAlive()) {
                    mUiAutomationThread.quit();
                }
                mUiAutomationThread = new HandlerThread("UiAutomation");
                mUiAutomationThread.start();
            }

            // Connects automation and ORs 64 into its service flags before the event listener is
            // attached to the new thread's looper.
            this.mSession.getUiAutomation().connect(0);

            AccessibilityServiceInfo info = this.mSession.getUiAutomation().getServiceInfo();
            info.flags |= 64;
            this.mSession.getUiAutomation().setServiceInfo(info);

            this.mSession.getUiAutomation().setEventListener(mUiAutomationThread.getLooper(),
                    new UiAutomationClient.EventListener() {
                        @Override
                        public void onAccessibilityEvent(AccessibilityEventWrapper event) {
                            int type = event.getEventType();
                            Log.i(TAG, "event type: " + type);
                            ZMCAPlayerController.Session session = mSession;
                            // The session is checked again inside the callback because the
                            // connection may have been torn down after the listener was set.
                            if (session == null || !mSession.getUiAutomation().isConnected()) {
                                return;
                            }

                            // Only event type 2048 triggers a full walk of the active window's
                            // node tree.
                            if (type == 2048) {
                                traverseAllNodes(session.getUiAutomation()
                                        .getRootInActiveWindow());
                            }
                        }
                    });
        }

        return null;
    }

    /**
     * Logs the id, class and text of each node depth first, and stops early once the session has
     * been torn down.
     */
    private void traverseAllNodes(AccessibilityNodeInfoWrapper nodeInfo) {
        if (nodeInfo == null) {
            return;
        }

        Log.i(TAG, "node info: id= " + nodeInfo.getId() + " class= " + nodeInfo.getClassName() + " text= " + nodeInfo.getText());

        for (int i = 0; i < nodeInfo.getChildCount(); i++) {
            if (!mHasSession) {
                return;
            }
            traverseAllNodes(nodeInfo.getChild(i));
        }
    }

    /**
     * Session callbacks call this, and toasts need the UI thread, so the toast is posted to mH.
     */
    private void showToast(final String message) {
        mH.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For raw H.264/H.265 the local decoder is recreated on each config change, bound to the
     * surface, with the current rotation and the new resolution; other mimes are ignored here. Raw
     * video is only valid with local rendering and no ijk player, so any other state throws.
     */
    @Override
    public Object onDisplayConfigChanged(int resolutionWidth, int resolutionHeight, String videoDecoderConfig) {
        String mime = videoDecoderConfig;
        if (TextUtils.equals(REMOTE_DISPLAY_TRANSPORT_MIME_RAW_H264, mime)
                || TextUtils.equals(REMOTE_DISPLAY_TRANSPORT_MIME_RAW_H265, mime)) {
            if (mRemoteRender || mPlayer != null) {
                throw new IllegalStateException(
                        "invalid video mine while mRemoteRender=" + mRemoteRender
                                + ", mPlayer=" + mPlayer);
            }
            // Recreate decoder
            if (mRawVideoDecoder != null) {
                mRawVideoDecoder.destroy();
                mRawVideoDecoder = null;
            }
            mRawVideoDecoder = new VideoDecoder3(mSurface.getHolder().getSurface());
            mRawVideoDecoder.configure(mDisplayRotation, resolutionWidth, resolutionHeight, mime);
        }
        return null;
    }

    /**
     * Frames after teardown are dropped; a frame that arrives while a session exists but no raw
     * decoder does is treated as an error and throws.
     */
    @Override
    public Object onVideoFrame(byte[] frameData, boolean keyFrame, boolean config) {
        if (!mHasSession) {
            return null;
        }
        VideoDecoder3 rawVideoDecoder = mRawVideoDecoder;
        if (rawVideoDecoder == null) {
            throw new IllegalStateException("receive raw video frame while no mRawVideoDecoder exist");
        }
        rawVideoDecoder.queueFrame(frameData, keyFrame, config);
        return null;
    }

    /**
     * Either URL may be empty; each non-empty one replaces the matching ijk player.
     */
    @Override
    public Object onVideoAudioUrl(String videoUrl, String audioUrl) {
        Log.d(TAG, "sessionConnected: videoSource=" + videoUrl + ", audioSource=" + audioUrl);

        if (!TextUtils.isEmpty(videoUrl)) {
            initVideoPlayer(videoUrl);
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            initAudioPlayer(audioUrl);
        }

        return null;
    }

    /**
     * Audio frames are dropped until onAudioOutputConfigChanged has created a decoder.
     */
    @Override
    public Object onAudioFrame(byte[] frameData, final boolean endOfFrame) {
        if (mAudioDecoder == null) {
            Log.w(TAG, "no mAudioDecoder, drop audio frame data");
            return null;
        }

        mAudioDecoder.queueFrame(frameData, endOfFrame);

        return null;
    }

    /**
     * Writes remote clipboard text locally as plain text and records it, so onPrimaryClipChanged
     * does not send it back.
     */
    @Override
    public Object onSimpleClipDataOp(final String simpleClipData) {
        if (mClipboardManager == null) {
            Log.w(TAG, "no ClipboardManager exist");
            return null;
        }
        if (TextUtils.isEmpty(simpleClipData)) {
            Log.w(TAG, "empty simpleClipData");
            return null;
        }
        mLastRxSimpleClipData = simpleClipData;
        ClipData clipData = ClipData.newPlainText(null, simpleClipData);
        mClipboardManager.setPrimaryClip(clipData);
        return null;
    }

    /**
     * Appends one block of a remote document to its temp file. Blocks must arrive in order: the
     * handle must match, and offset must equal the bytes written so far. The final block opens the
     * file in a viewer and replaces the previous viewer's session.
     */
    @Override
    public Object onRemoteDocData(final int docSessionId, final int handle, final long offset, final boolean lastBlock, final byte[] data) {
        ZMCAPlayerController.Session session = mSession;
        if (session == null) {
            Log.w(TAG, "no session exist");
            return null;
        }
        Intent startIntent = null;

        synchronized (mSingleDocViewSessions) {
            // An unknown id gets an end event with the canceled flag set.
            if (!mSingleDocViewSessions.containsKey(docSessionId)) {
                Log.w(TAG, "no doc view session " + docSessionId + " exist");
                session.sendRemoteDocViewSessionEndEvent(docSessionId, true);
                return null;
            }
            DocViewSession doc = mSingleDocViewSessions.get(docSessionId);
            boolean errInState = false;
            // For example, a block at offset 65536 after only 32768 bytes were written is answered
            // with a canceled end event and an error toast.
            if (doc.handle != handle || doc.offset != offset) {
                errInState = true;
            }
            if (errInState) {
                // Setting progress to the maximum makes the progress runnable dismiss the dialog
                // on its next tick.
                mRemoteDocProgress = mMaxRemoteDocProgress;
                Log.w(TAG, "invalid state in doc view session " + docSessionId
                        + ", doc.mHandle=" + doc.handle + ", doc.mOffset=" + doc.offset
                        + ", handle=" + handle + ", offset=" + offset);
                session.sendRemoteDocViewSessionEndEvent(docSessionId, true);
                showToast("error in receive doc file");
                return null;
            }
            boolean errInWrite = false;
            try {
                doc.outputStream.write(data);
            } catch (IOException e) {
                errInWrite = true;
                Log.w(TAG, "failed to write data to temp doc file:" + e.toString());
            }
            if (errInWrite) {
                mRemoteDocProgress = mMaxRemoteDocProgress;
                // A write failure ends and removes the session, which closes its stream, and shows
                // the reason as a toast.
                finishDocSessionLocked(session, docSessionId,
                        true, "error in save doc file", true);
                return null;
            }
            // Progress is a share of the maximum: 25 MiB written of a 50 MiB file gives 0.5 × 100
            // = 50.
            doc.offset += data.length;
            mRemoteDocProgress = (int) ((float) doc.offset / (float) doc.totalSize * mMaxRemoteDocProgress);
            if (lastBlock) {
                // Only one viewer session is kept: the session of the previously viewed document
                // is ended and its stream closed before the new one becomes current.
                if (mCurrentDocViewSessionId != -1) {
                    finishDocSessionLocked(session, mCurrentDocViewSessionId,
                            false, "new doc view session started", false);
                }
                startIntent = genSingleDocViewIntent(getRemoteDocsTempDir() + doc.fileName, doc.mimeType);
                mCurrentDocViewSessionId = docSessionId;
                mRemoteDocProgress = mMaxRemoteDocProgress;
            }
        }
        // The viewer is started outside the lock; if no app can handle the mime, the session that
        // just became current is ended without the canceled flag.
        if (startIntent != null) {
            Log.i(TAG, "try open doc with intent:" + startIntent);
            try {
                startActivity(startIntent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "cannot start activity for intent:" + startIntent);
                finishCurrentDocSession(mSession, false,
                        "cannot start activity for doc view", false);
            }
        }
        return null;
    }

    /**
     * Opens a new doc session: validates the request, creates a uniquely named temp file under the
     * docs directory and starts the progress dialog. Each rejection sends an end event with the
     * canceled flag for this id and creates no session.
     */
    @Override
    public Object onRemoteSingleDocViewSessionStartOp(final int docSessionId, final int handle, final String name, final long size, final String mime) {
        ZMCAPlayerController.Session session = mSession;
        if (session == null) {
            Log.w(TAG, "no session exist");
            return null;
        }

        synchronized (mSingleDocViewSessions) {
            // initialize temp doc file dir
            if (!mRemoteDocDirInit) {
                // Emptying happens once per activity, on the first doc session; failures are only
                // logged.
                try {
                    deleteFilesInDirLocked(getRemoteDocsTempDir());
                } catch (IOException e) {
                    Log.w(TAG, "failed to delete temp files in " + REMOTE_DOC_TEMP_DIR + " sub dirs:" + e.toString());
                }
                mRemoteDocDirInit = true;
            }
            // check state
            if (mSingleDocViewSessions.containsKey(docSessionId)) {
                Log.w(TAG, "viewSession " + docSessionId + " has already exist");
                session.sendRemoteDocViewSessionEndEvent(docSessionId, true);
                return null;
            }
            if (TextUtils.isEmpty(mime)) {
                Log.w(TAG, "invalid mime");
                session.sendRemoteDocViewSessionEndEvent(docSessionId, true);
                return null;
            }

            boolean errSize = false;
            // Sizes up to CONFIG_MAX_REMOTE_DOC_SIZE are accepted: 52,428,800 bytes passes, while
            // 52,428,801 and 0 do not.
            if (size <= 0 || size > CONFIG_MAX_REMOTE_DOC_SIZE) {
                Log.w(TAG, "invalid doc size:" + size);
                errSize = true;
            }
            if (errSize) {
                session.sendRemoteDocViewSessionEndEvent(docSessionId, true);
                return null;
            }
            // create new temp file
            String fname = name;
            // Returns a different name when another open session already uses this file name.
            fname = getUniqueFileNameLocked(fname, docSessionId, handle);
            OutputStream promptFileStream = null;
            try {
                File promptFile = new File(getRemoteDocsTempDir() + fname);
                // Comparing canonical paths rejects a remote name containing ../ or similar that
                // would resolve outside the docs directory. The trailing separator keeps a sibling
                // directory whose name starts with docs from matching the prefix.
                String docsDirPath = new File(getRemoteDocsTempDir()).getCanonicalPath() + File.separator;
                if (!promptFile.getCanonicalPath().startsWith(docsDirPath)) {
                    throw new IOException("doc file path is outside of " + docsDirPath);
                }
                // createNewFile returns false for an existing file, which the FileOutputStream
                // then truncates.
                promptFile.createNewFile();
                promptFileStream = new FileOutputStream(promptFile);
            } catch (IOException e) {
                Log.w(TAG, "failed to create temp doc file " + fname + ":" + e.toString());
            }
            if (promptFileStream == null) {
                session.sendRemoteDocViewSessionEndEvent(docSessionId, true);
                return null;
            }
            DocViewSession docSession = new DocViewSession(handle, fname, size, mime, promptFileStream);
            mSingleDocViewSessions.put(docSessionId, docSession);

            // Resets progress and restarts the polling runnable, removing any pending copy first
            // so only one loop runs.
            mRemoteDocProgress = 0;
            mH.removeCallbacks(mRemoteDocProgressR);
            mH.post(mRemoteDocProgressR);
        }
        return null;
    }

    /**
     * Takes the session map lock, ends the current viewer session if there is one, and clears the
     * current id.
     */
    private void finishCurrentDocSession(ZMCAPlayerController.Session session, boolean emitEndEvent,
            String endReason, boolean isToast) {
        synchronized (mSingleDocViewSessions) {
            if (mCurrentDocViewSessionId != -1) {
                finishDocSessionLocked(session, mCurrentDocViewSessionId,
                        emitEndEvent, endReason, isToast);
            }
            mCurrentDocViewSessionId = -1;
        }
    }

    /**
     * Caller must hold mSingleDocViewSessions. Closes and removes the local session, then sends an
     * end event when a session is given, with emitEndEvent as the canceled flag. The reason is
     * toasted only when isToast is set.
     */
    private void finishDocSessionLocked(ZMCAPlayerController.Session session, int docSessionId, boolean emitEndEvent,
            String endReason, boolean isToast) {
        Log.i(TAG, "finishDocSessionLocked(" + "docSessionId=" + docSessionId
                + ", canceled=" + emitEndEvent + ", reason=" + endReason + ")");
        removeDocSessionLocked(docSessionId);
        if (session != null) {
            session.sendRemoteDocViewSessionEndEvent(docSessionId, emitEndEvent);
        }
        if (!TextUtils.isEmpty(endReason) && isToast) {
            showToast(endReason);
        }
    }

    /**
     * Closes the temp file stream, ignoring close errors, and drops the entry; an unknown id is
     * ignored. Caller holds the map lock.
     */
    private void removeDocSessionLocked(int sessionId) {
        if (!mSingleDocViewSessions.containsKey(sessionId)) {
            return;
        }
        DocViewSession docSession = mSingleDocViewSessions.get(sessionId);
        if (docSession != null && docSession.outputStream != null) {
            try {
                docSession.outputStream.close();
            } catch (IOException e) {
            }
        }
        mSingleDocViewSessions.remove(sessionId);
    }

    /**
     * Closes each open temp stream and empties the map without sending end events; called when the
     * activity is destroyed.
     */
    private void removeAllDocSessions() {
        synchronized (mSingleDocViewSessions) {
            for (Map.Entry<Integer, DocViewSession> entry : mSingleDocViewSessions.entrySet()) {
                DocViewSession docSession = entry.getValue();
                if (docSession != null && docSession.outputStream != null) {
                    try {
                        docSession.outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            mSingleDocViewSessions.clear();
        }
    }

    /**
     * The path ends with a slash, so file names are appended directly.
     */
    private String getRemoteDocsTempDir() {
        return getFilesDir() + REMOTE_DOC_TEMP_DIR;
    }

    /**
     * Creates the directory if it is missing, then deletes the entries in it; a subdirectory that
     * is not empty fails to delete, which is only logged.
     */
    private void deleteFilesInDirLocked(String dirPath) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.delete()) {
                        Log.w(TAG, "failed to delete file:" + f.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Built once and reused; its maximum is mMaxRemoteDocProgress.
     */
    private ProgressDialog getRemoteDocProgressDialog() {
        if (mRemoteDocProgressDialog == null) {
            mRemoteDocProgressDialog = new ProgressDialog(this);
            mRemoteDocProgressDialog.setTitle("Downloading remote doc files");
            mRemoteDocProgressDialog.setIndeterminate(false);
            mRemoteDocProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mRemoteDocProgressDialog.setMax(mMaxRemoteDocProgress);
        }
        return mRemoteDocProgressDialog;
    }

    /**
     * Built once and reused, on a 0 to 100 scale that matches mUploadFileProgress.
     */
    private ProgressDialog getUploadFileProgressDialog() {
        if (mUploadFileProgressDialog == null) {
            mUploadFileProgressDialog = new ProgressDialog(this);
            mUploadFileProgressDialog.setTitle("Uploading files");
            mUploadFileProgressDialog.setIndeterminate(false);
            mUploadFileProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUploadFileProgressDialog.setMax(100);
        }
        return mUploadFileProgressDialog;
    }


    /**
     * Uses remote-<session>-<handle> for an empty name, then appends -1, -2 and so on to the
     * current name while it matches an open session's file. With report.pdf open, a second
     * report.pdf becomes report.pdf-1; if that is taken too, it becomes report.pdf-1-2.
     */
    private String getUniqueFileNameLocked(String name, int docSessionId, int handle) {
        if (TextUtils.isEmpty(name)) {
            name = "remote" + "-" + Integer.toString(docSessionId) + "-" + Integer.toString(handle);
        }
        int suffix = 1;
        while (true) {
            boolean suffixUsed = false;
            for (Map.Entry<Integer, DocViewSession> entry : mSingleDocViewSessions.entrySet()) {
                if (entry.getValue().fileName.equals(name)) {
                    suffixUsed = true;
                    name = name + "-" + suffix;
                    break;
                }
            }
            if (!suffixUsed) {
                return name;
            }
            suffix += 1;
        }
    }

    /**
     * Wraps the file in a content URI from the FileProvider whose authority is the package name
     * plus .fileprovider, and grants the viewer read access.
     */
    private Intent genSingleDocViewIntent(String promptPath, String mime) {
        File promptFile = new File(promptPath);
        Uri promptFileUri = FileProvider.getUriForFile(this, getPackageName()
                + ".fileprovider", promptFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(promptFileUri, mime);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Same polling as the doc progress runnable, but for the upload dialog on a 0 to 100 scale; it
     * stops once mUploadFileProgress reaches 100.
     */
    private Runnable mUploadFileProgressR = new Runnable() {
        public void run() {
            if (mUploadFileProgress >= 100) {
                getUploadFileProgressDialog().dismiss();
                return;
            } else {
                getUploadFileProgressDialog().show();
                getUploadFileProgressDialog().setProgress(mUploadFileProgress);
            }
            mH.postDelayed(this, REMOTE_DOC_PROGRESS_UPDATE_INTERVAL);
        }
    };

    /**
     * Starts a local activity on behalf of the remote side. Insert actions carry contact fields
     * from the JSON extras, view or sendto actions with an sms or smsto scheme carry message
     * fields, and any other action needs a URI and gets no extras. Unmatched requests and intents
     * with no handling activity are dropped.
     */
    @Override
    public Object onStartActivityUri(final String action, final String uriString,
            final String mime, final String extras) {
        Log.i(TAG, "onStartActivityUri(action=" + action
                + ", uri=" + uriString + ", type=" + mime + ", extraArgs=" + extras + ")");
        String scheme = null;
        if (!TextUtils.isEmpty(uriString)) {
            Uri uri = Uri.parse(uriString);
            scheme = uri.getScheme();
        }
        Intent intent = null;
        // Data and type are set together when both exist, because setData and setType each clear
        // the other.
        if (Intent.ACTION_INSERT.equals(action) || Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
            intent = new Intent(action);
            if (!TextUtils.isEmpty(uriString) && !TextUtils.isEmpty(mime)) {
                intent.setDataAndType(Uri.parse(uriString), mime);
            } else if (!TextUtils.isEmpty(uriString)) {
                intent.setData(Uri.parse(uriString));
            } else if (!TextUtils.isEmpty(mime)) {
                intent.setType(mime);
            }
            JSONObject jsonObject = null;
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(extras)) {
                try {
                    jsonObject = new JSONObject(extras);
                } catch (JSONException e) {
                    Log.w(TAG, "failed to create JSONObject from string:" + extras + " :" + e.toString());
                }
                // A JSON parse failure leaves the bundle empty, but the intent is still started.
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has(JSON_KEY_PHONE)) {
                            bundle.putString(JSON_KEY_PHONE, jsonObject.getString(JSON_KEY_PHONE));
                        }
                        if (jsonObject.has(JSON_KEY_NAME)) {
                            bundle.putString(JSON_KEY_NAME, jsonObject.getString(JSON_KEY_NAME));
                        }
                        if (jsonObject.has(JSON_KEY_DATA)) {
                            JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_DATA);
                            if (jsonArray != null) {
                                ArrayList<ContentValues> arrayList = new ArrayList<>();
                                // Each element of data becomes one ContentValues row; an element
                                // without mValues still adds an empty row, and data2 is read as an
                                // int.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    ContentValues contentValues = new ContentValues();
                                    if (json != null && json.has(JSON_KEY_MVALUES)) {
                                        JSONObject mvalues = json.getJSONObject(JSON_KEY_MVALUES);
                                        if (mvalues.has(JSON_KEY_DATA1)) {
                                            contentValues.put(JSON_KEY_DATA1, mvalues.getString(JSON_KEY_DATA1));
                                        }
                                        if (mvalues.has(JSON_KEY_DATA2)) {
                                            contentValues.put(JSON_KEY_DATA2, mvalues.getInt(JSON_KEY_DATA2));
                                        }
                                        if (mvalues.has(JSON_KEY_MIME_TYPE)) {
                                            contentValues.put(JSON_KEY_MIME_TYPE, mvalues.getString(JSON_KEY_MIME_TYPE));
                                        }
                                        if (mvalues.has(JSON_KEY_DATA4)) {
                                            contentValues.put(JSON_KEY_DATA4, mvalues.getString(JSON_KEY_DATA4));
                                        }
                                    }
                                    arrayList.add(contentValues);
                                }
                                bundle.putParcelableArrayList(JSON_KEY_DATA, arrayList);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "failed to parse JSON args:" + e.toString());
                    }
                }
            }
            // Extras parsed before a bad field are kept; parsing of contact fields stops at the
            // first bad one.
            intent.putExtras(bundle);
        } else if ((Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SENDTO.equals(action))
                && ("sms".equals(scheme) || "smsto".equals(scheme))) {
            // handle sms builder intent
            intent = new Intent(action);
            if (!TextUtils.isEmpty(uriString) && !TextUtils.isEmpty(mime)) {
                intent.setDataAndType(Uri.parse(uriString), mime);
            } else if (!TextUtils.isEmpty(uriString)) {
                intent.setData(Uri.parse(uriString));
            } else if (!TextUtils.isEmpty(mime)) {
                intent.setType(mime);
            }
            // Each SMS key is read on its own, so one malformed value does not stop the others.
            JSONObject jsonObject = null;
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(extras)) {
                try {
                    jsonObject = new JSONObject(extras);
                } catch (JSONException e) {
                    Log.w(TAG, "failed to create JSONObject from string:" + extras + " :" + e.toString());
                }
                if (jsonObject != null) {
                    String[] keys = new String[]{
                            JSON_KEY_ADDRESS, JSON_KEY_SMS_BODY,
                            JSON_KEY_EXTRA_TEXT, JSON_KEY_EXTRA_EMAIL
                    };
                    for (String key : keys) {
                        try {
                            if (jsonObject.has(key)) {
                                bundle.putString(key, jsonObject.getString(key));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "failed to parse JSON args:" + e.toString());
                        }
                    }
                }
            }
            intent.putExtras(bundle);
        } else if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(uriString)) {
            // handle other intent
            intent = new Intent(action);
            intent.setData(Uri.parse(uriString));
        }
        // Reached for actions not matched above, or when the action or URI is empty.
        if (intent == null) {
            return null;
        }
        // Any flags set earlier are replaced with NEW_TASK before the start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "failed to start remote activity request:" + e.toString());
        }
        return null;
    }

    /**
     * Ends the upload when the id is the current one: clears the files and sets progress to 100 so
     * the dialog closes. When bit 0 of flags is clear, key code 600 is sent down and up a second
     * later. An id that is not current is ignored.
     */
    @Override
    public Object onUploadFileSessionEndOp(final int sessionId, final int flags, final String msg) {
        Log.d(TAG, "onUploadFileSessionEndOp: sessionId " + sessionId
                + ":" + mCurrentUploadFileSessionId
                + ", flags " + Integer.toHexString(flags)
                + ", msg " + msg);
        synchronized (mUploadFileLock) {
            if (sessionId == mCurrentUploadFileSessionId) {
                mCurrentUploadFileSessionId = -1;
                mUploadFileProgress = 100;
                mUploadFiles.clear();
                if ((flags & 1) == 0) {
                    mH.postDelayed(new Runnable() {
                        public void run() {
                            sendRemoteKeyEvent(KeyEvent.ACTION_DOWN, 600);
                            sendRemoteKeyEvent(KeyEvent.ACTION_UP, 600);
                        }
                    }, 1000);
                }
            }
        }
        return null;
    }

    /**
     * Each ack makes the uploader for that handle send its next chunks, then overall progress is
     * recomputed; acks for another session or an unknown handle are ignored.
     */
    @Override
    public Object onUploadFileAckOp(final int sessionId,
            final int handle, final long offset,
            final int flags, final String msg) {
        Log.d(TAG, "onUploadFileAckOp: sessionId " + sessionId
                + ", handle " + handle
                + ", offset " + offset
                + ", flags " + Integer.toHexString(flags)
                + ", msg " + msg);
        synchronized (mUploadFileLock) {
            if (mCurrentUploadFileSessionId != sessionId) {
                return null;
            }
            UploadFileSender uploader = mUploadFiles.get(handle);
            if (uploader == null) {
                return null;
            }
            try {
                // Send failures are logged, and the upload stays where it stopped.
                uploader.uploadChunks(offset);
            } catch (Exception e) {
                Log.e(TAG, "uploadData for " + handle + " failed", e);
            }

            // Progress sums acknowledged offsets over all files: files of 100 KiB and 300 KiB
            // acked at 100 KiB each give 200 × 100 / 400 = 50.
            long remain = 0;
            long total = 0;
            for (UploadFileSender uploadFileSender : mUploadFiles.values()) {
                remain += uploadFileSender.uploadOffset;
                total += uploadFileSender.fileSize;
            }
            mUploadFileProgress = (int) (remain * 100 / total);
        }
        return null;
    }

    /**
     * Sends a touch as pointer coordinates normalized to the session size, plus the action letter,
     * the index of the pointer that changed and the time since the gesture began.
     */
    private void sendRemoteMotionEvent(MotionEvent event) {
        if (mSession == null) {
            return;
        }
        char action = getAction(event);
        int actionIndex;
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ||
                event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // For pointer down and up the changed pointer's index is taken from the action bits;
            // other actions report 0.
            actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                    MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        } else {
            actionIndex = 0;
        }
        int[] id = new int[event.getPointerCount()];
        float[] x = new float[event.getPointerCount()];
        float[] y = new float[event.getPointerCount()];
        for (int i = 0; i < event.getPointerCount(); i++) {
            id[i] = event.getPointerId(i);
            // Coordinates become fractions of the session size. At ROTATION_90 with mWidth 1080
            // and mHeight 1920, a touch at x=480, y=270 maps to x = (1080 - 270) / 1080 = 0.75 and
            // y = 480 / 1920 = 0.25. Rotations 0 and 180 share one mapping.
            switch (mDisplayRotation) {
                case Surface.ROTATION_90:
                    x[i] = (mWidth - event.getY(i)) / mWidth;
                    y[i] = event.getX(i) / mHeight;
                    break;
                case Surface.ROTATION_270:
                    x[i] = event.getY(i) / mWidth;
                    y[i] = (mHeight - event.getX(i)) / mHeight;
                    break;
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                default:
                    x[i] = event.getX(i) / mWidth;
                    y[i] = event.getY(i) / mHeight;
                    break;
            }
        }
        // Duration is event time minus down time in milliseconds, truncated to int.
        mSession.sendMotionEvent(action, actionIndex, id, x, y, (int) (event.getEventTime() - event.getDownTime()));
    }

    /**
     * The code values used in this class are 0 for keyboard height, 1 for delete, 2 for an editor
     * action and 3 for inserted text.
     */
    private void sendRemoteImeEvent(int code, int[] codePoints) {
        if (mSession == null) {
            return;
        }
        mSession.sendImeEvent(code, codePoints);
    }

    private void sendRemoteKeyEvent(int action, int code) {
        if (mSession == null) {
            return;
        }
        mSession.sendKeyEvent(action, code);
    }

    /**
     * Forwards the provider, position, accuracy and both timestamps of a real or mocked fix.
     */
    private void sendRemoteLocationEvent(Location location) {
        if (mSession == null) {
            return;
        }
        mSession.sendLocationEvent(location.getProvider(),
                location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime(),
                location.getElapsedRealtimeNanos());
    }

    /**
     * Finds the sensor by identity in mSensorList and returns its 1-based handle, or -1 for a
     * sensor not in the list.
     */
    private int getSensorHandle(Sensor sensor) {
        if (mSensorList != null) {
            for (int i = 0; i < mSensorList.size(); i++) {
                if (mSensorList.get(i) == sensor) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    private void sendRemoteSensorEvent(SensorEvent event) {
        if (mSession == null) {
            return;
        }
        mSession.sendSensorEvent(
                getSensorHandle(event.sensor),
                event.sensor.getType(), event.accuracy,
                event.timestamp, event.values);
    }

    /**
     * Each touch on the surface is copied with obtain and forwarded; returning true consumes it,
     * so the listener keeps receiving the rest of the gesture.
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            Log.i(TAG, "touch event:" + event.toString());
            MotionEvent copyEvent = MotionEvent.obtain(event);

            sendRemoteMotionEvent(copyEvent);
            return true;
        }
    };

    /**
     * Outside and unrecognised actions yield the char 0, which is still sent to the session.
     */
    private char getAction(MotionEvent event) {
        char action = 0;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = 'd';
                break;
            case MotionEvent.ACTION_MOVE:
                action = 'm';
                break;
            case MotionEvent.ACTION_UP:
                action = 'u';
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                action = 'e';
                break;
            case MotionEvent.ACTION_POINTER_UP:
                action = 'v';
                break;
            case MotionEvent.ACTION_CANCEL:
                action = 'c';
                break;
            case MotionEvent.ACTION_OUTSIDE:
            default:
        }

        return action;
    }

    /**
     * Receives events from sensors registered by onSensorOp and forwards each one to the session;
     * accuracy changes are only logged.
     */
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.i(TAG, "onAccuracyChanged to " + accuracy + " on sensor:"
                    + sensor.toString());
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            Log.i(TAG, "onSensorChanged:" + event.toString() + ", sensor:"
                    + event.sensor.toString());
            sendRemoteSensorEvent(event);
        }
    };

    /**
     * Only onLocationChanged acts; the status and provider callbacks are empty.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onLocationChanged(Location location) {
            Log.i(TAG, "onLocationChanged:" + location.toString());

            // In mock mode the first real fix seeds the mocker and starts the mock loop, and later
            // real fixes are not forwarded.
            if (mMockLocation) {
                if (mLocationMockTest == null) {
                    mLocationMockTest = new LocationMocker(location);
                    mH.removeCallbacks(mMockLocationR);
                    mH.post(mMockLocationR);
                }
            } else {
                sendRemoteLocationEvent(location);
            }
        }
    };

    /**
     * Mono 16-bit PCM at 44.1 kHz from the default source, with a buffer five times the reported
     * minimum; a minimum of 3,584 bytes would give 17,920.
     */
    private AudioRecord createAudioRecord() {
        int sampleRate = 44100;
        int minBufferSizeInBytes = AudioRecord.getMinBufferSize(
                sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        return new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSizeInBytes * 5);
    }

    /**
     * The back and home buttons send a key down/up pair; the upload button opens the album
     * instead.
     */
    private final View.OnClickListener mKeyEventOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int keyCode = -1;
                    int id = v.getId();
                    if (id == R.id.btn_back) {
                        keyCode = KeyEvent.KEYCODE_BACK;
                    } else if (id == R.id.btn_home) {
                        keyCode = KeyEvent.KEYCODE_HOME;
                    } else if (id == R.id.upload_iv) {
                        // The album opens only when isMoved reports false for the button.
                        DragView iv = (DragView) v;
                        if (!iv.isMoved()) {
                            openAlbum();
                        }
                        return;
                    } else {
                        Log.w(TAG, "unknown click");
                        return;
                    }

                    sendRemoteKeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                    sendRemoteKeyEvent(KeyEvent.ACTION_UP, keyCode);
                }
            };

    /**
     * Local sensors in the order that defines their handles; set once in onCreate.
     */
    private List<Sensor> mSensorList;

    /**
     * Forwards encoded microphone frames, marking a frame that carries codec config data as a key
     * frame; frames arriving after recording was disabled are dropped.
     */
    private final AudioEncoder.AudioFrameListener mAudioFrameListener = new AudioEncoder.AudioFrameListener() {
        @Override
        public void onEncodedFrame(byte[] encodedFrame, int flags) {
            if (mAudioRecordEncoder == null) {
                Log.w(TAG, "audio recording disabled, ignore");
                return;
            }
            boolean keyFrame = (flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (mSession != null) {
                mSession.sendAudioRecordFrame(keyFrame, encodedFrame);
            }
        }
    };

    /**
     * Route changes are only logged.
     */
    @Override
    public Object onAudioDeviceRoute(int deviceFlags) {
        Log.d(TAG, "onAudioDeviceRoute: devices " + Integer.toHexString(deviceFlags));
        return null;
    }

    /**
     * With an ijk audio player present only aac-lc is accepted. Otherwise a decoder is created, or
     * recreated when the mime differs from the current one.
     */
    @Override
    public Object onAudioOutputConfigChanged(String mime) {
        if (mAudioPlayer != null) {
            if (!"audio/aac-lc".equals(mime)) {
                throw new IllegalStateException("audio over rtmp only supports audio/aac-lc");
            }
            return null;
        }
        if (mAudioDecoder != null && mAudioDecoder.getMime().equals(mime)) {
            return null;
        }
        Log.i(TAG, "" + (mAudioDecoder != null
                ? "recreate audio decoder as mime changed from " + mAudioDecoder.getMime() + " to " : "create audio decoder with mime ")
                + mime);
        // Recreate the audio decoder on mime changed
        initAudioDecoder(mime);
        return null;
    }

    /**
     * Stops any existing decoder, then starts a new one for the given mime at 44.1 kHz stereo
     * 16-bit PCM.
     */
    private void initAudioDecoder(String mime) {
        // Recreate the decoder if it is already created
        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder = null;
        }
        mAudioDecoder = new AudioDecoder(this, mime,
                44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioDecoder.start2();
    }

    /**
     * Builds session parameters from preferences, this activity's state and the local sensors,
     * cameras and audio mimes, then creates the session with this activity as its listener;
     * initConnection treats a null mSession afterwards as failure.
     */
    private void createSession() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean forceDisableDataCache = prefs.getBoolean(
                "pref_force_disable_data_cache", false);
        boolean remoteIme = prefs.getBoolean("pref_remote_ime", true);
        boolean remoteNetProxy = prefs.getBoolean("pref_remote_net_proxy", true);
        // The UDP preference defaults to true and yields transport type 1; false yields 0.
        int transportType = prefs.getBoolean("pref_transport_type_udp", true) ? 1 : 0;
        boolean forceDisableGlBufferDataCache = prefs.getBoolean(
                "pref_force_disable_gl_buffer_data_cache", false);
        final boolean enableUiAutomation = prefs.getBoolean(
                "pref_enable_ui_automation", false);
        boolean videoCbrMode = prefs.getBoolean(
                "pref_video_cbr_mode", false);
        boolean forceDisableRemoteVideoDecode = prefs.getBoolean(
                "pref_force_disable_remote_video_decode", false);
        boolean forceDisableRemoteVideoEncode = prefs.getBoolean(
                "pref_force_disable_remote_video_encode", false);
        boolean forceRemoteVideoDecodeAsync = prefs.getBoolean(
                "pref_force_remote_video_decode_async", false);

        // Hints are space-separated tokens, one for each enabled preference. The sync-mode token
        // is added when async decoding is not forced, so with default preferences it is the only
        // token.
        String hint = "";
        if (forceDisableDataCache) {
            hint += "ANDROID_EMU_rgr_force_disable_data_cache ";
        }
        if (forceDisableGlBufferDataCache) {
            hint += "ANDROID_EMU_rgr_force_disable_gl_buffer_data_cache ";
        }
        if (forceDisableRemoteVideoDecode) {
            hint += "ANDROID_EMU_rgr_force_disable_remote_video_decode ";
        }
        if (forceDisableRemoteVideoEncode) {
            hint += "ANDROID_EMU_rgr_force_disable_remote_video_encode ";
        }
        if (!forceRemoteVideoDecodeAsync) {
            hint += "ANDROID_EMU_rgr_remote_video_decode_has_sync_mode ";
        }

        ZMCAPlayerController.SessionParams p = new ZMCAPlayerController.SessionParams();
        p.serverAddr = mServerAddr;
        p.serverPort = mServerPort;
        p.sessionToken = mToken;
        p.videoWidth = mWidth;
        p.videoHeight = mHeight;
        p.densityDpi = mDisplayDensityDpi;
        p.homePackage = mHomePackage;
        p.hints = hint;
        p.cachePath = GlCacheUtils.getCachePath(VideoActivity.this, mHomePackage);
        // 262,144 bytes, that is 256 KiB.
        p.bufferSize = 262144;
        p.displayName = null;
        // DNS servers for the remote instance
        p.dnsServers = TextUtils.join(";", new String[]{"114.114.114.114", "8.8.8.8"});
        // Reconnects use transport type 0 whatever the preference says.
        if (isReconnect) {
            p.transportType = 0;
        } else {
            p.transportType = transportType;
        }
        p.resolution = new ZMCAPlayerController.SessionParams.Resolution(300, 1000);

        // Flag one carries remote rendering, two remote IME, four the network proxy and eight UI
        // automation; onSessionConnected and destroyConnection read flag eight back.
        p.setFlagOne(mRemoteRender);
        p.setFlagTwo(remoteIme);
        p.setFlagFour(remoteNetProxy);
        p.setFlagEight(enableUiAutomation);

        // Encoder settings apply only to local rendering: bitrate mode 2 when the CBR preference
        // is on, else 1, bitrate 1,000,000 with a cap of 2,000,000, 30 frames per second and key
        // frame interval 5.
        if (!mRemoteRender) {
            ZMCAPlayerController.SessionParams.VideoEncConfig cfg = new ZMCAPlayerController.SessionParams.VideoEncConfig();
            cfg.bitrateMode = videoCbrMode ? 2 : 1;
            cfg.bitrate = 1000000;
            cfg.maxBitrate = cfg.bitrate * 2;
            cfg.frameRate = 30;
            cfg.keyFrameInterval = 5;
            cfg.qualityLevel = 0;
            p.encConfig = cfg;
        }

        // Sensors are advertised with handle index+1, matching mSensorsState and getSensorHandle.
        if (mSensorList != null && !mSensorList.isEmpty()) {
            p.sensors = new ArrayList<>();
            for (int i = 0; i < mSensorList.size(); i++) {
                ZMCAPlayerController.SessionParams.SensorInfo sensorInfo =
                        ZMCAPlayerController.SessionParams.SensorInfo.from(mSensorList.get(i), i + 1);
                p.sensors.add(sensorInfo);
            }
        } else {
            p.sensors = Collections.emptyList();
        }
        // Each camera is opened just long enough to read its parameters and then released; a
        // camera that fails to open or report is left out of the list.
        if (Camera.getNumberOfCameras() > 0) {
            p.cameras = new ArrayList<>();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo cameraInfo;
                Camera camera = null;
                Camera.Parameters parameters;
                try {
                    cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    camera = Camera.open(i);
                    parameters = camera.getParameters();
                } catch (Exception e) {
                    Log.w(TAG, "failed to get camera info for camera " + i);
                    if (camera != null) {
                        camera.release();
                    }
                    continue;
                }

                if (camera != null) {
                    camera.release();
                }
                ZMCAPlayerController.SessionParams.CameraInfo cameraInfoWithId =
                        ZMCAPlayerController.SessionParams.CameraInfo.create(
                                i, cameraInfo.facing, cameraInfo.orientation, parameters.flatten());
                p.cameras.add(cameraInfoWithId);
            }
        }

        // Audio mimes advertised to the session, in this order.
        List<String> audioMimes = new ArrayList<>();
        audioMimes.add("audio/aac-eld");
        audioMimes.add("audio/aac-lc");
        p.audioMimes = audioMimes;
        mSession = ZMCAPlayerController.getInstance().createSession(p, this);
    }

    /**
     * Forwards a camera operation to the proxy; ops that arrive before a connection exists are
     * dropped.
     */
    @Override
    public Object onCameraOp(int op, int arg, String param) {
        if (mCameraProxy == null) {
            Log.w(TAG, "camera op " + op + " before the camera proxy exists");
            return null;
        }
        mCameraProxy.sendCameraOperation(op, arg, param);
        return null;
    }

    /**
     * Sends camera output from the proxy back to the session: JPEG captures, auto-focus results
     * and encoded preview frames, each dropped when no session exists.
     */
    private final CameraProxy.MsgListener mMessageListener = new CameraProxy.MsgListener() {
        @Override
        public boolean onJpegPicture(int id, byte[] picture) {
            if (mSession != null) {
                mSession.sendCameraJpegFrame(id, picture);
            }
            return true;
        }

        @Override
        public boolean onAutoFocus2(int stat, int id, int x, int y) {
            if (mSession != null) {
                mSession.sendCameraCallbackMsg(stat, id, x, y);
            }
            return true;
        }

        @Override
        public boolean onEncodedFrame(int id, boolean isCodecConfig, boolean keyFrame, byte[] encodedFrame) {
            if (mSession != null) {
                mSession.sendCameraPreviewFrame(id, keyFrame, isCodecConfig, encodedFrame);
            }
            return true;
        }
    };

    /**
     * Starts a connection for the given size. An existing connection is kept when the size is
     * unchanged under remote rendering, and torn down otherwise. The size, flag and generation are
     * then set before the session is created, and a failed creation clears the flag and shows the
     * error dialog.
     */
    private void initConnection(int outputWidth, int outputHeight) {
        Log.d(TAG, "initConnection");
        if (mHasSession) {
            // Under local rendering an existing connection is rebuilt even when the size is
            // unchanged.
            if (this.mWidth == outputWidth && this.mHeight == outputHeight && mRemoteRender) {
                Log.i(TAG, "connection has been init before, no properties changed, return");
                return;
            } else {
                Log.i(TAG, "connection has been init before, destroy it");
                destroyConnection(mSeq);
            }
        }
        this.mWidth = outputWidth;
        this.mHeight = outputHeight;
        mHasSession = true;
        mSeq++;
        // Starts the quiet period for notification sounds.
        mLastResumeTime = System.currentTimeMillis();

        createSession();
        if (mSession == null) {
            Log.e(TAG, "failed to create session");
            mHasSession = false;
            hideLoading();
            showErrorMessage();
            return;
        }
        // The camera proxy needs the session, so it is created only after createSession succeeds.
        mCameraProxy = new CameraProxy(this, mSession);
        mCameraProxy.setMsgListener(mMessageListener);
    }

    /**
     * Replaces the video player with a new ijk player for the given URL, drawing straight into the
     * surface, with MediaCodec decoding for all videos and minimal buffering.
     */
    private void initVideoPlayer(String rtmp) {
        if (mPlayer != null) {
            Log.i(TAG, "destroy old player");

            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        mPlayer = new IjkMediaPlayer();

        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec-all-videos", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "probesize", 2048);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "flush_packets", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "packet-buffering", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "framedrop", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "first-high-water-mark-ms", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "next-high-water-mark-ms", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "last-high-water-mark-ms", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "min-frames", 60);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "max-buffer-size", 1 * 1024 * 1024);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "video-pictq-size", 60);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "analyzeduration", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "fpsprobesize", 32);

        // The display is attached before the source is set and playback starts.
        mPlayer.setDisplay(mSurface.getHolder());

        try {
            mPlayer.setDataSource(rtmp);
        } catch (IOException e) {
            Log.w(TAG, "failed to set data source:" + e.toString());
            mPlayer = null;
            return;
        }
        mPlayer.prepareAsync();
        mPlayer.start();
    }

    /**
     * Builds the status text shown when pref_show_connection_status is on. Rates use deltas
     * against the previous call: 64,000 bytes over 500 ms gives 64,000 × 8 / 0.5 / 1024 = 1000
     * kbps.
     */
    private void updateUI() {

        String status = "";
        if (mPlayer != null) {
            status += "Frame rx:" + mPlayer.getCurrentVideoFrameSeq();
        } else {
            status += "Frame rx:0";
        }

        long now = System.currentTimeMillis();

        long totalRxBytes =
                mSession == null ? 0 : mSession.getRxBytes();
        long totalRxUncompressedBytes =
                mSession == null ? 0 : mSession.getRxUncompressedBytes();
        long totalRxTextureBytes =
                mSession == null ? 0 : mSession.getRxGlDataBytes(0);
        long totalRxBufferBytes =
                mSession == null ? 0 : mSession.getRxGlDataBytes(1);
        long totalRxVertexBytes =
                mSession == null ? 0 : mSession.getRxGlDataBytes(2);
        long totalTxUncompressedBytes =
                mSession == null ? 0 : mSession.getTxUncompressedBytes();

        // Rates need a previous sample; with remote rendering the text adds the total receive
        // rate, the transmit rate and the rate for each kind of GL data.
        if (mLastUpdateTime != 0) {
            status += "  Rtt:" + mCurDelay + "ms";
            if (mRemoteRender) {
                int rxKbps = (int) ((totalRxBytes - mTotalRxBytes) * 8.0f /
                        ((now-mLastUpdateTime)/1000.0f) / 1024);
                status += "  Bitrate:" + rxKbps + "kbps";

                float rxUncompKbps = (int) ((totalRxUncompressedBytes - mTotalRxUncompressedBytes) * 8.0f /
                        ((now-mLastUpdateTime)/1000.0f) / 1024);
                // Comp is the received rate as a percent of the uncompressed rate: 1000 kbps
                // against 4000 gives 25%.
                status += "  Comp:" + (int)(rxKbps/rxUncompKbps*100) + "%";

                int rxTextureKbps = (int) ((totalRxTextureBytes - mTotalRxTextureBytes) * 8.0f /
                        ((now-mLastUpdateTime)/1000.0f) / 1024);
                int rxBufferKbps = (int) ((totalRxBufferBytes - mTotalRxBufferBytes) * 8.0f /
                        ((now-mLastUpdateTime)/1000.0f) / 1024);
                int rxVertexKbps = (int) ((totalRxVertexBytes - mTotalRxVertexBytes) * 8.0f /
                        ((now-mLastUpdateTime)/1000.0f) / 1024);
                int txKbps = (int) ((totalTxUncompressedBytes - mTotalTxUncompressedBytes) * 8.0f /
                        ((now-mLastUpdateTime)/1000.0f) / 1024);
                status += "  Tx:" + txKbps + "kbps";
                status += "\n";
                status += "Texture:" + rxTextureKbps + "kbps" +
                        " (" + (int)(rxTextureKbps/rxUncompKbps*100) + "%)";
                status += "  Buffer:" + rxBufferKbps + "kbps" +
                        " (" + (int)(rxBufferKbps/rxUncompKbps*100) + "%)";
                status += "  Vertex:" + rxVertexKbps + "kbps" +
                        " (" + (int)(rxVertexKbps/rxUncompKbps*100) + "%)";
            }
        }

        // Stores this sample as the base for the next interval.
        mLastUpdateTime = now;

        mStatus.setText(status);

        mTotalRxBytes = totalRxBytes;
        mTotalRxUncompressedBytes = totalRxUncompressedBytes;
        mTotalRxTextureBytes = totalRxTextureBytes;
        mTotalRxBufferBytes = totalRxBufferBytes;
        mTotalRxVertexBytes = totalRxVertexBytes;
        mTotalTxUncompressedBytes = totalTxUncompressedBytes;
    }

    /**
     * Opens the picker for up to nine items. A pick starts an upload session listing the picked
     * files, and the data follows later, ack by ack, through onUploadFileAckOp.
     */
    private void openAlbum() {
        // album config
        PickerConfig config = PickerConfig.builder()
                .setThemeColor(ContextCompat.getColor(this, R.color.white_main_theme))
                .setToolbarColor(ContextCompat.getColor(this, R.color.client_tab_color_checked))
                .setThemeColor(ContextCompat.getColor(this, android.R.color.white))
                .setAccentColors(ContextCompat.getColor(this, R.color.client_tab_color_checked),
                ContextCompat.getColor(this, android.R.color.white)).build();
        // Nine items at most, three per row, with camera capture and preview enabled.
        config = config.toBuilder()
                .setMaxCount(9)
                .setSpanCount(3)
                .setShowCamera(true)
                .setEnablePreview(true)
                .build();

        MediaPicker.with(this)
                .config(config)
                .imageLoader(pictureLoader)
                .listener(new PickerCallback() {
                    @Override
                    public void onMediaPicked(final ArrayList<MediaMeta> mediaPaths) {
                        if (mediaPaths != null && mediaPaths.size() > 0) {
                            int pickCount;
                            if (mediaPaths != null) {
                                pickCount = mediaPaths.size();
                            } else {
                                pickCount = 0;
                            }
                            Log.d(TAG, "handleImagePickerActivityResult: pickCount "
                                    + pickCount
                                    + ", mCurrentUploadFileSessionId " + mCurrentUploadFileSessionId);
                            synchronized (mUploadFileLock) {
                                // A pick made while another upload is running is ignored.
                                if (pickCount > 0 && mCurrentUploadFileSessionId == -1) {
                                    mCurrentUploadFileSessionId = mNextUploadFileSessionId++;
                                    // If the counter has overflowed to zero or below, numbering
                                    // restarts at 1 and the next id becomes 2.
                                    if (mCurrentUploadFileSessionId <= 0) {
                                        mCurrentUploadFileSessionId =
                                        mNextUploadFileSessionId = 1;
                                        mNextUploadFileSessionId++;
                                    }
                                    mUploadFiles.clear();
                                    mUploadFileProgress = 0;
                                    int[] handles = new int[pickCount];
                                    String[] names = new String[pickCount];
                                    long[] sizes = new long[pickCount];
                                    String[] mimes = new String[pickCount];
                                    for (int idx = 0; idx < pickCount; idx++) {
                                        MediaMeta mediaMeta = mediaPaths.get(idx);
                                        // The remote side gets only the last path segment, such as
                                        // IMG_1.jpg from /storage/DCIM/IMG_1.jpg.
                                        String fileName = mediaMeta.path;
                                        if (fileName.contains("/")) {
                                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                                        }
                                        // Handles are list indexes, which also key mUploadFiles.
                                        handles[idx] = idx;
                                        names[idx] = fileName;
                                        sizes[idx] = new File(mediaMeta.getPath()).length();
                                        // Items without a mime type are declared as image/jpeg.
                                        mimes[idx] = TextUtils.isEmpty(mediaMeta.mimeType)
                                                ? "image/jpeg" : mediaMeta.mimeType;
                                        mUploadFiles.put(idx, new UploadFileSender(idx, mediaMeta, sizes[idx]));
                                    }
                                    // Only the file list is sent here; no chunk goes out until the
                                    // remote side acks a handle.
                                    mSession.startUploadFileSession(
                                            mCurrentUploadFileSessionId, handles, names, sizes, mimes);
                                    // Polls the upload progress into the dialog until it reaches
                                    // 100.
                                    mH.post(mUploadFileProgressR);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Picker image loader; full images, GIFs and thumbnails all load from the content URI, and
     * thumbnails take the same bitmap path as full images.
     */
    private MediaImageLoader pictureLoader = new MediaImageLoader() {
        @Override
        public void loadImage(Context context, MediaMeta meta, ImageView imageView) {
            ImageLoader loader = new ImageLoader();
            WeakReference<Context> weakRef = new WeakReference<>(context);
            loader.loadBitmap(weakRef, meta.contentUri, imageView);
        }

        @Override
        public void loadGif(Context context, MediaMeta meta, ImageView imageView) {
            ImageLoader loader = new ImageLoader();
            WeakReference<Context> weakRef = new WeakReference<>(context);
            loader.loadGif(weakRef, meta.contentUri, imageView);
        }

        @Override
        public void loadThumbnail(Context context, MediaMeta meta, ImageView imageView) {
            ImageLoader loader = new ImageLoader();
            WeakReference<Context> weakRef = new WeakReference<>(context);
            loader.loadBitmap(weakRef, meta.contentUri, imageView);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Blit is the only supported sub-op. Its config bytes, when present, are read as a UTF-8
     * facing string, and the proxy's blit result is returned to the session; any other code
     * throws.
     */
    @Override
    public Object onRemoteCameraPreviewOp(int subCode, int resolutionWidth,
            int resolutionHeight, long callbackBuffer, byte[] config) {
        if (mCameraProxy == null) {
            Log.w(TAG, "no mCameraProxy exist, ignore remote camera preview operation");
            return null;
        }

        RemoteCameraPreviewSubOp subOp = RemoteCameraPreviewSubOp.fromCode(subCode);
        switch (subOp) {
            case Blit:
                String facingStr = config == null ? null : new String(config, StandardCharsets.UTF_8);
                return mCameraProxy.blitRemoteCameraPreviewToTexture(resolutionWidth, facingStr);
        }
        throw new IllegalArgumentException("invalid RemoteCameraPreviewSubOp " + subCode);
    }

    /**
     * Parses width and height into dimen from a control message of semicolon-separated name=value
     * pairs, so width=1280;height=720;mime=video/avc gives 1280x720. Non-numeric or negative
     * values store 0, absent keys leave dimen unchanged, and pairs without exactly one = are
     * skipped.
     */
    private void getRemoteVideoCodecDimen(String controlMsg, Point dimen) {
        if (TextUtils.isEmpty(controlMsg)) {
            return;
        }
        String[] segments = controlMsg.split(";");
        if (segments == null) {
            return;
        }
        for (String segment : segments) {
            String[] nameAndValue = segment.split("=");
            if (nameAndValue == null || nameAndValue.length != 2) {
                continue;
            }
            if ("width".equals(nameAndValue[0])) {
                int width = 0;
                try {
                    width = Integer.parseInt(nameAndValue[1]);
                } catch (NumberFormatException e) {
                    // keep width == 0
                }
                if (width < 0) {
                    width = 0;
                }
                dimen.x = width;
            } else if ("height".equals(nameAndValue[0])) {
                int height = 0;
                try {
                    height = Integer.parseInt(nameAndValue[1]);
                } catch (NumberFormatException e) {
                    // keep height == 0
                }
                if (height < 0) {
                    height = 0;
                }
                dimen.y = height;
            }
        }
    }

    /**
     * Returns the first mime value from the same format, or an empty string.
     */
    private String getRemoteVideoCodecMime(String controlMsg) {
        if (TextUtils.isEmpty(controlMsg)) {
            return "";
        }
        String[] segments = controlMsg.split(";");
        if (segments == null) {
            return "";
        }
        for (String segment : segments) {
            String[] nameAndValue = segment.split("=");
            if (nameAndValue == null || nameAndValue.length != 2) {
                continue;
            }
            if ("mime".equals(nameAndValue[0])) {
                return nameAndValue[1];
            }
        }
        return "";
    }

    /**
     * True when the first isSyncMode value parses to a non-zero int; an absent or non-numeric
     * value means false.
     */
    private boolean isSyncRemoteDecodeMode(String controlMsg) {
        if (TextUtils.isEmpty(controlMsg)) {
            return false;
        }
        String[] segments = controlMsg.split(";");
        if (segments == null) {
            return false;
        }
        int isSyncMode = 0;
        for (String segment : segments) {
            String[] nameAndValue = segment.split("=");
            if (nameAndValue == null || nameAndValue.length != 2) {
                continue;
            }
            if ("isSyncMode".equals(nameAndValue[0])) {
                try {
                    isSyncMode = Integer.parseInt(nameAndValue[1]);
                } catch (NumberFormatException e) {
                    isSyncMode = 0;
                }
                break;
            }
        }
        return isSyncMode != 0;
    }

    /**
     * Handles remote video decoder requests. A handle's decoder is created by its first Control
     * message, which must carry a positive width and height and a mime; later Control messages go
     * to the decoder. Frames that arrive before the decoder exists are buffered and replayed in
     * order.
     */
    @Override
    public Object onRemoteVideoDecoderOp(int subCode,
            int handle,
            int frameFlagsOrTextureId,
            long timestamp,
            byte[] frameOrText) {
        RemoteVideoDecoderSubOp subOp = RemoteVideoDecoderSubOp.fromCode(subCode);
        switch (subOp) {
            case Create:
                // Intended to do nothing, wait for the control message
                break;
            case Destroy:
                // Removes and destroys the decoder for the handle while holding the map lock; an
                // unknown handle is only logged.
                synchronized (mRemoteVideoDecoderMap) {
                    if (mRemoteVideoDecoderMap.containsKey(handle)) {
                        VideoDecoder decoder = mRemoteVideoDecoderMap.get(handle);
                        if (decoder != null) {
                            decoder.destroy();
                        }
                        mRemoteVideoDecoderMap.remove(handle);
                    } else {
                        Log.w(TAG, "try to destroy remote video decoder " + handle
                                + " that not exist");
                    }
                }
                break;
            case Control:
                synchronized (mRemoteVideoDecoderMap) {
                    VideoDecoder decoder = mRemoteVideoDecoderMap.get(handle);
                    if (decoder == null) {
                        // First control message: the decoder is created from its parameters.
                        // Invalid parameters leave the handle without a decoder, so its frames
                        // keep being buffered.
                        Point dimen = new Point(0, 0);
                        String controlMsg = new String(frameOrText, StandardCharsets.UTF_8);
                        getRemoteVideoCodecDimen(controlMsg, dimen);
                        String mime = getRemoteVideoCodecMime(controlMsg);
                        boolean syncRemoteDecode = isSyncRemoteDecodeMode(controlMsg);
                        if (dimen.x > 0 && dimen.y > 0 && !TextUtils.isEmpty(mime)) {
                            Log.i(TAG, "create remote video decoder " + handle
                                    + ", dimen " + dimen.x + "x" + dimen.y
                                    + ", mime " + mime
                                    + ", isSyncMode=" + syncRemoteDecode);
                            // Sync mode picks VideoDecoder2, otherwise RemoteVideoDecoder; both
                            // get the session and the handle.
                            decoder = syncRemoteDecode ?
                                    new VideoDecoder2(mSession, handle, dimen.x, dimen.y, mime) :
                                    new RemoteVideoDecoder(mSession, handle, dimen.x, dimen.y, mime);
                            mRemoteVideoDecoderMap.put(handle, decoder);
                        } else {
                            Log.e(TAG, "invalid control message:" + controlMsg
                                    + ", decoder " + handle + " destroyed ?");
                        }
                    } else {
                        decoder.onControlMessage(new String(frameOrText, StandardCharsets.UTF_8));
                    }
                }
                break;
            // Blits the decoder's output to the given texture and returns the decoder's result to
            // the session; the lock covers only the lookup.
            case Decode:
                VideoDecoder decoder;
                synchronized (mRemoteVideoDecoderMap) {
                    decoder = mRemoteVideoDecoderMap.get(handle);
                }
                if (decoder != null) {
                    return decoder.onBlitToTexture(frameFlagsOrTextureId);
                } else {
                    Log.w(TAG, "try to decode with non-exist remote video decoder " + handle);
                }
                break;
            case VideoFrame:
                synchronized (mRemoteVideoDecoderMap) {
                    decoder = mRemoteVideoDecoderMap.get(handle);
                }
                if (decoder != null) {
                    List<BufferedVideoFrame> bufferedFrames;
                    // The buffered list is taken out under its own lock and replayed outside it,
                    // ahead of the current frame.
                    synchronized (mCachedVideoFramesMap) {
                        bufferedFrames = mCachedVideoFramesMap.get(handle);
                        if (bufferedFrames != null) {
                            mCachedVideoFramesMap.remove(handle);
                        }
                    }
                    if (bufferedFrames != null && bufferedFrames.size() > 0) {
                        for (BufferedVideoFrame bufferedFrame : bufferedFrames) {
                            decoder.pushFrame(bufferedFrame.data, bufferedFrame.keyFrame,
                                    bufferedFrame.endOfFrame, bufferedFrame.timestamp);
                        }
                    }
                    // Frame flags: bit 0 marks a key frame and bit 1 the end of a frame, so 3
                    // means both.
                    boolean keyFrame = (frameFlagsOrTextureId & 1) != 0;
                    boolean endOfFrame = (frameFlagsOrTextureId & 2) != 0;
                    decoder.pushFrame(frameOrText, keyFrame, endOfFrame, timestamp);
                } else {
                    Log.w(TAG, "try to queue video frame data with non-exist remote video decoder " + handle);
                    // No decoder yet, so the frame is kept with its flags and timestamp until one
                    // is created.
                    synchronized (mCachedVideoFramesMap) {
                        List<BufferedVideoFrame> bufferedFrames = mCachedVideoFramesMap.get(handle);
                        if (bufferedFrames == null) {
                            bufferedFrames = new ArrayList<>();
                            mCachedVideoFramesMap.put(handle, bufferedFrames);
                        }
                        boolean keyFrame = (frameFlagsOrTextureId & 1) != 0;
                        boolean endOfFrame = (frameFlagsOrTextureId & 2) != 0;
                        BufferedVideoFrame bufferedFrame = new BufferedVideoFrame(
                                frameOrText, keyFrame, endOfFrame, timestamp);
                        bufferedFrames.add(bufferedFrame);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("invalid RemoteVideoDecoderSubOp " + subCode);
        }
        return null;
    }

    /**
     * Remote storage file operations are not handled; -1 is returned for each request.
     */
    @Override
    public Object onRemoteStorageMediaFileOp(String fileName, int op, byte[] buffer, int size, long offset) {
        return -1L;
    }

    /**
     * Handles remote video encoder requests. The first Control message for a handle creates the
     * encoder and must carry positive dimensions and a mime, or it throws; later Control messages
     * go to the encoder. Encode blits the source texture into the encoder synchronously.
     */
    @Override
    public Object onRemoteVideoEncoderOp(int subCode,
            int handle,
            int sourceTextureId,
            long frameTimeNs,
            long startTimeNs,
            byte[] config) {
        RemoteVideoEncoderSubOp subOp = RemoteVideoEncoderSubOp.fromCode(subCode);
        switch (subOp) {
            case Create:
                // Intended to do nothing, wait for the control message
                break;
            case Destroy:
                synchronized (mRemoteVideoEncoderMap) {
                    RemoteVideoEncoder encoder = mRemoteVideoEncoderMap.remove(handle);
                    if (encoder != null) {
                        encoder.destroy();
                    } else {
                        Log.w(TAG, "try to destroy remote video encoder " + handle + " that not exist");
                    }
                }
                break;
            case Control:
                RemoteVideoEncoder encoder;
                synchronized (mRemoteVideoEncoderMap) {
                    encoder = mRemoteVideoEncoderMap.get(handle);
                    if (encoder == null) {
                        Point dimen = new Point(0, 0);
                        String controlMsg = new String(config, StandardCharsets.UTF_8);
                        getRemoteVideoCodecDimen(controlMsg, dimen);
                        String mime = getRemoteVideoCodecMime(controlMsg);
                        if (dimen.x <= 0 || dimen.y <= 0|| TextUtils.isEmpty(mime)) {
                            throw new IllegalArgumentException("invalid control message:" + controlMsg);
                        }
                        Log.i(TAG, "create remote video encoder " + handle
                                + ", dimen " + dimen.x + "x" + dimen.y
                                + ", mime " + mime);
                        encoder = new RemoteVideoEncoder(mSession, handle, dimen.x, dimen.y, mime);
                        mRemoteVideoEncoderMap.put(handle, encoder);
                        // This break leaves the switch, so the creating message is used only to
                        // build the encoder and is not passed to handleControlMessage.
                        break;
                    }
                }
                // Runs outside the map lock, for an encoder that already existed.
                encoder.handleControlMessage(new String(config, StandardCharsets.UTF_8));
                break;
            case Encode:
                RemoteVideoEncoder encoder2;
                synchronized (mRemoteVideoEncoderMap) {
                    encoder2 = mRemoteVideoEncoderMap.get(handle);
                }
                if (encoder2 != null) {
                    encoder2.blitFromTextureSync(sourceTextureId, frameTimeNs, startTimeNs);
                } else {
                    Log.w(TAG, "try to encode with non-exist remote video encoder " + handle);
                }
                break;
            default:
                throw new IllegalArgumentException("invalid RemoteVideoEncoderSubOp " + subCode);
        }
        return null;
    }

    /**
     * Finishes the activity on the APP_EXIT message from WX_CLEAN_APP, the listener registered in
     * onSessionConnected.
     */
    @Override
    public Object onAppMessageReport(String pkg, String msgTitle, String msgContent) {
        Log.d(TAG, "onAppMessageReport: pkg=" + pkg + ", msgTitle=" + msgTitle + ", msgContent=" + msgContent);
        if (TextUtils.equals(pkg, WX_CLEAN_APP) && TextUtils.equals(msgTitle, "APP_EXIT")) {
            finish();
        }
        return null;
    }

    /**
     * Types 0 and 1 for the MM_APUI component make the upload button visible or gone; the change
     * is posted to the UI thread.
     */
    @Override
    public Object onNotifyActivityLifecycle(int msgType, String msg) {
        Log.d(TAG, "onNotifyActivityLifecycle: msgType " + msgType + ", msg " + msg);
        if (msgType == 0 || msgType == 1) {
            ComponentName name = ComponentName.unflattenFromString(msg);
            if (name != null && TextUtils.equals(name.getClassName(), MM_APUI)) {
                int visibility = msgType == 0 ? View.VISIBLE : View.GONE;
                Runnable runnable = new Runnable() {
                    public void run() {
                        findViewById(R.id.upload_iv).setVisibility(visibility);
                    }
                };
                mH.post(runnable);
            }
        }
        return null;
    }

    /**
     * Sends the keyboard height as code 0, less the navigation bar in portrait, together with the
     * session height. A 900-pixel keyboard over a visible 120-pixel bar in portrait sends [780,
     * mHeight]. Repeated heights are skipped.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        int navBarHeight = 0;
        // 只有当方向是竖直的时候才计算高度
        if (mDisplayRotation % 2 != Surface.ROTATION_90 && mNavBar.getVisibility() == View.VISIBLE) {
            navBarHeight = mNavBar.getHeight();
        }
        if (DEBUG) {
            Log.v(TAG, "onKeyboardHeightChanged: orientation " + orientation
                    + ", height " + height + ", navBarHeight " + navBarHeight
                    + ", lastHeight " + mLastImeHeight);
        }
        if (height == mLastImeHeight) {
            return;
        }
        mLastImeHeight = height;
        int[] text = new int[2];
        if (height > navBarHeight) {
            text[0] = height - navBarHeight;
        } else {
            text[0] = 0;
        }
        text[1] = mHeight;
        sendRemoteImeEvent(0, text);
    }

    /**
     * Shows or hides the local input box and soft keyboard on the UI thread as the remote side
     * requests. A change of input type clears the box, and landscape adds IME_FLAG_NO_EXTRACT_UI
     * to the options.
     */
    @Override
    public Object onImeShowOp(int showIme, final int inputType, final int imeOptions, final int textLen) {
        Log.d(TAG, "onImeShowOp: show " + showIme
                + ", type 0x" + Integer.toHexString(inputType)
                + ", flags 0x" + Integer.toHexString(imeOptions)
                + ", curTextLen " + textLen);
        final int show = showIme;
        Runnable runnable = new Runnable() {
            public void run() {
                if (show != 0) {
                    mImeInput.setVisibility(View.VISIBLE);
                    if (lastType != inputType) {
                        mImeInput.setText("");
                    }
                    if (inputType != 0) {
                        mImeInput.setInputType(0x00080000 | inputType);
                    } else {
                        mImeInput.setInputType(655361);
                    }
                    int modifiedImeOptions = imeOptions;
                    if (getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        modifiedImeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
                    }
                    mImeInput.setImeOptions(modifiedImeOptions);
                    mInputMethodManager.showSoftInput(mImeInput, 0);
                    lastType = inputType;
                } else {
                    // Hiding also clears the text and resets the stored keyboard height, so the
                    // next show reports the height again.
                    mImeInput.setText("");
                    mLastImeHeight = 0;
                    mInputMethodManager.hideSoftInputFromWindow(
                            mImeInput.getWindowToken(), 0);
                    mImeInput.setVisibility(View.INVISIBLE);
                }
            }
        };
        mH.post(runnable);
        return null;
    }

    /**
     * Input type of the last shown IME; it is written and read only inside the runnable posted to
     * the UI thread.
     */
    private int lastType;

    /**
     * Op 2 stores batching values for a 1-based handle, converted from ns to µs, so 20,000,000 ns
     * becomes 20,000 µs. Op 1 registers the sensor with those values when the third argument is
     * non-zero and unregisters it when it is zero. A batch op has to come before activation, or
     * the sensor registers with zero values. Handles outside 1..size are ignored.
     */
    @Override
    public Object onSensorOp(int opCode, int handle_or_enabled, int sampling_period_ns, int max_report_latency_ns) {
        switch (opCode) {
            case 2:
                Log.i(TAG, "batchSensor(handle=" + handle_or_enabled
                        + ", sampling_period_ns=" + sampling_period_ns
                        + ", max_report_latency_ns=" + max_report_latency_ns);
                {
                    SensorState sensorState = mSensorsState.get(handle_or_enabled);
                    if (handle_or_enabled <= 0 || handle_or_enabled > mSensorList.size()
                            || sensorState == null) {
                        Log.w(TAG, "invalid sensor handle:" + handle_or_enabled);
                        break;
                    }
                    sensorState.samplingPeriodUs = sampling_period_ns / 1000;
                    sensorState.maxReportLatencyUs = max_report_latency_ns / 1000;
                }
                break;
            case 1:
                Log.i(TAG, "activateSensor(handle=" + handle_or_enabled
                        + ", enabled=" + sampling_period_ns + ")");
                {
                    SensorState sensorState = mSensorsState.get(handle_or_enabled);
                    if (handle_or_enabled <= 0 || handle_or_enabled > mSensorList.size()
                            || sensorState == null) {
                        Log.w(TAG, "invalid sensor handle:" + handle_or_enabled);
                        break;
                    }
                    int sensorId = handle_or_enabled - 1;
                    Sensor sensor = mSensorList.get(sensorId);
                    if (sampling_period_ns != 0) {
                        mSensorManager.registerListener(mSensorEventListener,
                                sensor,
                                sensorState.samplingPeriodUs,
                                sensorState.maxReportLatencyUs);
                    } else {
                        mSensorManager.unregisterListener(mSensorEventListener,
                                sensor);
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Mirrors a remote app's notifications locally. Each info is a JSON object with key, title,
     * text and tick, and an unparsable entry is skipped. Op 1 cancels the notification for each
     * key, and any other op posts or updates it.
     */
    @Override
    public Object onPackageNotificationOp(String packageName, int notificationCount, int opCode,
                                          String[] infos) {
        Log.i(TAG, "notification update pkg=" + packageName
                + ", count=" + notificationCount + ", opCode=" + opCode + ", notifications="
                + Arrays.toString(infos));
        // A zero count is rejected; the loop indexes infos by count, so count must not exceed
        // infos.length.
        if (notificationCount == 0) {
            Log.e(TAG, "Invalid notification count: " + notificationCount);
            return null;
        }
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);
        // A channel has to exist before notify on newer platform versions, so it is registered on
        // each call.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(
                PACKAGE_NOTIFICATION_CHANNEL, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName("Cloud app notifications").build());
        for (int i = 0; i < notificationCount; i++) {
            String id, title, text, ticker;
            try {
                JSONObject json = new JSONObject(infos[i]);
                id = json.getString("key");
                title = json.getString("title");
                text = json.getString("text");
                ticker = json.getString("tick");
            } catch (Exception e) {
                Log.e(TAG, "Parse notification " + infos[i] + " failed !", e);
                continue;
            }

            if (!TextUtils.isEmpty(id)) {
                if (title == null) {
                    title = "docker app: " + packageName;
                }
                if (text == null) {
                    text = ticker;
                }
                if (opCode == 1) {
                    notificationManager.cancel(id, PACKAGE_NOTIFICATION_ID);
                } else {
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(this, PACKAGE_NOTIFICATION_CHANNEL)
                                    .setSmallIcon(R.drawable.ic_flow_logo_player)
                                    .setContentTitle(title)
                                    .setContentText(text)
                                    .setTicker(ticker)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                    .setAutoCancel(false);
                    // only when more than 5 seconds have passed since the connection was set up
                    if (System.currentTimeMillis() - mLastResumeTime > 5000)
                        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    // Tag plus the fixed id: posting again with the same key replaces that
                    // notification.
                    notificationManager.notify(id, PACKAGE_NOTIFICATION_ID, builder.build());
                }
            }
        }
        return null;
    }

    /**
     * Stores the latest round-trip delay for the Rtt field of the status text.
     */
    @Override
    public Object onEchoDelay(final int delay) {
        mCurDelay = delay;
        return null;
    }

    /**
     * Enables or disables microphone upload. Enabling runs on the main thread: with RECORD_AUDIO
     * granted the encoder starts there, otherwise the permission is requested and, once granted,
     * the encoder is created on an IO thread. A second enable while recording, or a disable while
     * idle, is only logged.
     */
    @Override
    public Object onAudioRecordOp(final boolean enabled) {
        if (enabled) {
            if (mAudioRecordEncoder == null) {
                Log.i(TAG, "start audio record");
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        RxPermissions rxPermissions = new RxPermissions(VideoActivity.this);
                        rxPermissions.setLogging(true);
                        boolean granted = rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
                        if (granted) {
                            mAudioRecordEncoder = new AudioEncoder(VideoActivity.this,
                                    VideoActivity.this.createAudioRecord(),
                                    mAudioFrameListener);
                            mAudioRecordEncoder.start3();
                        } else {
                            rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        ServiceLocator.videoService.reportPermission(
                                                mHomePackage, "RECORD_AUDIO");
                                        ThreadUtils.executeIo(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAudioRecordEncoder = new AudioEncoder(VideoActivity.this,
                                                        createAudioRecord(),
                                                        mAudioFrameListener);
                                                mAudioRecordEncoder.start3();
                                            }
                                        });
                                    }else{
                                        ToastUtils.showToast(VideoActivity.this, "录音权限被拒绝");
                                    }
                                }
                            });
                        }
                    }
                });

            } else {
                Log.w(TAG, "enable audio record while already enabled");
            }
        } else {
            if (mAudioRecordEncoder != null) {
                mAudioRecordEncoder.stop(false);
                mAudioRecordEncoder = null;
            } else {
                Log.w(TAG, "disable audio record while already disabled");
            }
        }
        return null;
    }

    /**
     * Pausing stops real updates and any mock loop. Resuming in mock mode seeds a mocker from the
     * last fused fix, or from a fixed coordinate when there is none. Then fused updates are
     * requested at the given interval, asking for ACCESS_FINE_LOCATION first when it is not
     * granted.
     */
    @Override
    public Object onLocationUpdateOp(boolean paused, long intervalInMs) {
        if (paused) {
            Log.i(TAG, "disable location listener");
            if (mMockLocation) {
                mLocationMockTest = null;
                mH.removeCallbacks(mMockLocationR);
            }
            mLocationManager.removeUpdates(mLocationListener);
        } else {
            Log.i(TAG, "request location update, interval="
                    + intervalInMs + "ms");
            if (mMockLocation) {
                if (mLocationMockTest == null) {
                    Location location = null;
                    try {
                        location = mLocationManager.getLastKnownLocation(FUSED_PROVIDER);
                    } catch (SecurityException e) {
                        Log.w(TAG, "failed to requestLocationUpdates:"
                                + e.toString());
                    }
                    Log.i(TAG, "last location="
                            + (location == null ? "null" : location.toString()));

                    if (location == null) {
                        location = new Location(LocationManager.GPS_PROVIDER);
                        location.setLatitude(31.239688873291016);
                        location.setLongitude(121.49756622314453);
                    }

                    mLocationMockTest = new LocationMocker(location);

                    mH.removeCallbacks(mMockLocationR);
                    mH.post(mMockLocationR);
                }
            }
            final long intervalF = intervalInMs;
            ThreadUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    RxPermissions rxPermissions = new RxPermissions(VideoActivity.this);
                    rxPermissions.setLogging(true);
                    boolean granted = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (granted) {
                        try {
                            // Updates are delivered on the main looper, whichever thread makes the
                            // request.
                            mLocationManager.requestLocationUpdates(FUSED_PROVIDER,
                                    intervalF, 0,
                                    mLocationListener, Looper.getMainLooper());
                        } catch (SecurityException e) {
                            Log.w(TAG, "failed to requestLocationUpdates:"
                                    + e.toString());
                        }
                    } else {
                        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    ServiceLocator.videoService.reportPermission(
                                            mHomePackage, "ACCESS_FINE_LOCATION");
                                    ThreadUtils.executeIo(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                mLocationManager.requestLocationUpdates(FUSED_PROVIDER,
                                                        intervalF, 0,
                                                        mLocationListener, Looper.getMainLooper());
                                            } catch (SecurityException e) {
                                                Log.w(TAG, "failed to requestLocationUpdates:"
                                                        + e.toString());
                                            }
                                        }
                                    });
                                }else{
                                    ToastUtils.showToast(VideoActivity.this, "定位权限被拒绝");
                                    Log.w(TAG, "failed to requestLocation permission");
                                }
                            }
                        });
                    }
                }
            });

        }
        return null;
    }

    /**
     * Tears down on the UI thread, then responds by error code: -1 refreshes the token, -4 prompts
     * about a login on another device, and anything else reconnects up to LastRetryTime times
     * before asking the user. With LastRetryTime 3, the first three consecutive failures reconnect
     * and the fourth shows the prompt.
     */
    @Override
    public Object onNetworkError(final String errorMessage) {
        Log.d(TAG, "session network connection error:" + errorMessage
                + ", destroy session");
        if (!mHasSession) {
            return null;
        }
        mH.post(new Runnable() {
            @Override
            public void run() {
                destroyConnection(mSeq);
                if (ErrorMessages.toErrorCode(errorMessage) == -1) {
                    dealInvalidToken(errorMessage);
                } else if (ErrorMessages.toErrorCode(errorMessage) == -4) {
                    promptLogonAnotherDevice(errorMessage);
                } else {
                    mRetryTimes++;
                    if (mRetryTimes > LastRetryTime) {
                        promptNetworkError(errorMessage);
                    } else {
                        doReconnect();
                    }
                }
            }
        });
        return null;
    }

    /**
     * Rebuilds the connection at the last size with the reconnect transport. With remote rendering
     * the surface is handed to the new session right away, since surfaceChanged does not fire
     * again for an unchanged surface.
     */
    private void doReconnect() {
        isReconnect = true;
        initConnection(mWidth, mHeight);
        if (mRemoteRender && mSession != null) {
            startTime = System.currentTimeMillis();
            mSession.updateSessionDisplay(mSurface.getHolder().getSurface(), mDisplayRotation, 0);
        }
    }

    /**
     * Sends local clipboard text, or a non-content URI as text, to the session. Only the first
     * item is used, and text matching the last clip received from the remote side is not sent
     * back.
     */
    @Override
    public void onPrimaryClipChanged() {
        Log.d(TAG, "clipboard content changed");
        ClipData clipData = mClipboardManager.getPrimaryClip();
        if (clipData == null) {
            return;
        }
        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return;
        }
        String simpleClipData = null;
        if (item.getText() != null) {
            simpleClipData = item.getText().toString();
        } else if (item.getUri() != null && !"content".equals(item.getUri().getScheme())) {
            simpleClipData = item.getUri().toString();
        }
        if (mSession == null) {
            return;
        }
        if (!TextUtils.isEmpty(simpleClipData) && !simpleClipData.equals(mLastRxSimpleClipData)) {
            mSession.sendSimpleClipDataEvent(simpleClipData);
        }
    }

    /**
     * Turns edits in the hidden input box into IME events for the session: inserted text as code
     * points, editor actions and delete presses.
     */
    private class ImeInputListener implements InputFilter, ImeInput.KeyActionListener {

        /**
         * Returns null, so the box keeps the edit as typed. Only the newly inserted text is sent,
         * as code points with code 3, so an emoji stored as two chars becomes one code point.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence filteredText = computeFilteredText(source, start, end, dest, dstart, dend);
            String result = null;
            if (filteredText.length() <= 0) {
                result = "";
            }
            int[] codePoints = new int[0];
            for (int idx = 0; idx < filteredText.length(); ) {
                int codePoint = Character.codePointAt(filteredText, idx);
                idx += Character.charCount(codePoint);
                codePoints = appendCodePoint(codePoints, codePoint);
            }
            Log.v(TAG, "ImeListener: " + "filter: text\"" + filteredText
                    + "\", len " + (end - start)
                    + ", codePoints " + Arrays.toString(codePoints));
            sendRemoteImeEvent(3, codePoints);
            Log.v(TAG, "filter input: " + "source: " + source
                    + " start: " + start + " end: " + end + " dest: " + dest
                    + " dstart: " + dstart + " dend: " + dend + " result: " + result);
            return null;
        }

        /**
         * Grows the array by one slot per code point by copying it.
         */
        int[] appendCodePoint(int[] codePoints, int newCodePoint) {
            codePoints = Arrays.copyOf(codePoints, codePoints.length + 1);
            codePoints[codePoints.length - 1] = newCodePoint;
            return codePoints;
        }


        /**
         * Skips the part of source that replaces the selected dest range, as when a composing word
         * is rewritten: replacing 2 chars with source abc (start 0, end 3) gives filterEnd 2 and
         * sends only c. If source is shorter than the replaced range, nothing is sent.
         */
        private CharSequence computeFilteredText(CharSequence source, int start, int end,
                                         CharSequence dest, int dstart, int dend) {
            int filterEnd = start + (dend - dstart);
            if (end < filterEnd) {
                return "";
            } else {
                return source.subSequence(filterEnd, end);
            }
        }

        /**
         * Actions 0 to 254 are sent as code 2; returning false lets the view handle the action as
         * well.
         */
        @Override
        public boolean onEditorAction(int action) {
            if (action >= 0 && action < 255) {
                Log.v(TAG, "ImeListener: editorAction " + action);
                sendRemoteImeEvent(2, new int[]{action & 0xff});
            }
            return false;
        }

        /**
         * Each delete key-down is sent as code 1 with value 500; returning false keeps the local
         * handling.
         */
        @Override
        public boolean onKeyEvent(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.v(TAG, "ImeListener: " + "keyCode " + keyCode + ", event " + event);
                sendRemoteImeEvent(1, new int[]{500});
            }
            return false;
        }
    }

    private final ImeInputListener mImeListener = new ImeInputListener();

    /**
     * Called from onResume when the app comes back from the background.
     */
    protected void wakeLock() {
        ServiceLocator.videoService.confirmImageLock(this);
    }

    /**
     * Calls refreshToken up to five times back to back on an IO thread. Then, on the UI thread, it
     * either reconnects with the new token or shows an error dialog that finishes the activity.
     */
    private void dealInvalidToken(String msg) {
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                for (int i = 0; i < 5; i++) {
                    String token = ServiceLocator.videoService.refreshToken();
                    if (!TextUtils.isEmpty(token)) {
                        mToken = token;
                        ok = true;
                        break;
                    }
                }
                final boolean ok5 = ok;
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok5) {
                            isReconnect = true;
                            startTime = System.currentTimeMillis();
                            initConnection(mWidth, mHeight);
                            if (mRemoteRender && mSession != null) {
                                mSession.updateSessionDisplay(mSurface.getHolder().getSurface(), mDisplayRotation, 0);
                            }
                        } else {
                            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(VideoActivity.this);
                            builder
                                    .setMessage("网络异常(错误码:-1),请退出游戏重试")
                                    .setConfirmText(getString(R.string.client_dialog_confirm)).setConfirmAction(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            VideoActivity.this.finish();
                                        }
                                    })
                                    .setLayoutMode(1);
                            ConfirmDialog.show(VideoActivity.this, builder);
                        }
                    }
                });
            }
        });
    }

    private final NetworkChangeReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

    /**
     * 监听网络变化
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Toasts when no network is available, then tells the session about the change.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo aActiveInfo = conn.getActiveNetworkInfo(); // 获取活动网络连接信息
            if (aActiveInfo != null && aActiveInfo.isAvailable()) {
                aActiveInfo.getType();
            }else{
                Toast.makeText(context, "当前无网络连接", Toast.LENGTH_SHORT).show();
            }

            // The sticky broadcast delivered on registration is skipped, so only later changes
            // reach the session; its toast still appears.
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (mSession != null) {
                mSession.noteNetworkChanged();
            }
        }
    }

    /**
     * Shows the floating ball when it is enabled, reusing an existing view. Its main button
     * finishes the activity, and its back button sends a back key pair.
     */
    private void showFlowBall() {
        if (ServiceLocator.videoService.isFloatBallEnabled()) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowOverlayManager windowOverlayManager = WindowOverlayManager.getInstance();
            if (flowView == null) {
                flowView = windowOverlayManager.createAndAddView(windowManager, this);
            } else {
                windowOverlayManager.reattachView(windowManager, this, flowView);
            }
            ((FlowView)flowView).setFunctionClickListener(new FlowView.FunctionClickListener() {
                @Override
                public void onClickMain() {
                    finish();
                }

                @Override
                public void onClickBack() {
                    sendRemoteKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    sendRemoteKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                }
            });
        }
    }

    /**
     * True only when this app's process is reported with foreground importance; a null process
     * list counts as background.
     */
    public boolean isAppOnFreground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
