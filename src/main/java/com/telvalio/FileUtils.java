package com.telvalio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Files */
public class FileUtils {

	/** The saved message list, in the app's private files folder. */
	public static final String MESSAGES_FILE = "messages.json";

	/**
	 * Reads the saved message list, or null when there is none.
	 */
	public static String readFromFile(Context context) {
		File file = new File(context.getFilesDir(), MESSAGES_FILE);
		byte[] bytes = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(bytes);
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Base64 image text to Bitmap, or null when it is not one.
	 */
	public static Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
