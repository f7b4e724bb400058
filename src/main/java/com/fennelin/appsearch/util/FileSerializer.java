/*
 * Saves and loads one object per file with Java serialization. readObject yields null when the
 * file is missing or any exception occurs, and logs the failure. writeObject creates missing
 * parent directories first and deletes the file when writing fails, so a later read finds no file
 * instead of partial data. Both methods close their stream in finally.
 */
package com.fennelin.appsearch.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileSerializer {

    private static final String LOG_TAG = FileSerializer.class.getName();

	public static Object readObject(final String fileName) {

		Object result = null;
		ObjectInputStream in = null;

		try {
			File file = new File(fileName);

			if (!file.exists())
				return null;

			in = new ObjectInputStream(new FileInputStream(fileName));
			// The caller must cast the result, so any class mismatch surfaces at the caller and
			// not here.
			result = in.readObject();

		} catch (Exception e) {
		    Log.e(LOG_TAG, "deserialize " + fileName + " failed!");
			e.printStackTrace();

		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	public static void writeObject(String filename, Object obj) {
	    File file = new File(filename);
	    if (!file.getParentFile().exists()) {
	        file.getParentFile().mkdirs();
	    }
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(filename));
			out.writeObject(obj);
		} catch (Exception e) {
		    Log.e(LOG_TAG, "serialize " + filename + " failed!");
			e.printStackTrace();
			if (file.exists())
			    file.delete();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
