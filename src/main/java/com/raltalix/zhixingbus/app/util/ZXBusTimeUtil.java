/*
 * Formats and parses times for display. Timestamps become a relative day label followed by HH:mm,
 * a birth date becomes a whole-year age, and strings in three fixed patterns become epoch
 * milliseconds. Each formatter is built per call with the default locale and time zone, so results
 * follow the device settings.
 */
package com.raltalix.zhixingbus.app.util;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ZXBusTimeUtil {

	@SuppressLint("SimpleDateFormat")
	public static String getDate(String year, String month, String day) {
		String timestr;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间      
		String nowstr = formatter.format(curDate);
		String nowyear = nowstr.substring(0, 4);
		String nowmonth = nowstr.substring(5, 7);
		String nowdar = nowstr.substring(8, 10);		
		int yarD=Integer.parseInt(nowyear)-Integer.parseInt(year);
		if(yarD>0){
			timestr=year+"年"+month+"月";
		}else{
			int monthD=Integer.parseInt(nowmonth)-Integer.parseInt(month);
			if(monthD>0){
				timestr=month+"月"+day+"日";
			}else{
				int darD=Integer.parseInt(nowdar)-Integer.parseInt(day);
				if(darD>0){
					timestr=month+"月"+day+"日";
				}else{
					timestr="今天";
				}
			}
		}
		return timestr;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getTime(long time) {
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String times = null;
		try {
			String str = format.format(new Timestamp(time));
			// These are fixed offsets into yyyy-MM-dd HH:mm:ss: 11 to 16 is HH:mm, 0 to 4 is the
			// year, 5 to 7 the month and 8 to 10 the day.
			times= str.substring(11, 16);
			String year=str.substring(0, 4);
			String month=str.substring(5, 7);
			String day=str.substring(8, 10);
			
			times=getDate(year, month, day)+times;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return times;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String long2DateString(long time,String format ) {
		SimpleDateFormat formats =  new SimpleDateFormat(format);
        String times = null;
		try {
			String str = formats.format(new Timestamp(time));
			times= str;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return times;
	}
	
	public static long IntToLong(int time)
	{
		// Converts seconds to milliseconds; the 1000L literal makes the product a long, so
		// 2,000,000,000 gives 2,000,000,000,000 without overflow.
		long times=time*1000L;
		return times;
	}

	/**
	 * get user's current age
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getUserAge(String date) {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long age = 0;
		Date parse;
		try {
			parse = format.parse(date);
			// Age is elapsed days divided by 365 with integer truncation, ignoring leap days; 7300
			// days gives 20. An unparsable date leaves age at 0, and a future date is clamped to
			// 0.
			age = (curDate.getTime() - parse.getTime()) / 86400000 / 365;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		age = (age < 0) ? 0 : age;

		return String.valueOf(age) + "岁";
	}

	/**
	 * time judgement
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isBeyondToday(String date, String formatStr) {
		DateFormat format = new SimpleDateFormat(formatStr);
		Calendar cal = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the time at which it was created, which is not
			// after the fresh time taken next, so the result is false.
			cal.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isBeyondToday(cal);
	}

	public static boolean isBeyondToday(Calendar cal) {
		Calendar newCal = Calendar.getInstance();
		// True only when cal is strictly after the moment of this call, not merely on a later day.
		return newCal.before(cal);
	}
	
	
	public static long dateStr2long(String date,int format)  throws Exception
	{
		long s;
		// 0, 1 and 2 select the 年月日, slash and dot patterns; any other value returns 0 without
		// parsing. Parse failures propagate to the caller.
		if (format==0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			Date data=sdf.parse(date.toString());
			s=data.getTime();
		}else if (format==1) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date data=sdf.parse(date.toString());
			s=data.getTime();
		}else if (format==2) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			Date data=sdf.parse(date.toString());
			s=data.getTime();
		}else {
			s=0;
		}
		return s;
	}

}
