/*
 * Plain holder for one alarm's settings, read and changed through getters and setters that store
 * values as given, with no range checks on hour, minute or snooze.
 */
package com.norsadex.timer.item;

import java.io.Serializable;

/**
 * One alarm. days holds Calendar.DAY_OF_WEEK numbers (1 Sunday .. 7 Saturday) and counts only
 * while enaRepeat is on; sound is a raw resource id and snooze is in minutes. It is Serializable
 * so it can travel as an Intent extra.
 */
public class ItemClock implements Serializable {
    private int hour, minute;
    /**
     * The constructor and setDays keep the caller's array and getDays returns that same array, so
     * writing into it changes the item itself.
     */
    private int[] days;
    private boolean ena, vibrate, enaRepeat;
    private String name;
    private int sound;
    /**
     * The constructor takes no snooze, so each new item starts at 5 until setSnooze is called; the
     * editor test expects this 5 as the picker's first value.
     */
    private int snooze = 5;

    /**
     * The argument order (ena, vibrate, name, sound, enaRepeat) differs from the field order, and
     * three of the booleans sit in different places, so a swap still compiles.
     */
    public ItemClock(int hour, int minute, int[] days, boolean ena, boolean vibrate, String name, int sound, boolean enaRepeat) {
        this.hour = hour;
        this.minute = minute;
        this.days = days;
        this.ena = ena;
        this.vibrate = vibrate;
        this.name = name;
        this.sound = sound;
        this.enaRepeat = enaRepeat;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    public void setEna(boolean ena) {
        this.ena = ena;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setEnaRepeat(boolean enaRepeat) {
        this.enaRepeat = enaRepeat;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int[] getDays() {
        return days;
    }

    public boolean isEna() {
        return ena;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public String getName() {
        return name;
    }

    public int getSound() {
        return sound;
    }

    public boolean isEnaRepeat() {
        return enaRepeat;
    }

    public int getSnooze() {
        return snooze;
    }
}
