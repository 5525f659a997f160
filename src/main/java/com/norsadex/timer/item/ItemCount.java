/*
 * Holds one countdown timer: its label, whether it is counting, its full length and time left in
 * milliseconds, and a sound value. It is Serializable so it can travel as an Intent extra;
 * ServiceCount lowers run by 1000 each second and sets it back to time when it reaches zero.
 */
package com.norsadex.timer.item;

import java.io.Serializable;

public class ItemCount implements Serializable {
    private String name;
    private boolean ena;
    private long time,run;
    private int sound;

    public ItemCount(String name,boolean ena,long time,long run,int sound){
        this.name = name;
        this.ena = ena;
        this.time = time;
        this.run = run;
        this.sound = sound;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEna(boolean ena) {
        this.ena = ena;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public void setRun(long run) {
        this.run = run;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public String getName(){
        return name;
    }

    public boolean isEna() {
        return ena;
    }

    public long getTime() {
        return time;
    }

    public long getRun() {
        return run;
    }

    public int getSound() {
        return sound;
    }
}
