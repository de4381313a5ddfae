package com.hg.townsmen6.util;

import android.os.Build;

import com.hg.j2me.J2MEActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Static helpers: random numbers, sine table, record stores, resources and small maths.
 */
public final class Util {
	private Util() {
	}

	private static final Random rnd = new Random();

	/** sin of 0..359 degrees in 16.16 fixed point. */
	private static final int[] SIN_TABLE = new int[360];
	static {
		for (int i = 0; i < 360; i++) {
			SIN_TABLE[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 65536);
		}
	}

	/** Record store of the running write session and its buffer. */
	private static int writeStoreId = -1;
	private static ByteArrayOutputStream writeBuffer = null;

	/** @return 0..n-1, or 0 when n <= 0. */
	public static int random(int n) {
		return n > 0 ? rnd.nextInt(n) : 0;
	}

	/** @return min..max inclusive, or min when max <= min. */
	public static int random(int min, int max) {
		return max > min ? min + rnd.nextInt(max - min + 1) : min;
	}

	public static boolean coinFlip() {
		return rnd.nextBoolean();
	}

	/** The Xperia Play: model R800*, device zeus/zeusc. */
	public static boolean is_SonyEricsson_XPeriaPlay() {
		return Build.MODEL.startsWith("R800") || Build.DEVICE.startsWith("zeus");
	}

	/** @param angle in degrees, any int. @return sine in 16.16 fixed point. */
	public static int sinLook(int angle) {
		angle %= 360;
		return SIN_TABLE[angle < 0 ? angle + 360 : angle];
	}

	/** @param angle in degrees, any int. @return cosine in 16.16 fixed point. */
	public static int cosLook(int angle) {
		return sinLook(angle % 360 + 90);
	}

	/** Record store id is kept as file "rs<id>" in the app's files folder. */
	private static File recordStoreFile(int id) {
		return new File(J2MEActivity.getInstance().getFilesDir(), "rs" + id);
	}

	public static boolean doesRecordStoreExist(int id) {
		return recordStoreFile(id).exists();
	}

	public static void deleteRecordStore(int id) {
		recordStoreFile(id).delete();
	}

	/** @return the stored bytes of store id (caller closes), or null if there are none. */
	public static DataInputStream readRecordStore(int id) {
		try {
			return new DataInputStream(new BufferedInputStream(new FileInputStream(recordStoreFile(id))));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Starts writing store id. What goes into the stream replaces the store's content when
	 * flushRecordStore() is called; an unflushed session is dropped by the next one.
	 */
	public static DataOutputStream writeRecordStore(int id) {
		writeStoreId = id;
		writeBuffer = new ByteArrayOutputStream();
		return new DataOutputStream(writeBuffer);
	}

	/** Stores the buffer of the last writeRecordStore(id) as the content of that store. */
	public static void flushRecordStore() throws IOException {
		FileOutputStream out = new FileOutputStream(recordStoreFile(writeStoreId));
		try {
			writeBuffer.writeTo(out);
		} finally {
			out.close();
		}
		writeStoreId = -1;
		writeBuffer = null;
	}

	/** Writes the length (-1 for null) and then the elements. */
	public static void writeArray(DataOutputStream out, int[] array) throws IOException {
		if (array == null) {
			out.writeInt(-1);
			return;
		}
		out.writeInt(array.length);
		for (int i = 0; i < array.length; i++) {
			out.writeInt(array[i]);
		}
	}

	/** Reads an array written by writeArray, null included. */
	public static int[] readArray(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			return null;
		}
		int[] array = new int[length];
		for (int i = 0; i < length; i++) {
			array[i] = in.readInt();
		}
		return array;
	}

	/** @param path like "/raw-mdpi/gt", opened from the assets. @return null when missing. */
	public static InputStream getResourceAsStream(String path) {
		try {
			return J2MEActivity.getInstance().getAssets().open(path.substring(1));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Value between from (t <= 0) and to (t >= duration). Mode 0 is linear, mode 1 eases in and
	 * out.
	 */
	public static int interpolate(int mode, int from, int to, int t, int duration) {
		if (t >= duration) {
			return to;
		}
		if (t <= 0) {
			return from;
		}
		long f = ((long) t << 16) / duration;
		if (mode == 1) {
			// smoothstep 3f^2 - 2f^3 in 16.16
			f = (f * f >> 16) * ((3L << 16) - 2 * f) >> 16;
		}
		return from + (int) ((to - (long) from) * f >> 16);
	}

	/** The big logo is shown above the main menu only. */
	public static boolean drawLogo(int menuState) {
		return menuState == 39;
	}

	public static int sgn(int v) {
		return v > 0 ? 1 : (v < 0 ? -1 : 0);
	}

	/** Clamps v to min..max; min wins when max < min. */
	public static int clip(int v, int min, int max) {
		return Math.max(min, Math.min(v, max));
	}

	public static short makeShort(byte hi, byte lo) {
		return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
	}
}
