/*
 * Stores app state in a private SharedPreferences file named "preferences": a page index, a snooze
 * value, and clock and count lists plus one clock, serialized as JSON with Gson. Each put writes
 * with apply, which saves asynchronously. Each getter returns null for an absent object or a fixed
 * default for an absent int.
 */
package com.norsadex.timer.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.item.ItemCount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShareUntil {
	private SharedPreferences preferences;

	public ShareUntil(Context context) {
		preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public void putPage(int page) {
		preferences.edit().putInt("page", page).apply();
	}

	public int getPage() {
		// Defaults to 0 when no page has been stored.
		return preferences.getInt("page", 0);
	}

	public void putArrClock(ArrayList<ItemClock> arr) {
		preferences.edit().putString("arr_clock", new Gson().toJson(arr)).apply();
	}

	public ArrayList<ItemClock> getArrClock() {
		String string = preferences.getString("arr_clock", "");
		// A missing key yields the empty default, which is reported as null rather than an empty
		// list, so callers must check for null.
		if (string.isEmpty()) {
			return null;
		} else {
			// The TypeToken keeps the generic element type so Gson rebuilds ItemClock objects
			// rather than generic maps.
			Type type = new TypeToken<ArrayList<ItemClock>>() {
			}.getType();
			return new Gson().fromJson(string, type);
		}
	}

	public void putArrCount(ArrayList<ItemCount> arr) {
		preferences.edit().putString("arr_count", new Gson().toJson(arr)).apply();
	}

	public ArrayList<ItemCount> getArrCount() {
		String string = preferences.getString("arr_count", "");
		if (string.isEmpty()) {
			return null;
		} else {
			Type type = new TypeToken<ArrayList<ItemCount>>() {
			}.getType();
			return new Gson().fromJson(string, type);
		}
	}

	public void putSnooze(int snooze) {
		preferences.edit().putInt("snooze", snooze).apply();
	}

	public int getSnooze() {
		// Defaults to 5 when no snooze value has been stored.
		return preferences.getInt("snooze", 5);
	}

	public void putItemSnooze(ItemClock itemClock) {
		// Holds a single clock as JSON under its own key, which getItemSnooze reads back.
		preferences.edit().putString("putItemSnooze", new Gson().toJson(itemClock)).apply();
	}

	public ItemClock getItemSnooze() {
		String string = preferences.getString("putItemSnooze", "");
		if (string.isEmpty()) {
			return null;
		} else {
			Type type = new TypeToken<ItemClock>() {
			}.getType();
			return new Gson().fromJson(string, type);
		}
	}

}
