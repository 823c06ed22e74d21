package com.galtenor.cloudapp.player;

import android.hardware.Sensor;
import android.text.TextUtils;
import android.view.Surface;

import com.galtenor.cloudapp.uiautomation.UiAutomationClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide entry point to the native player. One instance is created lazily and keeps a table
 * of live sessions keyed by the id the native layer returns.
 */
public class ZMCAPlayerController   {
	static {
		System.loadLibrary("zmcaplayer");
	}

	private static ZMCAPlayerController sInstance;

	/**
	 * GL data categories accepted by getRxGlDataBytes.
	 */
	public static final int GL_DATA_TEXTURE = 0;
	public static final int GL_DATA_BUFFER = 1;
	public static final int GL_DATA_VERTEX = 2;

	public static final String TRANSPORT_AUDIO_MIME_AAC_ELD = "audio/aac-eld";
	public static final String TRANSPORT_AUDIO_MIME_AAC_LC = "audio/aac-lc";

	public static class Session {
		/**
		 * Codes are fixed numbers shared with the native side. They are not ordinals, so entries
		 * can be reordered but codes must not change.
		 */
		enum EventType {
			SessionConnected(1),
			SessionFrame(2),
			EchoDelay(3),
			SensorOp(4),
			LocationUpdateOp(5),
			PackageNotificationOp(6),
			AudioRecordOp(7),
			CameraOp(8),
			ImeShowOp(9),
			AudioFrame(10),
			StartActivityUri(11),
			RemoteVideoDecoderOp(12),
			RemoteCameraPreviewOp(13),
			RemoteVideoEncoderOp(14),
			RemoteStorageMediaFileOp(15),
			SimpleClipDataOp(16),
			VideoAudioUrl(17),
			RemoteSingleDocViewSessionStartOp(18),
			RemoteDocDataOp(19),
			UploadFileSessionEndOp(20),
			UploadFileAckOp(21),
			NotifyActivityLifecycleOp(22),
			AudioDeviceRoute(23),
			AppMessageReport(24),
			DisplayConfigChanged(25),
			VideoFrame(26),
			UiAutomationOp(27),
			AudioOutputConfigChanged(28),
			NetworkError(32),
			none(0);

			private final int code;
			EventType(int code) {
				this.code = code;
			}

			/**
			 * Maps a native event code to its constant. Codes 29 to 31 and any other unlisted
			 * value fall through to none. Adding a constant needs both an enum entry and a case
			 * here, because lookup does not go through the code field.
			 */
			static EventType fromCode(int code) {
				switch (code) {
					case 1:
						return SessionConnected;
					case 2:
						return SessionFrame;
					case 3:
						return EchoDelay;
					case 4:
						return SensorOp;
					case 5:
						return LocationUpdateOp;
					case 6:
						return PackageNotificationOp;
					case 7:
						return AudioRecordOp;
					case 8:
						return CameraOp;
					case 9:
						return ImeShowOp;
					case 10:
						return AudioFrame;
					case 11:
						return StartActivityUri;
					case 12:
						return RemoteVideoDecoderOp;
					case 13:
						return RemoteCameraPreviewOp;
					case 14:
						return RemoteVideoEncoderOp;
					case 15:
						return RemoteStorageMediaFileOp;
					case 16:
						return SimpleClipDataOp;
					case 17:
						return VideoAudioUrl;
					case 18:
						return RemoteSingleDocViewSessionStartOp;
					case 19:
						return RemoteDocDataOp;
					case 20:
						return UploadFileSessionEndOp;
					case 21:
						return UploadFileAckOp;
					case 22:
						return NotifyActivityLifecycleOp;
					case 23:
						return AudioDeviceRoute;
					case 24:
						return AppMessageReport;
					case 25:
						return DisplayConfigChanged;
					case 26:
						return VideoFrame;
					case 27:
						return UiAutomationOp;
					case 28:
						return AudioOutputConfigChanged;
					case 32:
						return NetworkError;

					default:
						return none;
				}
			}
		}

