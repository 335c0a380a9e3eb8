/*
 * Typed get and put wrappers around one private SharedPreferences file, plus string lists stored
 * as Base64 text through StringUtil. Every call catches its own exceptions: getters fall back to
 * the caller's default, and setters only log. Writes use apply, so later reads see the value at
 * once while the disk write happens in the background. putListString and getList form a pair: the
 * list is Java-serialized and Base64-encoded under the key, then decoded the same way on read.
 */
package com.kepler.jx.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.List;

public class SharePreferenceutils {
	/**
	 * Copied from JXConstants once when this class loads; assigning PUBLIC_SHAREP_NAME afterwards
	 * does not move these reads and writes to another file.
	 */
	private static final String FILE_NAME = JXConstants.PUBLIC_SHAREP_NAME;

	@SuppressLint("NewApi")
	public static void putInt(Context mContext, String key, int value) {
		try {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().putInt(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The default is also returned when the value stored under key has another type, since the
	 * resulting exception is caught.
	 */
	public static int getInt(Context mContext, String key, int defaultValue) {
		int result;
		try {
			result = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
		} catch (Exception e) {
			result = defaultValue;
			e.printStackTrace();
		}

		return result;
	}

	@SuppressLint("NewApi")
	public static void putLong(Context mContext, String key, long value) {
		try {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().putLong(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getLong(Context mContext, String key, long defaultValue) {
		long result;
		try {
			result = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
		} catch (Exception e) {
			result = defaultValue;
			e.printStackTrace();
		}

		return result;
	}

	@SuppressLint("NewApi")
	public static void putString(Context mContext, String key, String value) {
		try {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String getString(Context mContext, String key, String defaultValue) {
		// Logs every key read at verbose level under a fixed tag.
		Log.v("共享内存", key);
		String result;
		try {

			result = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);

		} catch (Exception e) {
			result = defaultValue;
			e.printStackTrace();
		}

		return result;
	}
	@SuppressLint("NewApi")
	public static void putBoolean(Context mContext, String key, boolean value) {
		try {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().putBoolean(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean getBoolean(Context mContext, String key, boolean defaultValue) {
		boolean result;
		try {
			result = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
		} catch (Exception e) {
			result = defaultValue;
			e.printStackTrace();
		}

		return result;
	}

	@SuppressLint("NewApi")
	public static void remove(Context mContext, String key) {
		try {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().remove(key).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Returns false for a null list or when serialization fails. A true result only means encoding
     * succeeded; putString deals with its own errors by logging them.
     */
    public static boolean putListString(Context mContext, String key, List<String> list) {
    	if(list == null){
    		return false;
    	}
        try {
			putString(mContext, key, StringUtil.Base64List2String(list));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
        return false;
    }
     
    @SuppressWarnings("unchecked")
	public static List<String> getList(Context mContext, String key) {
        List<String> objLies;
        // A missing key yields null rather than an empty list, and so does any stream or class
        // error while decoding.
        String words = getString(mContext, key, null);    
        if(words == null){
        	return null;
        }
        try {
        	objLies = (List<String>) StringUtil.Base64String2List(words);
        }catch (StreamCorruptedException e) {
			e.printStackTrace();
			return null;
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
        return objLies;
    }

}
