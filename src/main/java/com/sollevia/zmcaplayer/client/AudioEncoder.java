/*
 * Records mono PCM from a supplied AudioRecord, AAC-encodes it with MediaCodec, and hands each
 * encoded buffer to a listener. start3 starts the codec and recording and spawns two threads. One
 * thread reads PCM, optionally scaled by a gain, into codec input buffers; the other pulls encoded
 * output and calls the listener. stop sets the stopped flag: the record thread releases the
 * AudioRecord, and the output thread waits for it, then releases the codec. exitCount counts these
 * exits.
 */
package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioEncoder {

	private Context context;
	private AudioFrameListener frameListener;

	/**
	 * The encoder is fixed at 128 kbit/s, 44100 Hz, AAC LC and one channel.
	 */
	private int bitrate = 128000;
	private int sampleRate = 44100;
	private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

	private AudioRecord audioRecord;
	private MediaCodec codec;
	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

	private Thread recordThread;
	private Thread outputThread;
	/**
	 * 1772 shorts, or 3544 bytes, caps how much PCM a single input buffer receives.
	 */
	private short[] pcmBuffer = new short[1772];
	private boolean stopped = false;
	private int exitCount = 0;

	/**
	 * feedInput reads these fields once per buffer, so each buffer uses one consistent gain
	 * setting.
	 */
	private boolean applyGain = false;
	private float gain = 1.0f;

	public interface AudioFrameListener {
		/**
		 * Called on the output thread with a fresh copy of the encoded bytes and the codec flags,
		 * including the codec-config flag for setup data.
		 */
		void onEncodedFrame(byte[] data, int flags);
	}

	public AudioEncoder(Context aContext, AudioRecord audioRecord, AudioFrameListener frameListener) {
		if (audioRecord == null) {
			throw new IllegalArgumentException("audioRecord is null");
		}

		this.context = aContext;
		this.audioRecord = audioRecord;
		this.frameListener = frameListener;
	}

	/**
	 * A bitmask: bit 1 releases the AudioRecord and bit 2 the codec, so 3 would release both.
	 */
	private void releaseResources(int what) {
		if ((what & 1) != 0) {
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (Exception ignored) {
				}
				try {
					audioRecord.release();
				} catch (Exception ignored) {
				}
				audioRecord = null;
			}
		}

		if ((what & 2) != 0) {
			// release the encoder
			if (codec != null) {
				codec.stop();
				codec.release();
				codec = null;
			}
		}
	}

	private void configureEncoder() {
		MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
		mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		mediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);

		try {
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		} catch (Exception e) {
			Log.e("AudioEncoder", "failed to create audio encoder:" + e.toString());
			throw new RuntimeException("failed to create audio encoder, caused by:" + e.toString());
		}

		try {
			codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (Exception e) {
			Log.e("AudioEncoder", "failed to config audio encoder:" + e.toString());
			throw new RuntimeException("failed to config audio encoder, caused by:" + e.toString());
		}
	}

	private boolean feedInput() {
		// A timeout of -1 blocks until an input buffer is free.
		int inputBufferId = codec.dequeueInputBuffer(-1);
		ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
		inputBuffer.clear();
		int capacity = inputBuffer.capacity();
		// The read never exceeds the smaller of the buffer's capacity and pcmBuffer's 3544 bytes.
		if (capacity > pcmBuffer.length * 2) {
			capacity = pcmBuffer.length * 2;
		}

		int frameBytes = 0;
		boolean applyGain = this.applyGain;
		float gain = this.gain;

		Log.i("AudioEncoder", "start read AudioRecord");
		if (applyGain) {
			int numShorts = audioRecord.read(pcmBuffer, 0, capacity / 2);
			frameBytes = numShorts * 2;
			inputBuffer.order(ByteOrder.nativeOrder());
			for (int i = 0; i < numShorts; ++i) {
				// Each sample is taken as an unsigned 16-bit value, scaled, then cut back to 16
				// bits: 1000 at gain 2.0 becomes 2000, while a product above 65535 keeps only its
				// low bits.
				int s = pcmBuffer[i] & 0xffff;
				s = (int) ((float) s * gain) & 0xffff;
				inputBuffer.putShort((short) s);
			}
			// Only the offset and frameBytes given to queueInputBuffer decide what the codec
			// reads.
			inputBuffer.position(0);
		} else {
			// Without gain, bytes go straight from the recorder into the codec buffer.
			frameBytes = audioRecord.read(inputBuffer, capacity);
		}

		if (frameBytes < 0) {
			Log.w("AudioEncoder", "failed to read audio buffer");
			return false;
		}

		Log.i("AudioEncoder", "read " + frameBytes + " bytes audio data");
		// Wall-clock milliseconds are converted to the microsecond timestamps the codec expects.
		codec.queueInputBuffer(inputBufferId, 0, frameBytes, System.currentTimeMillis() * 1000, 0);

		return true;
	}

	private boolean readEncodedFrame() {
		Log.i("AudioEncoder", "start read encoded audio frame");
		// Waits up to 2 s; any negative id, including a format change, counts as no frame and the
		// loop carries on.
		int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 2000000);

		if (outputBufferId < 0) {
			Log.i("AudioEncoder", "no encoded audio frame available");
			return true;
		}
		Log.i("AudioEncoder", "end read encoded audio frame");

		ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferId);
		outputBuffer.position(bufferInfo.offset);
		outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
		// Copied out so the listener keeps the data after the buffer goes back to the codec.
		byte[] audioData = new byte[bufferInfo.size];
		outputBuffer.get(audioData, 0, bufferInfo.size);
		String type = "audio frame size=";
		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
			type = "codec config frame size=";
		}
		Log.i("AudioEncoder", type + bufferInfo.size);
		outputBuffer.position(bufferInfo.offset);

		if (frameListener != null) {
			frameListener.onEncodedFrame(audioData, bufferInfo.flags);
		} else {
			Log.w("AudioEncoder", "no audio frame listener, drop audio frame");
		}

		codec.releaseOutputBuffer(outputBufferId, false);

		return true;
	}

	/**
	 * Leaves its loop once stopped is set, releases the AudioRecord, and then signals the output
	 * thread.
	 */
	private void recordLoop() {
		while (!stopped) {
			if (!feedInput()) {
				Log.e("AudioEncoder", "error in read audio record");
				stop(false);
			}
		}

		Log.i("AudioEncoder", "threadLoop start exits");
		releaseResources(1);
		Log.i("AudioEncoder", "release resources");
		synchronized (this) {
			exitCount++;
			this.notifyAll();
		}
		Log.i("AudioEncoder", "threadLoop end exits");
	}

	private void outputLoop() {
		while (!stopped) {
			if (!readEncodedFrame()) {
				Log.e("AudioEncoder", "error in read encoded audio data frame");
				stop(false);
			}
		}

		Log.i("AudioEncoder", "start waiting for AudioRecord read thread to exit");
		synchronized (this) {
			// Releasing the codec only after the record thread exits keeps feedInput from touching
			// a released codec.
			while (exitCount == 0) {
				try {
					this.wait();
				} catch (InterruptedException ignored) {
				}
			}
		}
		Log.i("AudioEncoder", "end waiting for AudioRecord read thread to exit");
		Log.i("AudioEncoder", "encodeThreadLoop start exits");
		releaseResources(2);
		Log.i("AudioEncoder", "release resources");
		synchronized (this) {
			exitCount++;
			this.notifyAll();
		}
		Log.i("AudioEncoder", "encodeThreadLoop end exits");
	}

	/**
	 * Creates each thread only when its field is still null.
	 */
	public void start3() {
		synchronized (this) {
			if (codec == null) {
				configureEncoder();
			}
			codec.start();
			audioRecord.startRecording();
			if (recordThread == null) {
				recordThread = new Thread(new Runnable() {
					@Override
					public void run() {
						recordLoop();
					}
				});
				recordThread.start();
			}
			if (outputThread == null) {
				outputThread = new Thread(new Runnable() {
					@Override
					public void run() {
						outputLoop();
					}
				});
				outputThread.start();
			}
		}
	}

	/**
	 * Only the first call does anything; stopping the recorder lets the record thread reach its
	 * exit, and wait true blocks until both threads are counted.
	 */
	public void stop(boolean wait) {
		synchronized (this) {
			if (stopped) {
				return;
			}
			stopped = true;
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (Exception ignored) {
				}
			}
			if (!wait) {
				return;
			}
			while (exitCount < 2) {
				try {
					this.wait();
				} catch (InterruptedException ignored) {
				}
			}
		}
	}
}
