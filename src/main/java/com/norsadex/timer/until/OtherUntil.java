/*
 * Static helpers that turn dp into pixels, calendars and millisecond counts into short display
 * strings, build the fixed list of sound entries, and sort clock and count lists in place. The
 * formatting methods chain: getDate calls getDay for the weekday, and both time formatters pad
 * each field through number. No state is held, and every method works only on its arguments.
 */
package com.norsadex.timer.until;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.norsadex.timer.R;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.item.ItemCount;
import com.norsadex.timer.item.ItemSound;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class OtherUntil {

	/**
	 * return px from dp
	 * */
	public static int dpToPixel(Context context, int dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// applyDimension returns a float and the cast truncates rather than rounds, so 3 dp at
		// density 1.5 gives 4.5, returned as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * @return ngay thang dang string: thu, thang ngay.
	 * */
	public static String getDate(Calendar calendar) {
		// Builds text such as "Tue, Mar 7" from the weekday name, the month abbreviation and the
		// day of month.
		String string = getDay(calendar.get(Calendar.DAY_OF_WEEK)) + ", ";
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so 0 maps to Jan and 11 to Dec; any other value appends no
		// month name.
		if (month == 0)
			string += "Jan";
		else if (month == 1)
			string += "Feb";
		else if (month == 2)
			string += "Mar";
		else if (month == 3)
			string += "Apr";
		else if (month == 4)
			string += "May";
		else if (month == 5)
			string += "Jun";
		else if (month == 6)
			string += "Jul";
		else if (month == 7)
			string += "Aug";
		else if (month == 8)
			string += "Sep";
		else if (month == 9)
			string += "Oct";
		else if (month == 10)
			string += "Nov";
		else if (month == 11)
			string += "Dec";
		// The day of month is not zero-padded, unlike the time formatters.
		return string + " " + calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param day : thu.
	 * @return thu dang string.
	 * */
	public static String getDay(int day) {
		// Starts empty, so a value outside Calendar's seven weekday constants returns an empty
		// string.
		String string = "";
		if (Calendar.MONDAY == day)
			string = "Mon";
		else if (Calendar.TUESDAY == day)
			string = "Tue";
		else if (Calendar.WEDNESDAY == day)
			string = "Wed";
		else if (Calendar.THURSDAY == day)
			string = "Thu";
		else if (Calendar.FRIDAY == day)
			string = "Fri";
		else if (Calendar.SATURDAY == day)
			string = "Sat";
		else if (Calendar.SUNDAY == day)
			string = "Sun";
		return string;
	}

	public static String number(int number) {
		// Pads values below 10 to two digits, so 7 gives "07", while 123 keeps all three digits.
		if (number < 10) {
			return "0" + number;
		} else {
			return number + "";
		}
	}

	/**
	 * @param number millisecond.
	 * */
	public static String long2String(long number) {
		// Any whole hours are dropped by the modulo 60, and the last field keeps only hundredths:
		// 61234 ms gives "01:01.23".
		int mi = (int) (number / (60 * 1000) % 60);
		int s = (int) (number / 1000 % 60);
		int ms = (int) (number % 1000 / 10);
		return number(mi) + ":" + number(s) + "." + number(ms);
	}

	/**
	 * @param number millisecond.
	 * */
	public static String long2Count(long number) {
		// Hours are not wrapped at 24, so 90061000 ms gives "25:01:01".
		int h = (int) (number / (60 * 60 * 1000));
		int mi = (int) (number / (60 * 1000) % 60);
		int s = (int) (number / 1000 % 60);
		return number(h) + ":" + number(mi) + ":" + number(s);
	}

	/**
	 * @return array sound.
	 * */
	public static ArrayList<ItemSound> arrSound() {
		// A new list is built on each call, pairing each raw resource id with its name in the
		// insertion order below.
		ArrayList<ItemSound> arr = new ArrayList<ItemSound>();
		arr.add(new ItemSound(R.raw.bells, "bells"));
		arr.add(new ItemSound(R.raw.digital, "digital"));
		arr.add(new ItemSound(R.raw.electro, "electro"));
		arr.add(new ItemSound(R.raw.fallbackring, "fallbackring"));
		arr.add(new ItemSound(R.raw.fireplace_noise, "fireplace_noise"));
		arr.add(new ItemSound(R.raw.future, "future"));
		arr.add(new ItemSound(R.raw.get_funky, "get_funky"));
		arr.add(new ItemSound(R.raw.good_morning, "good_morning"));
		arr.add(new ItemSound(R.raw.loud1, "loud1"));
		arr.add(new ItemSound(R.raw.loud2, "loud2"));
		arr.add(new ItemSound(R.raw.loud3, "loud3"));
		arr.add(new ItemSound(R.raw.loud4, "loud4"));
		arr.add(new ItemSound(R.raw.loud5, "loud5"));
		arr.add(new ItemSound(R.raw.loud6, "loud6"));
		arr.add(new ItemSound(R.raw.loud7, "loud7"));
		arr.add(new ItemSound(R.raw.loud8, "loud8"));
		arr.add(new ItemSound(R.raw.mellow, "mellow"));
		arr.add(new ItemSound(R.raw.mountain, "mountain"));
		arr.add(new ItemSound(R.raw.noise, "noise"));
		arr.add(new ItemSound(R.raw.ocean_noise, "ocean_noise"));
		arr.add(new ItemSound(R.raw.old_alarm_clock, "old_alarm_clock"));
		arr.add(new ItemSound(R.raw.rain_noise, "rain_noise"));
		arr.add(new ItemSound(R.raw.zxing_beep, "zxing_beep"));
		return arr;
	}
	
	public static void sortArrClock(ArrayList<ItemClock> arr) {
		Collections.sort(arr, new Comparator<ItemClock>() {
			
			@Override
			public int compare(ItemClock first, ItemClock second) {
				// Compares minutes since midnight, so 7:30 (450) sorts before 8:05 (485); only
				// hour and minute are used.
				return Integer.compare(first.getHour() * 60 + first.getMinute(),
						second.getHour() * 60 + second.getMinute());
			}
		});
	}
	
	public static void sortArrCount(ArrayList<ItemCount> arr) {
		Collections.sort(arr, new Comparator<ItemCount>() {
			
			@Override
			public int compare(ItemCount first, ItemCount second) {
				// Ascending by getTime; Collections.sort is stable, so equal times keep their
				// relative order.
				return Long.compare(first.getTime(), second.getTime());
			}
		});
	}

}