		public interface SessionEventListener {
			Object onSessionConnected(int status, String message);
			Object onSessionFrame(int width, int height, byte[] data);
			Object onSessionFrame(int width, int height, int textureId);
			Object onEchoDelay(int delay);
			Object onSensorOp(int op, int handle, int rate, int latency);
			Object onLocationUpdateOp(boolean paused, long interval);
			Object onPackageNotificationOp(String packageName, int op, int flags, String[] extras);
			Object onAudioRecordOp(boolean start);
			Object onCameraOp(int op, int cameraId, String parameters);
			Object onImeShowOp(int op, int inputType, int imeOptions, int flags);
			Object onAudioFrame(byte[] data, boolean isConfig);
			Object onStartActivityUri(String action, String uri, String mimeType, String packageName);
			Object onRemoteVideoDecoderOp(int op, int decoderId, int flags, long timestamp, byte[] data);
			Object onRemoteCameraPreviewOp(int op, int cameraId, int flags, long timestamp, byte[] data);
			Object onRemoteVideoEncoderOp(int op, int encoderId, int flags, long timestamp, long value, byte[] data);
			Object onRemoteStorageMediaFileOp(String path, int op, byte[] data, int flags, long size);
			Object onSimpleClipDataOp(String text);
			Object onVideoAudioUrl(String videoUrl, String audioUrl);
			Object onRemoteSingleDocViewSessionStartOp(int docId, int handle, String name, long size, String mimeType);
			Object onRemoteDocData(int docId, int flags, long offset, boolean last, byte[] data);
			Object onUploadFileSessionEndOp(int uploadSessionId, int errorCode, String message);
			Object onUploadFileAckOp(int uploadSessionId, int fileId, long offset, int errorCode, String message);
			Object onNotifyActivityLifecycle(int state, String activityName);
			Object onAudioDeviceRoute(int route);
			Object onAppMessageReport(String packageName, String type, String message);
			Object onDisplayConfigChanged(int width, int height, String config);
			Object onVideoFrame(byte[] data, boolean keyFrame, boolean config);
			Object onAudioOutputConfigChanged(String config);
			Object onNetworkError(String error);
		}

		private final int sessionId;
		private final SessionEventListener listener;
		private final SessionParams params;
		/**
		 * Transport that tunnels automation requests through the native session. It resolves the
		 * singleton on every call and always uses this session's id.
		 */
		private final UiAutomationClient uiAutomation = new UiAutomationClient(new UiAutomationClient.ConnectionTransport() {
			@Override
			public byte[] transact(byte[] data) {
				return getInstance().nativeUiAutomationCall(sessionId, data);
			}
		});

		Session(int sessionId, SessionEventListener listener, SessionParams params) {
			this.sessionId = sessionId;
			this.listener = listener;
			this.params = params;
		}

		/**
		 * Decodes a native event and forwards it to the listener. Each case casts args by
		 * position, so the order and boxed types the native side sends must match these casts
		 * exactly. A mismatched type throws ClassCastException, and a null where a primitive is
		 * expected throws NullPointerException on unboxing.
		 */
		public Object handleEvent(int type, Object[] args) {
			// With no listener every event is dropped and null is returned, including
			// UiAutomationOp, which is otherwise routed to uiAutomation rather than the listener.
			if (listener == null) {
				return null;
			}

			final EventType eventType = EventType.fromCode(type);
			Object result = null;
			switch (eventType) {
				case SessionConnected:
					result = listener.onSessionConnected((int) args[0], (String) args[1]);
					break;
				case SessionFrame:
					// The third argument chooses the overload. A boxed Integer is treated as a
					// texture id, and anything else is cast to a byte array of frame data.
					if (args[2] instanceof Integer) {
						result = listener.onSessionFrame((int) args[0], (int) args[1], (int)args[2]);
					} else {
						result = listener.onSessionFrame((int) args[0], (int) args[1], (byte[])args[2]);
					}
					break;
				case EchoDelay:
					result = listener.onEchoDelay((int) args[0]);
					break;
				case SensorOp:
					result = listener.onSensorOp((int) args[0], (int) args[1], (int) args[2], (int) args[3]);
					break;
				case LocationUpdateOp:
					result = listener.onLocationUpdateOp((boolean) args[0], (long) args[1]);
					break;
				case PackageNotificationOp:
					result = listener.onPackageNotificationOp((String) args[0], (int)args[1], (int)args[2], (String[])args[3]);
					break;
				case AudioRecordOp:
					result = listener.onAudioRecordOp((boolean) args[0]);
					break;
				case CameraOp:
					result = listener.onCameraOp((int)args[0], (int)args[1], (String)args[2]);
					break;
				case ImeShowOp:
					result = listener.onImeShowOp((int)args[0], (int)args[1], (int)args[2], (int)args[3]);
					break;
				case AudioFrame:
					result = listener.onAudioFrame((byte[]) args[0], (boolean) args[1]);
					break;
				case StartActivityUri:
					result = listener.onStartActivityUri((String) args[0], (String) args[1], (String) args[2], (String) args[3]);
					break;
				case RemoteVideoDecoderOp:
					result = listener.onRemoteVideoDecoderOp((int)args[0], (int)args[1], (int)args[2], (long)args[3], (byte[])args[4]);
					break;
				case RemoteCameraPreviewOp:
					result = listener.onRemoteCameraPreviewOp((int)args[0], (int)args[1], (int)args[2], (long)args[3], (byte[])args[4]);
					break;
				case RemoteVideoEncoderOp:
					result = listener.onRemoteVideoEncoderOp((int)args[0], (int)args[1], (int)args[2], (long)args[3], (long)args[4], (byte[])args[5]);
					break;
				case RemoteStorageMediaFileOp:
					result = listener.onRemoteStorageMediaFileOp((String)args[0], (int)args[1], (byte[])args[2], (int)args[3], (long)args[4]);
					break;
				case SimpleClipDataOp:
					result = listener.onSimpleClipDataOp((String)args[0]);
					break;
				case VideoAudioUrl:
					result = listener.onVideoAudioUrl((String) args[0], (String) args[1]);
					break;
				case RemoteSingleDocViewSessionStartOp:
					result = listener.onRemoteSingleDocViewSessionStartOp((Integer) args[0], (Integer) args[1], (String) args[2], (Long) args[3], (String) args[4]);
					break;
				case RemoteDocDataOp:
					result = listener.onRemoteDocData((Integer) args[0], (Integer) args[1], (Long) args[2], (Boolean) args[3], (byte[]) args[4]);
					break;
				case UploadFileSessionEndOp:
					result = listener.onUploadFileSessionEndOp((Integer) args[0], (Integer) args[1], (String) args[2]);
					break;
				case UploadFileAckOp:
					result = listener.onUploadFileAckOp((Integer) args[0], (Integer) args[1], (Long) args[2], (Integer) args[3], (String) args[4]);
					break;
				case NotifyActivityLifecycleOp:
					result = listener.onNotifyActivityLifecycle((Integer) args[0], (String) args[1]);
					break;
				case AudioDeviceRoute:
					result = listener.onAudioDeviceRoute((Integer) args[0]);
					break;
				case AppMessageReport:
					result = listener.onAppMessageReport((String) args[0], (String) args[1], (String) args[2]);
					break;
				case DisplayConfigChanged:
					result = listener.onDisplayConfigChanged((Integer) args[0], (Integer) args[1], (String) args[2]);
					break;
				case VideoFrame:
					result = listener.onVideoFrame((byte[]) args[0], (Boolean) args[1], (Boolean) args[2]);
					break;
				case UiAutomationOp:
					// This is the only event not handled by the listener. Its result goes back to
					// the native caller as this method's return value.
					result = uiAutomation.onMessage((int) args[0], (byte[]) args[1]);
					break;
				case AudioOutputConfigChanged:
					result = listener.onAudioOutputConfigChanged((String) args[0]);
					break;
				case NetworkError:
					result = listener.onNetworkError((String) args[0]);
					break;
				// Unknown codes map to none, so an event type added on the native side but absent
				// here is silently ignored and returns null.
				case none:
					break;
			}

			return result;
		}

