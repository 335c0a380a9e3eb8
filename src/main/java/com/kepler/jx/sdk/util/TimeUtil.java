/*
 * Formats the current time with two shared formatters, and parses "yyyy-MM-dd HH:mm:ss" text back
 * to epoch milliseconds.
 */
package com.kepler.jx.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
	public static String  getTime(){
		String time = "";
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		time = format.format(date);
		return time;
	}
	public static long  getTimeLong(){
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		// The yyyyMMdd digits are read as one number, so later days compare as larger values.
		String time = dayFormat.format(date);
		return Long.parseLong(time);
	}
	
	public static long getTimeMillis(String settime){
		Calendar currentDate = Calendar.getInstance();
		  try {
			// If the text does not match the pattern, the error is logged and the calendar keeps
			// its current time, so the result is now.
			currentDate.setTime(TimeUtil.format.parse(settime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDate.getTimeInMillis();
	}
}
