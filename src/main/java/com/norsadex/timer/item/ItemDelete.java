/*
 * Pairs an alarm with a flag for whether it is selected; only the flag can change after
 * construction.
 */
package com.norsadex.timer.item;

public class ItemDelete {
    private ItemClock itemClock;
    private boolean isChoose;
    public ItemDelete(ItemClock itemClock,boolean isChoose){
        this.itemClock = itemClock;
        this.isChoose = isChoose;
    }
    public void setChoose(boolean choose){
        isChoose = choose;
    }
    public ItemClock getItemClock(){
        return itemClock;
    }
    public boolean isChoose(){
        return isChoose;
    }
}