		/**
		 * The send methods below are thin forwards that always prepend this session's id. They do
		 * no validation on the Java side.
		 */
		public void sendKeyEvent(int keyboardType, int metaState) {
			getInstance().nativeSendKeyEvent(sessionId, keyboardType, metaState);
		}

		public void sendQosEvent(int type, int arg1, int arg2) {
			getInstance().nativeSendQosEvent(sessionId, type, arg1, arg2);
		}

		public void sendCameraCallbackMsg(int cameraId, int msgType, int arg0, int arg1) {
			getInstance().nativeSendCameraCallbackMsg(sessionId, cameraId, msgType, arg0, arg1);
		}

		public void sendSensorEvent(int op, int latency, int rate, long latency2, float[] values) {
			getInstance().nativeSendSensorEvent(sessionId, op, latency, rate, latency2, values);
		}

		public void sendUploadFileData(int fileId, int errorCode, long lastModified, int len, byte[] data) {
			getInstance().nativeSendUploadFileData(sessionId, fileId, errorCode, lastModified, len, data);
		}

		public void sendMotionEvent(int deviceId, int actionMasked, int[] pointerProperties, float[] pointerX, float[] pointerY, int toolType) {
			getInstance().nativeSendMotionEvent(sessionId, deviceId, actionMasked, pointerProperties, pointerX, pointerY, toolType);
		}

		public void sendRemoteVideoDecoderFrameDecodedEvent(int type, long pts, long frameData) {
			getInstance().nativeSendRemoteVideoDecoderFrameDecodedEvent(sessionId, type, pts, frameData);
		}

		public void updateActivityListener(int type, String commandKey) {
			getInstance().nativeUpdateActivityListener(sessionId, type, commandKey);
		}

		public void sendRemoteVideoEncoderFrame(int type, boolean isKeyFrame, boolean hasConfig, boolean hasAbsVal, long crc64, byte[] txtProData) {
			getInstance().nativeSendRemoteVideoEncoderFrame(sessionId, type, isKeyFrame, hasConfig, hasAbsVal, crc64, txtProData);
		}

		public void sendCameraPreviewFrame(int cameraId, boolean isKeyFrame, boolean hasConfig, byte[] data) {
			getInstance().nativeSendCameraPreviewFrame(sessionId, cameraId, isKeyFrame, hasConfig, data);
		}

		public void sendCameraJpegFrame(int cameraId, byte[] data) {
			getInstance().nativeSendCameraJpegFrame(sessionId, cameraId, data);
		}

