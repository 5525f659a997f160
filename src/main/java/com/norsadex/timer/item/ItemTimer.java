/*
 * An immutable lap record: its number, the total elapsed time at the lap and that lap's own
 * length, as FragmentTimer creates it.
 */
package com.norsadex.timer.item;

public class ItemTimer {
    private int pos;
    private long timeStart,timer;

    public ItemTimer(int pos,long timeStart,long timer){
        this.pos = pos;
        this.timeStart = timeStart;
        this.timer = timer;
    }
    public int getPos(){
        return pos;
    }
    public long getTimeStart(){
        return timeStart;
    }
    public long getTimer(){
        return timer;
    }
}
