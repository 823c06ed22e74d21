/*
 * Decodes AAC frames handed in by a caller and plays the resulting PCM through an AudioTrack.
 * queueFrame appends frames to a shared list and trims the backlog. After start2, a decode thread
 * moves frames from that list into MediaCodec input buffers, and an output thread drains decoded
 * buffers into the AudioTrack. stop sets the shared stopped flag, and both threads leave their
 * loops. The output thread waits for the decode thread to finish, then releases the codec and
 * track; exitCount and this object's monitor coordinate those exits.
 */
package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioDecoder {

	private String mime;
	private int sampleRate;
	/**
	 * Holds the constructor's fourth argument and is used both as the AudioTrack channel mask and,
	 * through toChannelCount, as the decoder's channel count.
	 */
	private int channelConfig;
	private int pcmEncoding;
	/**
	 * Stays ELD unless the constructor sees "audio/aac-lc"; the codec is always created as generic
	 * AAC, so this profile carries the distinction.
	 */
	private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectELD;

	private Context context;

	private AudioTrack audioTrack;
	private MediaCodec codec;
	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

	private Thread decodeThread;
	private Thread outputThread;
	/**
	 * Set under this object's lock in requestStop and checked by both worker loops on every pass.
	 */
	private boolean stopped = false;

	/**
	 * The decode thread adds 1 when it exits, and the output thread adds 1 after releasing the
	 * codec and track, so a value of 2 means everything is released.
	 */
	private int exitCount = 0;
	/**
	 * Rejects a second start2 and lets requestStop return at once when nothing was started.
	 */
	private boolean started = false;

	/**
	 * Holds one compressed frame; timestamp is the wall-clock millisecond at queueing and later
	 * becomes the codec presentation time.
	 */
	static class AudioFrame {
		public byte[] data;
		public boolean coderConfig;
		public long timestamp;

		public AudioFrame(byte[] data, boolean coderConfig) {
			this.data = data;
			this.coderConfig = coderConfig;
			this.timestamp = System.currentTimeMillis();
		}
	}

	/**
	 * CHANNEL_OUT_STEREO gives 2; any other mask throws, and start2 then releases what it created.
	 */
	private static int toChannelCount(int aChannelConfig) {
		if (aChannelConfig == AudioFormat.CHANNEL_OUT_MONO) {
			return 1;
		} else if (aChannelConfig == AudioFormat.CHANNEL_OUT_STEREO) {
			return 2;
		} else {
			throw new IllegalArgumentException("invalid channel config:" + aChannelConfig);
		}
	}

	/**
	 * Shared by the caller's thread and the decode thread; every access locks the list, whose
	 * monitor also wakes a waiting peekFrame.
	 */
	private final List<AudioFrame> frameList = new ArrayList<>();

	public AudioDecoder(Context context, String mime, int sampleRate, int qualityRate, int aPcmEncoding) {

		// MediaCodecInfo.CodecProfileLevel.AACObjectELD for ELD
		// MediaCodecInfo.CodecProfileLevel.AACObjectLC for LC

		if ((!"audio/aac-eld".equals(mime) &&
				!"audio/aac-lc".equals(mime))) {
			throw new IllegalArgumentException("invalid mime:" + mime);
		}

		this.context = context;
		this.mime = mime;
		this.sampleRate = sampleRate;
		this.channelConfig = qualityRate;
		this.pcmEncoding = aPcmEncoding;

		if ("audio/aac-lc".equals(mime)) {
			this.aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
		}
	}

	/**
	 * With wait false, which the worker threads use on error, it only raises the flag; with wait
	 * true it blocks until both threads have released their resources.
	 */
	private void requestStop(boolean wait) {
		synchronized (this) {
			if (!started) {
				return;
			}
			if (!stopped) {
				stopped = true;
				if (audioTrack != null) {
					try {
						audioTrack.stop();
					} catch (Exception ignored) {
					}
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

	/**
	 * The buffer's position and limit must already frame the PCM, because the write advances the
	 * position by the bytes it consumed.
	 */
	private boolean writeAudioTrack(ByteBuffer byteBuffer, int size) {
		if (audioTrack != null) {
			int count = size;
			Log.d("AudioDecoder", "write AudioTrack " + count + " bytes data");

			// A blocking write can return fewer bytes than asked, for example 2048 of 4096, so it
			// loops on the remaining 2048; a negative return is an error code.
			while (count != 0) {
				int bytesWrite = audioTrack.write(byteBuffer, count, AudioTrack.WRITE_BLOCKING);
				if (bytesWrite < 0) {
					Log.w("AudioDecoder", "failed to write AudioTrack:" + bytesWrite);
					return false;
				}
				count -= bytesWrite;
			}
			return true;
		}
		Log.w("AudioDecoder", "No AudioTrack, drop data");
		return false;
	}

	/**
	 * Throws RuntimeException on create or configure failure; the channel mask must be mono or
	 * stereo.
	 */
	private void configureDecoder() {
		MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
				sampleRate, toChannelCount(channelConfig));
		mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
		mediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, pcmEncoding);

		try {
			codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		} catch (Exception e) {
			Log.e("AudioDecoder", "failed to create audio decoder:" + e.toString());
			throw new RuntimeException("failed to create audio decoder, caused by:" + e.toString());
		}
		try {
			codec.configure(mediaFormat, null, null, 0);
		} catch (Exception e) {
			Log.e("AudioDecoder", "failed to config audio decoder:" + e.toString());
			throw new RuntimeException("failed to config audio decoder, caused by:" + e.toString());
		}
	}

	/**
	 * Waits at most once for 50 ms, and queueFrame's notifyAll cuts that short; the frame is
	 * returned without being removed.
	 */
	private AudioFrame peekFrame() {

		synchronized (frameList) {
			if (frameList.size() == 0) {
				try {
					frameList.wait(50);
				} catch (InterruptedException ignored) {
				}
			}
			if (frameList.size() == 0) {
				return null;
			}
			return frameList.get(0);
		}
	}

	/**
	 * Runs only after the peeked frame has been copied into the codec, so a frame that found no
	 * free input buffer is retried on the next pass.
	 */
	private void removeFirstFrame() {
		synchronized (frameList) {
			if (frameList.size() == 0) {
				Log.w("AudioDecoder", "call removeFirstFrame while mAudioFrameList is empty");
			} else {
				frameList.remove(0);
			}
		}

	}

	/**
	 * Each pass handles at most one frame, and every exit returns true.
	 */
	private boolean decodeInput() {

		long t1 = System.currentTimeMillis();
		AudioFrame frame = peekFrame();
		long t2 = System.currentTimeMillis();
		if (frame == null) {
			return true;
		}

		// The timeout is 50000 µs, or 50 ms, so the loop still rechecks stopped regularly.
		int inputBufferId = codec.dequeueInputBuffer(50000);
		long t3 = System.currentTimeMillis();
		if (inputBufferId < 0) {
			return true;
		}

		ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
		inputBuffer.clear();
		int capacity = inputBuffer.capacity();
		// A frame at least as large as the buffer is cut to the buffer's capacity, and only that
		// prefix is queued.
		if (capacity <= frame.data.length) {
			Log.w("AudioDecoder", "input buffer=" + capacity + " bytes, audioFrame=" + frame.data.length + " bytes");
		} else {
			capacity = frame.data.length;
		}

		inputBuffer.put(frame.data, 0, capacity);
		// Milliseconds become microseconds, so a frame stamped 1500 is queued at 1500000; config
		// frames carry the codec-config flag.
		codec.queueInputBuffer(inputBufferId, 0, capacity,
				1000 * frame.timestamp,
				frame.coderConfig ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0);

		removeFirstFrame();

		return true;
	}

	private void decodeLoop() {
		Log.i("AudioDecoder", "decodeThreadLoop start");

		while (!stopped) {
			if (!decodeInput()) {
				Log.e("AudioDecoder", "error in decode audio frame");
				requestStop(false);
			}
		}

		Log.i("AudioDecoder", "decodeThreadLoop start exits");
		// Signals requestStop and the output thread, which is waiting to release the codec.
		synchronized (this) {
			exitCount++;
			this.notifyAll();
		}
		Log.i("AudioDecoder", "decodeThreadLoop end exits");
		Log.i("AudioDecoder", "decodeThreadLoop exit");
	}

	/**
	 * Stop and release failures are swallowed so the track is still released, and the nulled
	 * fields let start2 recreate both.
	 */
	private void releaseCodec() {
		if (codec != null) {
			try {
				codec.stop();
			} catch (Exception ignored) {
			}
			try {
				codec.release();
			} catch (Exception ignored) {
			}
			codec = null;
		}
		if (audioTrack != null) {
			try {
				audioTrack.stop();
			} catch (Exception ignored) {
			}
			try {
				audioTrack.release();
			} catch (Exception ignored) {
			}
			audioTrack = null;
		}
	}

	/**
	 * Format and buffer change notices and timeouts count as success; any other negative id stops
	 * decoding.
	 */
	private boolean drainOutput() {

		long t1 = System.currentTimeMillis();
		int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 50000);
		long t2 = System.currentTimeMillis();

		if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
			return true;
		}
		if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			Log.i("AudioDecoder", "output buffer changed");
			return true;
		}
		if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			Log.i("AudioDecoder", "output format changed");
			return true;
		}
		if (outputBufferId < 0) {
			Log.w("AudioDecoder", "unexpected result from decoder.dequeueOutputBuffer:" + outputBufferId);
			return false;
		}

		ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferId);
		// Restricts the buffer to the valid PCM region that the codec reported.
		outputBuffer.position(bufferInfo.offset);
		outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

		if (!writeAudioTrack(outputBuffer, bufferInfo.size)) {
			return false;
		}

		long t3 = System.currentTimeMillis();
		// Returns the buffer to the codec only after the track has taken all of its bytes; false
		// means no surface render.
		codec.releaseOutputBuffer(outputBufferId, false);

		return true;
	}

	private void outputLoop() {
		Log.i("AudioDecoder", "outputThreadLoop start");

		while (!stopped) {
			if (!drainOutput()) {
				Log.e("AudioDecoder", "error in output audio data frame");
				requestStop(false);
			}
		}

		Log.i("AudioDecoder", "start waiting for decodeThreadLoop to exit");
		synchronized (this) {
			// Releasing the codec before the decode thread has left its loop would pull the codec
			// out from under its input calls.
			while (exitCount == 0) {
				try {
					this.wait();
				} catch (InterruptedException ignored) {
				}
			}
		}
		Log.i("AudioDecoder", "end waiting for decodeThreadLoop to exit");
		Log.i("AudioDecoder", "outputThreadLoop start exits");
		releaseCodec();
		Log.i("AudioDecoder", "release resources");
		synchronized (this) {
			exitCount++;
			this.notifyAll();
		}
		Log.i("AudioDecoder", "outputThreadLoop end exits");

		Log.i("AudioDecoder", "outputThreadLoop exit");
	}

	public String getMime() {
		return mime;
	}

	/**
	 * Keeps under three pending frames by removing the oldest non-config frames: [config, A, B]
	 * loses A, while a list of config frames only is kept whole.
	 */
	public void queueFrame(byte[] data, boolean coderConfig) {
		AudioFrame frame = new AudioFrame(data, coderConfig);

		synchronized (frameList) {
			frameList.add(frame);
			frameList.notifyAll();

			if (frameList.size() >= 3) {
				Log.w("AudioDecoder", "mAudioFrameList has " + frameList.size() + " pending frames");

				// drop the oldest non-config frames until the backlog is small enough
				boolean removed = true;
				int count = 0;
				while (frameList.size() >= 3 && removed) {
					removed = false;
					for (int i = 0; i < frameList.size(); ++i) {
						if (!frameList.get(i).coderConfig) {
							frameList.remove(i);
							removed = true;
							count++;
							break;
						}
					}
				}
				Log.w("AudioDecoder", "dropped " + count + " stale audio frames");
			}
		}
	}

	/**
	 * Creates and starts the AudioTrack before the codec; any RuntimeException releases both,
	 * clears started and rethrows, so start2 can be tried again.
	 */
	public void start2() {
		synchronized (this) {
			if (started) {
				throw new IllegalStateException("call start multiple times");
			}
			started = true;

			try {
				if (audioTrack == null) {
					int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, pcmEncoding);

					Log.i("AudioDecoder", "minBufferSize=" + minBufferSize);
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
							pcmEncoding, minBufferSize, AudioTrack.MODE_STREAM);
				}

				audioTrack.play();


				if (codec == null) {
					configureDecoder();
				}
				codec.start();
			} catch (RuntimeException e) {
				releaseCodec();
				started = false;
				throw e;
			}

			outputThread = new Thread(new Runnable() {
				@Override
				public void run() {
					outputLoop();
				}
			});
			outputThread.start();
			decodeThread = new Thread(new Runnable() {
				@Override
				public void run() {
					decodeLoop();
				}
			});
			decodeThread.start();
		}
	}

	/**
	 * Blocks until both worker threads have exited and released everything.
	 */
	public void stop() {
		requestStop(true);
	}
}