		public void sendImeEvent(int editorAction, int[] intervalFeedback) {
			getInstance().nativeSendImeEvent(sessionId, editorAction, intervalFeedback);
		}

		public void startUploadFileSession(int parentFd, int[] statusFd, String[] offsetData, long[] orderFd, String[] digestData) {
			getInstance().nativeStartUploadFileSession(sessionId, parentFd, statusFd, offsetData, orderFd, digestData);
		}

		public void waitRemoteFenceSync(long pMycert) {
			getInstance().nativeWaitRemoteFenceSync(sessionId, pMycert);
		}

		public void updateSessionDisplay(Surface surface, int width, int height) {
			getInstance().nativeUpdateSessionDisplay(sessionId, surface, width, height);
		}

		public void sendSimpleClipDataEvent(String text) {
			getInstance().nativeSendSimpleClipDataEvent(sessionId, text);
		}

		public void sendLocationEvent(String location, double altitude, double longitude, float velocityMetersPerSecond, long tick, long timerTick) {
			getInstance().nativeSendLocationEvent(sessionId, location, altitude, longitude, velocityMetersPerSecond, tick, timerTick);
		}

		public void updateAppMessageListener(String packageName, String filter) {
			getInstance().nativeUpdateAppMessageListener(sessionId, packageName, filter);
		}

		public void sendAudioRecordFrame(boolean isPCM16, byte[] pcm16Arr) {
			getInstance().nativeSendAudioRecordFrame(sessionId, isPCM16, pcm16Arr);
		}

		public boolean initRemoteDecoderEGLContext(int contentWidth, boolean isVideoMp4) {
			return getInstance().nativeInitRemoteDecoderEGLContext(sessionId, contentWidth, isVideoMp4);
		}

		/**
		 * Automation is available only when bit 3 (value 8) is set in the params flags. Otherwise
		 * this throws instead of handing out a client.
		 */
		public UiAutomationClient getUiAutomation() {
			if (!params.isFlagEight()) {
				throw new IllegalStateException("UiAutomation isn't enabled");
			}
			return uiAutomation;
		}

		public void deleteRemoteDecoderTexture(int orientation, int instType) {
			getInstance().nativeDeleteRemoteDecoderTexture(sessionId, orientation, instType);
		}

		public boolean destroyRemoteDecoderEGLContext(int whichRx) {
			return getInstance().nativeDestroyRemoteDecoderEGLContext(sessionId, whichRx);
		}

		public boolean initRemoteEncoderEGLContext(int direction, boolean nextStep) {
			return getInstance().nativeInitRemoteEncoderEGLContext(sessionId, direction, nextStep);
		}

		public int genRemoteDecoderTexture(int whichRx) {
			return getInstance().nativeGenRemoteDecoderTexture(sessionId, whichRx);
		}

		/**
		 * Tears down the automation client first, then unregisters the session. After this, events
		 * for this id are no longer delivered by dispatchEvent.
		 */
		public void close() {
			uiAutomation.destroy();
			getInstance().destroySession(sessionId);
		}

		public void deleteRemoteDecoderFramebuffer(int orientation, int instType) {
			getInstance().nativeDeleteRemoteDecoderFramebuffer(sessionId, orientation, instType);
		}

		public boolean initRemoteCameraPreviewEGLContext(int networkType, boolean connected) {
			return getInstance().nativeInitRemoteCameraPreviewEGLContext(sessionId, networkType, connected);
		}

		public int genRemoteDecoderFramebuffer(int whichRx) {
			return getInstance().nativeGenRemoteDecoderFramebuffer(sessionId, whichRx);
		}

		/**
		 * Returns the running byte counters for this session from the native side.
		 */
		public long getRxBytes() {
			return getInstance().nativeGetTotalRxBytes(sessionId);
		}

		public long getRxUncompressedBytes() {
			return getInstance().nativeGetTotalRxUncompressedBytes(sessionId);
		}

		public long getTxUncompressedBytes() {
			return getInstance().nativeGetTotalTxUncompressedBytes(sessionId);
		}

		/**
		 * Expects one of the GL_DATA constants as the category.
		 */
		public long getRxGlDataBytes(int glDataType) {
			return getInstance().nativeGetTotalRxGlDataBytes(sessionId, glDataType);
		}

		public void sendRemoteDocViewSessionEndEvent(int docId, boolean attached) {
			getInstance().nativeSendRemoteDocViewSessionEndEvent(sessionId, docId, attached);
		}

		public void sendRemoteVideoDecoderErrorEvent(int type, int instId) {
			getInstance().nativeSendRemoteVideoDecoderErrorEvent(sessionId, type, instId);
		}

		public SessionParams getParams() {
			return params;
		}

		public void updateDockerStateTimeout(int timeout) {
			getInstance().nativeUpdateDockerStateTimeout(sessionId, timeout);
		}

