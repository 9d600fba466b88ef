/*
 * Has the native SndApi render a code string into a temporary sound file that a MediaPlayer
 * replays on one worker thread, while a second worker records the microphone and feeds the audio
 * to SndApi's decoder. start() authenticates once, then creates a fresh PlayThread and
 * RecordThread. Both stay idle until playCode() sets the code and switches work on for each.
 * RecordThread queues PCM chunks under mLock for a separate mic thread that decodes them. A
 * positive decoder result stops recording and posts MSG_MIC_GOT_RET, whose handler stops playback
 * and calls onMicResult.
 */
package com.belnolio.sndapi;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obtatra.quicklyc.SysApp;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SndApiHelper {
	/**
	 * Receives either the positive value SndApi.OnMic returned or 256 for MSG_MIC_GOT_HINE.
	 */
	protected void onMicResult(int ret) {
		//TODO: override this function
	}
	private static final String TAG = "com.belnolio.sndapi";
	/**
	 * Recording is 44100 Hz, mono, 16-bit PCM, so each short in a chunk is one sample.
	 */
	private static final int SAMPLE_RATE = 44100;
	private static final int SAMPLE_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private static final int Rejected_not = 256;

	private static final int MSG_MIC_GOT_RET = 1;
	private static final int MSG_MIC_GOT_HINE = 2;

	/**
	 * Set only after SndApi.Auth returns 0, and never reset, so later start() calls skip
	 * authentication.
	 */
	private boolean mApiAuthed = false;
	private RecordThread mRecordThread;
	private PlayThread mPlayThread;

	private boolean isawait = false;

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the helper; that thread must have one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MIC_GOT_RET:
				if (mPlayThread != null)
					mPlayThread.stopWork();
				// Runs on the thread that owns mHandler, so onMicResult is called there and not on
				// the microphone polling thread; the result travels in arg1, as stop() may have
				// cleared mRecordThread by now.
				onMicResult(msg.arg1);
				break;
			case MSG_MIC_GOT_HINE:
				onMicResult(Rejected_not);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills a 32-byte buffer with the salt followed by 16 fixed bytes, hashes the whole backing
	 * array with MD5 and passes the 16-byte digest to SndApi.Auth; only a return of 0 counts as
	 * success. A salt over 16 bytes makes the second put throw BufferOverflowException, which is
	 * not caught here.
	 */
	private boolean auth() {
		if (!mApiAuthed) {
			try {
				byte[] salt = SndApi.Salt();
				ByteBuffer buf = ByteBuffer.allocate(32);
				// placeholder key bytes
				buf.put(salt)
						.put(new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
								(byte) 0x00, (byte) 0x00, (byte) 0x00,
								(byte) 0x00, (byte) 0x00, (byte) 0x00,
								(byte) 0x00, (byte) 0x00, (byte) 0x00,
								(byte) 0x00, (byte) 0x00, (byte) 0x00,
								(byte) 0x00 });
				byte[] d = MessageDigest.getInstance("MD5").digest(buf.array());
				int ret = SndApi.Auth(d);
				if (ret != 0) {
					return false;
				}
				Log.i(TAG, "SndApi.Auth() OK!");
				mApiAuthed = true;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Does nothing if authentication fails. Any old threads are stopped and joined before they are
	 * replaced, so at most one pair runs, and the new threads start with mWorking false.
	 */
	public void start() {
		if (auth()) {
			Log.i(TAG, "start");
			if (mPlayThread != null)
				mPlayThread.stopThread();
			if (mRecordThread != null)
				mRecordThread.stopThread();
			mPlayThread = new PlayThread();
			mRecordThread = new RecordThread();
			mRecordThread.startThread();
			mPlayThread.startThread();
		}
	}

	/**
	 * Clears both references together, which keeps the rule playCode relies on: a non-null
	 * mPlayThread means a non-null mRecordThread.
	 */
	public void stop() {
		Log.i(TAG, "stop");
		if (mPlayThread != null)
			mPlayThread.stopThread();
		if (mRecordThread != null)
			mRecordThread.stopThread();
		mPlayThread = null;
		mRecordThread = null;
	}

	/**
	 * Stops the player and the recorder only if they were working; mWorking stays true, so after
	 * resume() the next doWork passes restart recording and replay the code.
	 */
	public void pause() {
		Log.i(TAG, "pause");
		if (mPlayThread != null)
			mPlayThread.pauseWork();
		if (mRecordThread != null)
			mRecordThread.pauseWork();
	}

	public void resume() {
		Log.i(TAG, "resume");
		if (mPlayThread != null)
			mPlayThread.resumeWork();
		if (mRecordThread != null)
			mRecordThread.resumeWork();
	}

	/**
	 * With no code, PlayThread.doWork does nothing, but mWorking stays true and the recorder keeps
	 * running.
	 */
	public void clearCodes() {
		if (mPlayThread != null) {
			mPlayThread.clearCodes();
		}
	}

	/**
	 * A code that is empty or over 18 characters is ignored, yet both loops are still switched on
	 * and any earlier code is replayed.
	 */
	public void playCode(String code) {
		if (mPlayThread != null) {
			mPlayThread.playCode(code);
			mPlayThread.startWork();
			mRecordThread.startWork();
		}
	}

	/**
	 * run() calls doWork() repeatedly while mRunning is true, mPausing is false and mWorking is
	 * true, and otherwise sleeps 1 ms; the flags are volatile because other threads write them.
	 */
	private class MyThread extends Thread {
		protected volatile boolean mRunning = false;
		protected volatile boolean mPausing = false;
		protected volatile boolean mWorking = false;

		protected void init() {
		}

		protected void uninit() {
		}

		/**
		 * init() runs on the caller's thread before the loop starts; Thread.start throws on a
		 * second call, so each object starts only once.
		 */
		public void startThread() {
			init();
			mRunning = true;
			mPausing = false;
			mWorking = false;
			start();
		}

		/**
		 * Clears mRunning first so run() leaves its loop, then joins, and only then calls
		 * uninit(), so resources are released after the last doWork() returns.
		 */
		public void stopThread() {
			mRunning = false;
			stopWork();
			if (isAlive()) {
				try {
					join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			uninit();
		}

		public void pauseWork() {
			mPausing = true;
		}

		public void resumeWork() {
			mPausing = false;
		}

		public void startWork() {
			mWorking = true;
		}

		public void stopWork() {
			mWorking = false;
		}

		@Override
		public void run() {
			while (mRunning) {
				if (!mPausing && mWorking) {
					doWork();
				} else {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		protected void doWork() {
		}
	}

	private class PlayThread extends MyThread {
		protected MediaPlayer player = new MediaPlayer();
		protected String code = null;
		protected boolean canHeard = true;
		protected boolean withTimeStamp = false;
		protected boolean isSpecialPhone = false;

		public void clearCodes() {
			code = null;
		}

		@SuppressLint("NewApi")
		public void playCode(String code) {
			if (!code.isEmpty() && code.length() <= 18)
				this.code = code;
		}

		@Override
		protected void init() {
		}

		@Override
		protected void uninit() {
			if (player != null) {
				player.stop();
				player.release();
			}
		}

		@Override
		public void pauseWork() {
			if (mWorking && player != null)
				player.stop();
			super.pauseWork();
		}

		@Override
		public void stopWork() {
			if (player != null)
				player.stop();
			super.stopWork();
		}

		/**
		 * Each pass renders the code to a new temp file with SndApi.Save and plays it. It then
		 * waits 1200 ms if SndApi.Make yields samples, so the code repeats until stopWork() or
		 * clearCodes(). File and player errors are logged, and the pass still reaches Make and the
		 * wait.
		 */
		@Override
		protected void doWork() {
			int flg = 0;
			File file = null;
			if (player != null && mWorking) {
				if (code != null) {
					try {
						player.stop();
						player.reset();
						// Each pass writes a new temporary file; deleting it after start() relies
						// on the player having already opened it, and a failed pass deletes it too.
						file = File.createTempFile("snd", "wav");
						// Flag bits are read again on each pass: 0x0001 when isphonate is 1,
						// 0x0002 with withTimeStamp, and 0x0004 when frequency is 1; for example,
						// isphonate 1 and frequency 1 give flg 0x0005.
						if(SysApp.getMe().getUserInfo().frequency == 1){
							isSpecialPhone = true;
						}else{
							isSpecialPhone = false;
						}
						if(SysApp.getMe().getUserInfo().isphonate == 1){	
							canHeard = true;
						}else{
							canHeard = false;
						}
						if (canHeard)
							flg |= 0x0001;
						if (withTimeStamp)
							flg |= 0x0002;
						if(isSpecialPhone){
							flg |= 0x0004;
						}								
						int ret = SndApi.Save(code, file.getAbsolutePath(), flg);
						if (ret > 0) {
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
								}
							});
						}
						player.setDataSource(file.getAbsolutePath());
						player.prepare();
						player.start();
						file.delete();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (file != null)
							file.delete();
					}
					// Uses the same flg as Save; if createTempFile threw, the flags were never set
					// and flg is still 0 here.
					short[] pcm = SndApi.Make(code, flg);
					Log.i(TAG, "play " + code);
					if (pcm != null && pcm.length > 0) {
						try {
							Thread.sleep(1200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} 
				}
			}
		}
	}

	private class RecordThread extends MyThread {
		private AudioRecord mAudioRecord = null;
		private short[] mBuffer;
		private int mBufferSize;
		private int mResult = -1;

		public int result() {
			return mResult;
		}

		@Override
		protected void init() {
			if (mAudioRecord == null) {
				mBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, SAMPLE_FORMAT);
				// getMinBufferSize counts bytes; five times that is used both as the AudioRecord
				// size and as the short count per read, so a minimum of 4096 gives 20480.
				mBufferSize *= 5;
				mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
						SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						SAMPLE_FORMAT, mBufferSize);
				mBuffer = new short[mBufferSize];

				// Created only here, so startThread() relies on init() having run inside
				// super.startThread(). It checks mWorking but not mPausing, so queued chunks are
				// still decoded while paused.
				mOnMicThread = new Thread() {
					public void run() {
						while (mRunning) {
							if (mWorking) {
								onMic();
							} else {
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
			}
		}

		@Override
		protected void uninit() {
			if (mAudioRecord != null) {
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
			}
		}

		Thread mOnMicThread = null;

		@Override
		public void startThread() {
			super.startThread();
			mOnMicThread.start();
		}

		@Override
		public void stopThread() {
			// This ends the read loop and releases the AudioRecord; the mic thread then sees
			// mRunning false, leaves its loop and is joined.
			super.stopThread();
			if (mOnMicThread != null) {
				if (mOnMicThread.isAlive()) {
					try {
						mOnMicThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mOnMicThread = null;
			}
		}

		/**
		 * Resets the result and empties the queue before setting mWorking, so no stale audio from
		 * an earlier code is decoded.
		 */
		@Override
		public void startWork() {
			mResult = -1;
			mLock.lock();
			mBufList.clear();
			mLock.unlock();
			if (mAudioRecord != null)
				mAudioRecord.startRecording();
			super.startWork();
		}

		@Override
		public void pauseWork() {
			if (mWorking && mAudioRecord != null)
				mAudioRecord.stop();
			super.pauseWork();
		}

		@Override
		public void stopWork() {
			if (mAudioRecord != null)
				mAudioRecord.stop();
			super.stopWork();
		}

		Lock mLock = new ReentrantLock();
		ArrayList<short[]> mBufList = new ArrayList<short[]>();
		/**
		 * Touched only by the mic thread, so decoding can happen after mLock is released.
		 */
		ArrayList<short[]> bufList = new ArrayList<short[]>();

		@SuppressLint("NewApi")
		@Override
		protected void doWork() {
			// Restarts recording after pauseWork() stopped it while mWorking stayed true.
			if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
				mAudioRecord.startRecording();

			int len = mAudioRecord.read(mBuffer, 0, mBufferSize);
			if (len > 0) {
				// read() may return fewer samples or a negative error; only a positive count is
				// copied, into a new array that later reads cannot overwrite.
				short[] buf = Arrays.copyOf(mBuffer, len);
				mLock.lock();
				mBufList.add(buf);
				mLock.unlock();
			}
		}

		/**
		 * Moves every queued chunk out under the lock, then decodes them in order outside it. On
		 * the first positive return it stores the result, stops recording and sends the value in
		 * arg1; later chunks in the batch are dropped.
		 */
		private void onMic() {
			bufList.clear();
			mLock.lock();
			int i = 0;
			for (i = 0; i < mBufList.size(); ++i) {
				bufList.add(mBufList.get(i));
			}
			mBufList.clear();
			mLock.unlock();
			for (i = 0; i < bufList.size(); i++) {
				int ret = SndApi.OnMic(bufList.get(i), 0);
				if (ret > 0) {
					mResult = ret;
					stopWork();
					mHandler.obtainMessage(MSG_MIC_GOT_RET, ret, 0).sendToTarget();
					break;
				}
			}

		}
	}
}
