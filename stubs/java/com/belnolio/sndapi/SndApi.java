// STAND-IN (stubs/, see README): the sound-code SDK (native), which can't be had here.
package com.belnolio.sndapi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

/**
 * STAND-IN for the sound-code SDK, a native library that can't be had here. Auth is the SDK's
 * licence check: it stays in force and always refuses, and no key is held. Make and Save turn a
 * code into PCM tones and a WAV file; OnMic never hears a lock, since the lock is a device.
 */
public class SndApi {
	/** The key that the SDK's owner hands out; this stand-in holds none. */
	public static final byte[] sndApiAuthKey = new byte[0];

	private static final int SAMPLE_RATE = 44100;
	private static final String SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyz";

	/** 16 fresh random bytes. */
	public static byte[] Salt() {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return salt;
	}

	/** The licence check: always refused (non-zero). */
	public static int Auth(byte[] digest) {
		return -1;
	}

	/**
	 * One tone per character of the code: audible (flag 0x1) from 1 kHz up, otherwise near
	 * 17 kHz; a special phone (flag 0x4) gets longer tones. Null for a character it can't send.
	 */
	public static short[] Make(String code, int flags) {
		boolean audible = (flags & 0x1) != 0;
		int length = SAMPLE_RATE * ((flags & 0x4) != 0 ? 80 : 50) / 1000;
		short[] pcm = new short[length * code.length()];
		for (int i = 0; i < code.length(); i++) {
			int symbol = SYMBOLS.indexOf(Character.toLowerCase(code.charAt(i)));
			if (symbol < 0) {
				return null;
			}
			double freq = audible ? 1000 + 100 * symbol : 17000 + 40 * symbol;
			for (int n = 0; n < length; n++) {
				pcm[i * length + n] = (short) (Short.MAX_VALUE * 0.8
						* Math.sin(2 * Math.PI * freq * n / SAMPLE_RATE));
			}
		}
		return pcm;
	}

	/** Writes Make's tones to path as a 16-bit mono WAV; the sample count, or -1. */
	public static int Save(String code, String path, int flags) {
		short[] pcm = Make(code, flags);
		if (pcm == null) {
			return -1;
		}
		ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + pcm.length * 2).put("WAVEfmt ".getBytes())
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
				.putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(pcm.length * 2);
		for (short sample : pcm) {
			wav.putShort(sample);
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(wav.array());
			out.close();
		} catch (IOException e) {
			return -1;
		}
		return pcm.length;
	}

	/** What the microphone heard from a lock: nothing (0). */
	public static int OnMic(short[] pcm, int flags) {
		return 0;
	}
}