		public void deleteRemoteCameraPreviewTexture(int orientation, int instType) {
			getInstance().nativeDeleteRemoteCameraPreviewTexture(sessionId, orientation, instType);
		}

		public boolean destroyRemoteEncoderEGLContext(int maxEventThrottle) {
			return getInstance().nativeDestroyRemoteEncoderEGLContext(sessionId, maxEventThrottle);
		}

		public void deleteRemoteCameraPreviewFramebuffer(int orientation, int instType) {
			getInstance().nativeDeleteRemoteCameraPreviewFramebuffer(sessionId, orientation, instType);
		}

		public boolean destroyRemoteCameraPreviewEGLContext(int sdbac) {
			return getInstance().nativeDestroyRemoteCameraPreviewEGLContext(sessionId, sdbac);
		}

		public int genRemoteCameraPreviewTexture(int orientation) {
			return getInstance().nativeGenRemoteCameraPreviewTexture(sessionId, orientation);
		}

		public void noteNetworkChanged() {
			getInstance().nativeNoteNetworkChanged(sessionId);
		}

		public int genRemoteCameraPreviewFramebuffer(int groupKeyIndex) {
			return getInstance().nativeGenRemoteCameraPreviewFramebuffer(sessionId, groupKeyIndex);
		}

	}

	public static class SessionParams {
		/**
		 * Sets or clears the given bits and leaves the others unchanged. For example, flags 0b0101
		 * with setFlag(4, false) becomes 0b0001, and with setFlag(2, true) becomes 0b0111.
		 */
		private void setFlag(int flag, boolean value) {
			flags = value ? (flags | flag) : (~flag & flags);
		}

		/**
		 * Controls bit 0 (value 1) of flags.
		 */
		public void setFlagOne(boolean uniqueTimetamp) {
			setFlag(1, uniqueTimetamp);
		}

		private boolean hasFlag(int flag) {
			// True only if every bit of flag is set, so a multi-bit mask needs all of its bits
			// present.
			return (flags & flag) == flag;
		}

		// 是否开启自动化：1开启 0不开启
		public boolean isFlagEight() {
			return hasFlag(1 << 3);
		}

		public void setFlagEight(boolean enableUiAutomation) {
			setFlag(1 << 3, enableUiAutomation);
		}

		/**
		 * Controls bit 1 (value 2) of flags.
		 */
		public void setFlagTwo(boolean enableRoute) {
			setFlag(1 << 1, enableRoute);
		}

		/**
		 * Controls bit 2 (value 4) of flags.
		 */
		public void setFlagFour(boolean enableUniqueTimetamp) {
			setFlag(1 << 2, enableUniqueTimetamp);
		}

		public static class CameraInfo {
			private int cameraId;
			private int facing;
			private int orientation;
			private String parameters;

			public static CameraInfo create(int cameraId, int facing, int orientation, String parameters) {
				CameraInfo camera = new CameraInfo();
				camera.cameraId = cameraId;
				camera.facing = facing;
				camera.orientation = orientation;
				camera.parameters = parameters;
				return camera;
			}

			/**
			 * Builds a nested JSON object: facing and orientation under camera_info, alongside
			 * camera_id and camera_parameters. The key names are what the native side receives.
			 */
			public JSONObject toJson() throws JSONException {
				final JSONObject cameraInfoObject = new JSONObject();
				cameraInfoObject.put("facing", facing);
				cameraInfoObject.put("orientation", orientation);

				final JSONObject cameraObject = new JSONObject();
				cameraObject.put("camera_id", cameraId);
				cameraObject.put("camera_info", cameraInfoObject);
				cameraObject.put("camera_parameters", parameters);
				return cameraObject;
			}
		}

		public static class SensorInfo {
			private String name;
			private String vendor;
			private int version;
			private int handle;
			private int type;
			private float maximumRange;
			private float resolution;
			private float power;
			private int minDelay;
			private int fifoReservedEventCount;
			private int fifoMaxEventCount;
			private String stringType;
			private int maxDelay;

			/**
			 * Snapshots the sensor's properties together with a caller-chosen handle, which is the
			 * value later reported in onSensorOp.
			 */
			public static SensorInfo from(Sensor sensor, int handle) {
				SensorInfo info = new SensorInfo();
				info.name = sensor.getName();
				info.vendor = sensor.getVendor();
				info.version = sensor.getVersion();
				info.handle = handle;
				info.type = sensor.getType();
				info.maximumRange = sensor.getMaximumRange();
				info.resolution = sensor.getResolution();
				info.power = sensor.getPower();
				info.minDelay = sensor.getMinDelay();
				info.fifoReservedEventCount = sensor.getFifoReservedEventCount();
				info.fifoMaxEventCount = sensor.getFifoMaxEventCount();
				info.stringType = sensor.getStringType();
				info.maxDelay = sensor.getMaxDelay();
				return info;
			}

