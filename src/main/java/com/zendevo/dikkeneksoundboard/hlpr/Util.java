package com.zendevo.dikkeneksoundboard.hlpr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Util {

	public static void createFolder() {
		// mkdirs() also creates missing parents. Its result is ignored, so a failed creation only
		// shows up when a later write fails.
		File dir = new File(getPath());
		if(!dir.exists())
			dir.mkdirs();
	}

	public static void deleteSounds() {
		String path = getPath();
		File dir = new File(path);
		// listFiles() returns null if the directory is missing or unreadable; the check guards
		// against that. Only direct children are deleted.
		File[] files = dir.listFiles();
		if(files != null) {
			for(File f : files)
				f.delete();
		}
	}

	public static String getPath() {
		// Ends with "/", so callers append a bare file name.
		return Environment.getExternalStorageDirectory().toString() + "/dikkenekSoundboard/";
	}

	/**
	 * Copy and get the file name
	 * @param c Context
	 * @param origineName Origine name
	 * @return name of the copied file, or "" if exception
	 */
	public static String copyFile(Context c, String origineName) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// getIdentifier returns 0 for an unknown name. openRawResource then throws, and the
			// catch returns "".
			int resId = c.getResources().getIdentifier("com.zendevo.dikkeneksoundboard:raw/" + origineName, null, null);
			in = c.getResources().openRawResource(resId);
			// The copy is always named .mp3, whatever the resource's actual format.
			String newFileName = getPath() + origineName + ".mp3";
			out = new FileOutputStream(newFileName);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			// Each stream is nulled after a successful close so the finally block does not close
			// it a second time.
			in.close();
			in = null;

			out.flush();
			out.close();
			out = null;
			return newFileName;
		}
		catch (Exception e) {
			e.printStackTrace();
			// "" signals failure. A partially written file may remain at the destination.
			return "";
		}
		finally {
			if (in != null)	{
				try { in.close(); }
				catch (IOException ex) { Log.e("", "Exception while closing input stream " + ex); }
			}

			if (out != null) {
				try { out.close(); }
				catch (IOException ex) { Log.e("", "Exception while closing output stream " + ex); }
			}
		}
	}

	/**
	 * Used to get the file size of the copied file
	 * @param filePath File path (with file name, e.g "test.mp3")
	 * @return File size (0 if not found)
	 */
	public static long getFileSize(String filePath) {
		// File.length() returns 0 for a missing file, which gives the documented "0 if not found".
		return new File(getPath() + filePath).length();
	}

	/**
	 * Returns a preference stored in user_pref
	 */
	public static String getPref(Context c, String key) {
		// A missing key reads as "", the same value setPref treats as removal.
		return c.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString(key, "");
	}
	/**
	 * Stores value in key in user_pref
	 */
	public static void setPref(Context c, String key, String value) {
		// Storing "" removes the key instead, so "" and absent are equivalent. value must not be
		// null.
		if (value.equals(""))
			removePref(c, key);
		else {
			SharedPreferences prefs = c.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(key, value);
			// apply() writes asynchronously. The in-memory value is visible to getPref at once.
			edit.apply();
		}
	}
	public static void removePref(Context c, String key) {
		SharedPreferences prefs = c.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(key);
		edit.apply();
	}

	/**
	 * Définit une typeface à tous les éléments d'une ViewGroup
	 * @param vg viewgroup
	 * @param font typeface
	 */
	public static void setFont(ViewGroup vg, Typeface font) {
		int count = vg.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = vg.getChildAt(i);
			// EditText and Button are both TextView subclasses, so the cast holds for all three.
			// Nested ViewGroups are handled recursively.
			if (v instanceof TextView || v instanceof EditText || v instanceof Button)
				((TextView) v).setTypeface(font);
			else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, font);
		}
	}
}
