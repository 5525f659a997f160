/*
 * Draws one filled bar, a column wide and the full height, used as a sliding tab indicator.
 * setLeft places it from a page index plus a scroll fraction, and numCol, 3 until set, fixes the
 * column width.
 */
package com.norsadex.timer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewRun extends View {
    private float left;
    private int numCol;
    private Paint paint;
    public ViewRun(Context context) {
        super(context);
        init();
    }

    public ViewRun(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewRun(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        left=0;
        numCol=3;
        paint=new Paint();
        paint.setColor(Color.parseColor("#27E7C5"));
    }
    public void setNumCol(int n){
        numCol=n;
        invalidate();
    }
    public void setLeft(int pos,float offset){
        // With width 300 and 3 columns each column is 100, so pos 1 and offset 0.25 put the bar's
        // left edge at 125.
        float widthCol = (float) getWidth()/numCol;
        left=((pos)*widthCol)+(widthCol*offset);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar spans from left by one column width, from top to bottom of the view.
        canvas.drawRect(left,0,left+(getWidth()/numCol),getHeight(),paint);
    }
}