			/**
			 * Serialises to snake_case keys. Each value comes from the matching field captured in
			 * from.
			 */
			public JSONObject toJson() throws JSONException {
				final JSONObject object = new JSONObject();
				object.put("name", name);
				object.put("vendor", vendor);
				object.put("version", version);
				object.put("handle", handle);
				object.put("type", type);
				object.put("maximum_range", maximumRange);
				object.put("resolution", resolution);
				object.put("power", power);
				object.put("min_delay", minDelay);
				object.put("fifo_reserved_event_count", fifoReservedEventCount);
				object.put("fifo_max_event_count", fifoMaxEventCount);
				object.put("string_type", stringType);
				object.put("max_delay", maxDelay);
				return object;
			}
		}

		public static class Resolution {

			public Resolution(int width, int height) {
				this.width = width;
				this.height = height;
			}

			int width;
			int height;
		}

		public static class VideoEncConfig {
			public int qualityLevel;
			public int x;
			public int y;
			public int bitrate;
			public int frameRate;
			public int keyFrameInterval;
			public int bitrateMode;
			public int maxBitrate;
		}

		public String serverAddr;
		public int serverPort;
		public String homePackage;
		public String sessionToken;
		public int videoWidth, videoHeight, densityDpi;
		public String locale, timeZone;
		/**
		 * Bit set edited through the setFlag methods and passed unchanged to nativeCreateSession.
		 */
		public int flags;
		public List<SensorInfo> sensors;
		public List<CameraInfo> cameras;
		public List<String> audioMimes;
		public String videoMimeType;
		public int audioSampleRate;
		public String deviceId;
		public int videoBitrate;
		public Resolution resolution;
		public VideoEncConfig encConfig;
		public List<String> extraUrls;
		public int sessionTimeout;
		/** Space-separated ANDROID_EMU_* render hints. */
		public String hints;
		public String cachePath;
		public int bufferSize;
		public String displayName;
		/** DNS servers for the remote instance, ';'-separated. */
		public String dnsServers;
		/** 1 = UDP, 0 = TCP. */
		public int transportType;
	}

	/**
	 * Lazily creates the singleton under the class lock, so nativeSetup runs at most once even
	 * when several threads race on the first call.
	 */
	public static ZMCAPlayerController getInstance() {
		synchronized (ZMCAPlayerController.class) {
			if (sInstance == null) {
				sInstance = new ZMCAPlayerController();
			}

			return sInstance;
		}
	}

	private final HashMap<Integer, Session> mSessions = new HashMap<>();
	private final long mNativeObject;

	/**
	 * Private so that getInstance is the only way to obtain the controller. The handle returned by
	 * nativeSetup is kept for the life of the process.
	 */
	private ZMCAPlayerController() {
		mNativeObject = nativeSetup();
	}

	/**
	 * Removes the id from the table before destroying the native session, so events arriving
	 * during native teardown are no longer dispatched to this session.
	 */
	private void destroySession(int sessionId) {
		synchronized (mSessions) {
			mSessions.remove(sessionId);
		}
		nativeDestroySession(sessionId);
	}

	// Routes an event to the session with the given id, if it is still registered.
	private Object dispatchEvent(int sessionId, int type, Object[] args) {
		final Session session;
		synchronized (mSessions) {
			session = mSessions.get(sessionId);
		}

		// An event for an id not in the table, either never registered or already closed, yields
		// null without reaching any listener.
		if (session != null) {
			return session.handleEvent(type, args);
		}

		return null;
	}


