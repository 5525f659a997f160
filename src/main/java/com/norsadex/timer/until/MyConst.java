/*
 * Shared constants: three distinct integer IDs and two action name strings.
 */
package com.norsadex.timer.until;

public class MyConst {
	public static final int ID_NOTIFICATION = 1993;
	public static final int ID_SNOOZE = 1994;
	public static final int ID_COUNT = 1995;
	public static final String ACTION_COUNT = "action_count";
	public static final String ACTION_UPDATE = "action_update";
}