	private native long nativeSetup();
	public native int nativeDeleteGLCacheObjects(String cacheDir, Object[] objectIds);
	public native int nativeGetGLCacheObjectIds(String cacheDir, Object[] objectIds);
	public native long nativeGetGLCacheSize(String cacheDir);
	public native boolean nativeInstallGLCaches(String cacheDir, String sourceDir);
	public native boolean nativeTrimGLCache(String cacheDir);
	private native int nativeCreateSession(String serverAddr, int serverPort, String homePackage, String sessionToken, int videoWidth, int videoHeight, int densityDpi, String locale, String timeZone, int flags, String[] sensors, String[] cameras, String[] audioMimes, String videoMimeType, int audioSampleRate, String deviceId, int videoBitrate, int[] resolution, int[] encConfig, int sessionTimeout, String[] extraUrls, String hints, String cachePath, int bufferSize, String displayName, String dnsServers, int transportType);
	private native void nativeDestroySession(int sessionId);
	private native void nativeSendKeyEvent(int sessionId, int keyboardType, int metaState);
	private native void nativeSendQosEvent(int sessionId, int type, int arg1, int arg2);
	private native void nativeSendCameraCallbackMsg(int sessionId, int cameraId, int msgType, int arg0, int arg1);
	private native void nativeSendSensorEvent(int sessionId, int op, int latency, int rate, long timestamp, float[] values);
	private native void nativeSendUploadFileData(int sessionId, int fileId, int errorCode, long offset, int length, byte[] data);
	private native void nativeSendMotionEvent(int sessionId, int deviceId, int actionMasked, int[] pointerProperties, float[] pointerX, float[] pointerY, int toolType);
	private native byte[] nativeUiAutomationCall(int sessionId, byte[] data);
	private native void nativeSendRemoteVideoDecoderFrameDecodedEvent(int sessionId, int type, long pts, long frameData);
	private native void nativeUpdateActivityListener(int sessionId, int type, String commandKey);
	private native void nativeSendRemoteVideoEncoderFrame(int sessionId, int type, boolean isKeyFrame, boolean hasConfig, boolean hasAbsVal, long timestamp, byte[] data);
	private native void nativeSendCameraPreviewFrame(int sessionId, int cameraId, boolean isKeyFrame, boolean hasConfig, byte[] data);
	private native void nativeSendCameraPreviewUrl(int sessionId, int cameraId, String url, byte[] data);
	private native void nativeSendCameraJpegFrame(int sessionId, int cameraId, byte[] data);
	private native void nativeSendImeEvent(int sessionId, int editorAction, int[] data);
	private native void nativeStartUploadFileSession(int sessionId, int uploadSessionId, int[] fileIds, String[] names, long[] sizes, String[] paths);
	private native void nativeWaitRemoteFenceSync(int sessionId, long fence);
	private native void nativeUpdateSessionDisplay(int sessionId, Surface surface, int width, int height);
	private native void nativeSendSimpleClipDataEvent(int sessionId, String text);
	private native void nativeSendLocationEvent(int sessionId, String provider, double latitude, double longitude, float speed, long time, long elapsedTime);
	private native void nativeUpdateAppMessageListener(int sessionId, String packageName, String filter);
	private native void nativeSendAudioRecordFrame(int sessionId, boolean isPCM16, byte[] data);
	private native boolean nativeInitRemoteDecoderEGLContext(int sessionId, int contextId, boolean shared);
	private native void nativeSendRemoteStorageUpdateFiles(int sessionId, String files);
	private native void nativeDeleteRemoteDecoderTexture(int sessionId, int contextId, int textureId);
	private native boolean nativeDestroyRemoteDecoderEGLContext(int sessionId, int contextId);
	private native boolean nativeInitRemoteEncoderEGLContext(int sessionId, int contextId, boolean shared);
	private native int nativeGenRemoteDecoderTexture(int sessionId, int contextId);
	private native void nativeDeleteRemoteDecoderFramebuffer(int sessionId, int contextId, int framebufferId);
	private native boolean nativeInitRemoteCameraPreviewEGLContext(int sessionId, int contextId, boolean shared);
	private native void nativeUpdateVideoStreamEncCfg(int sessionId, int x, int y, int bitrate, int frameRate, int keyFrameInterval, int qualityLevel);
	private native void nativeSendRemoteVideoDecoderErrorEvent(int sessionId, int type, int instId);
	private native void nativeSendRemoteDocViewSessionEndEvent(int sessionId, int docId, boolean attached);
	private native int nativeGenRemoteDecoderFramebuffer(int sessionId, int contextId);
	private native void nativeDeleteRemoteCameraPreviewTexture(int sessionId, int contextId, int textureId);
	private native boolean nativeDestroyRemoteEncoderEGLContext(int sessionId, int contextId);
	private native int nativeAddMediaFileToRemoteStorage(String path, String url, String md5, byte[] sha1, byte[] type, byte[] media);
	private native long nativeGetTotalTxUncompressedBytes(int sessionId);
	private native void nativeDeleteRemoteCameraPreviewFramebuffer(int sessionId, int contextId, int framebufferId);
	private native boolean nativeDestroyRemoteCameraPreviewEGLContext(int sessionId, int contextId);
	private native int nativeGenRemoteCameraPreviewTexture(int sessionId, int contextId);
	private native void nativeNoteNetworkChanged(int sessionId);
	private native int nativeGenRemoteCameraPreviewFramebuffer(int sessionId, int contextId);
	private native long nativeGetTotalRxBytes(int sessionId);
	private native long nativeGetTotalRxUncompressedBytes(int sessionId);
	private native long nativeGetTotalRxGlDataBytes(int sessionId, int glDataType);
	private native void nativeUpdateDockerStateTimeout(int sessionId, int timeout);
	private native String nativeGetMediaFileUniqueId(String path);
	private native void nativeInjectNetworkError(int sessionId, int error);
	private native void nativeSendMediaScanEvent(int sessionId, int type, String path);
	private native int nativeRemoveMediaFileFromRemoteStorage(String path);
	private native boolean nativeUnbindRemoteDecoderEGLContext(int sessionId, int contextId);
	private native boolean nativeUnbindRemoteEncoderEGLContext(int sessionId, int contextId);
	private native void nativeUpdateRemoteActivityFilter(int sessionId, int type, String filter);
	private native boolean nativeUnbindRemoteCameraPreviewEGLContext(int sessionId, int contextId);

	/**
	 * Validates the params, flattens them into arrays for the native call, and registers the
	 * resulting session. Returns null when the native side reports failure.
	 */
	public Session createSession(SessionParams sessionParams, Session.SessionEventListener listener) {
		// A null params object, or an empty server address or package name, is rejected with an
		// exception before any native work is done.
		if (sessionParams == null || TextUtils.isEmpty(sessionParams.serverAddr) || TextUtils.isEmpty(sessionParams.homePackage)) {
			throw new IllegalArgumentException("Invalid sessionParams!");
		}

		final String[] sensors;
		// Null and empty lists both become zero-length arrays, so the native side never receives a
		// null sensor, camera or URL array.
		if (sessionParams.sensors == null || sessionParams.sensors.isEmpty()) {
			sensors = new String[0];
		} else {
			sensors = new String[sessionParams.sensors.size()];
			for (int i = 0; i < sessionParams.sensors.size(); i++) {
				try {
					sensors[i] = sessionParams.sensors.get(i).toJson().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		final String[] cameras;
		if (sessionParams.cameras == null || sessionParams.cameras.isEmpty()) {
			cameras = new String[0];
		} else {
			cameras = new String[sessionParams.cameras.size()];
			for (int i = 0; i < sessionParams.cameras.size(); i++) {
				try {
					cameras[i] = sessionParams.cameras.get(i).toJson().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		final String[] extraUrls;
		if (sessionParams.extraUrls == null || sessionParams.extraUrls.isEmpty()) {
			extraUrls = new String[0];
		} else {
			extraUrls = new String[sessionParams.extraUrls.size()];
			for (int i = 0; i < sessionParams.extraUrls.size(); i++) {
				extraUrls[i] = sessionParams.extraUrls.get(i);
			}
		}

		final int[] resolutions;
		if (sessionParams.resolution != null) {
			// Packed as {width, height}. With no resolution set, null is passed rather than an
			// empty array.
			resolutions = new int[] {sessionParams.resolution.width, sessionParams.resolution.height};
		} else {
			resolutions = null;
		}

		final int[] encConfig;
		if (sessionParams.encConfig != null) {
			// Order is x, y, bitrate, frameRate, keyFrameInterval, qualityLevel, bitrateMode,
			// maxBitrate. The native side
			// reads the entries by position, so this order must not change. For example, bitrate
			// 2000000 at 30 fps becomes {x, y, 2000000, 30, interval, level, mode, maxBitrate}.
			final SessionParams.VideoEncConfig c = sessionParams.encConfig;
			encConfig = new int[]{c.x, c.y, c.bitrate, c.frameRate, c.keyFrameInterval, c.qualityLevel, c.bitrateMode, c.maxBitrate};
		} else {
			encConfig = null;
		}

		final String[] audioMimes = sessionParams.audioMimes == null ? new String[0]
				: sessionParams.audioMimes.toArray(new String[0]);
		final int sessionId = nativeCreateSession(sessionParams.serverAddr, sessionParams.serverPort, sessionParams.homePackage, sessionParams.sessionToken,
				sessionParams.videoWidth, sessionParams.videoHeight, sessionParams.densityDpi, sessionParams.locale, sessionParams.timeZone, sessionParams.flags,
				sensors, cameras, audioMimes, sessionParams.videoMimeType, sessionParams.audioSampleRate, sessionParams.deviceId,
				sessionParams.videoBitrate, resolutions, encConfig, sessionParams.sessionTimeout, extraUrls, sessionParams.hints,
				sessionParams.cachePath, sessionParams.bufferSize, sessionParams.displayName, sessionParams.dnsServers, sessionParams.transportType);
		final Session session;
		// Any negative id is a creation failure. Zero is a valid id.
		if (sessionId >= 0) {
			session = new Session(sessionId, listener, sessionParams);
		} else {
			session = null;
		}

		// Only successfully created sessions enter the table, so dispatchEvent never sees a failed
		// id.
		if (session != null) {
			synchronized (mSessions) {
				mSessions.put(sessionId, session);
			}
		}

		return session;
	}

	public String getMediaFileUniqueId(String path) {
		return nativeGetMediaFileUniqueId(path);
	}

	public int removeMediaFileFromRemoteStorage(String path) {
		return nativeRemoveMediaFileFromRemoteStorage(path);
	}

	/**
	 * These media-storage calls are process-wide and are not tied to any session id.
	 */
	public int addMediaFileToRemoteStorage(String path, String url, String md5, byte[] sha1, byte[] type, byte[] media) {
		return nativeAddMediaFileToRemoteStorage(path, url, md5, sha1, type, media);
	}
}
