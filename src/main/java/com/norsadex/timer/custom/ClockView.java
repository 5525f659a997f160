/*
 * Draws an analog clock: a ring split into a gradient arc for the minutes past the hour and a thin
 * grey arc for the rest, with hour and minute hands drawn from the ring's centre. Paints and ring
 * bounds are built on the first layout, because the gradient height and ring size need the
 * measured view; until then onDraw draws nothing. setTime stores the values and invalidates, so
 * each call leads to a redraw.
 */
package com.norsadex.timer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.norsadex.timer.until.OtherUntil;

public class ClockView extends View {
    private Paint paintArc,paintArcNot,pHour,pMinute;
    private Path pathArc,pathArcNot;
    private RectF rectF;
    private int hour,minute;
    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        pathArc=new Path();
        pathArcNot = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Built once only: a later layout with a new size keeps the first gradient and ring
        // bounds.
        if (paintArc==null){
            paintArc=initPaint();
            paintArc.setShader(new LinearGradient(0,0,0,getHeight(),Color.parseColor("#0fc5a5"),Color.parseColor("#0b98d9"), Shader.TileMode.MIRROR));
            paintArc.setStrokeWidth(OtherUntil.dpToPixel(getContext(),4));
            paintArcNot = initPaint();
            paintArcNot.setColor(Color.parseColor("#EDEDED"));
            paintArcNot.setStrokeWidth(OtherUntil.dpToPixel(getContext(),1));
            pHour = initPaint();
            pHour.setColor(Color.parseColor("#0fc5a5"));
            pHour.setStrokeWidth(OtherUntil.dpToPixel(getContext(),6));
            pMinute = initPaint();
            pMinute.setColor(Color.parseColor("#CECECE"));
            pMinute.setStrokeWidth(OtherUntil.dpToPixel(getContext(),4));
            // The ring is inset by 20dp on every side of the width.
            int pa=OtherUntil.dpToPixel(getContext(),20);
            // Both right and bottom come from the width, so the ring is a circle sized for a view
            // at least as tall as it is wide. The hands start at its centre, half the width down.
            rectF = new RectF(pa,pa,getWidth()-pa,getWidth()-pa);
        }
    }
    private Paint initPaint(){
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        return p;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintArc!=null) {
            pathArc.reset();
            pathArcNot.reset();
            // Arc angles run clockwise from three o'clock, so -90 is twelve o'clock. For minute 15
            // the gradient arc sweeps 90 degrees to three o'clock, and the grey arc starts at 0
            // and sweeps the remaining 270.
            pathArc.arcTo(rectF,-90,minute * 6,true);
            pathArcNot.arcTo(rectF,(minute*6)-90,360-(minute*6),true);
            // The grey arc is drawn first so the thicker gradient arc is painted over the points
            // where the two meet.
            canvas.drawPath(pathArcNot,paintArcNot);
            canvas.drawPath(pathArc,paintArc);
            // hour hand: half a degree per minute since 0:00
            int r=getWidth()/4;
            // For 3:30 the angle is 210/2 - 90 = 15 degrees, just past three. Integer division
            // drops the half degree of odd totals, and hour 15 gives 930/2 - 90 = 375, the same
            // direction as hour 3.
            canvas.drawLine(getWidth()/2, getWidth()/2, (float) (getWidth()/2+r*Math.cos(Math.toRadians(((hour*60)+minute)/2-90))), (float) (getWidth() / 2+r*Math.sin(Math.toRadians(((hour*60)+minute)/2-90))),pHour);
            r=getWidth()/3;
            // The minute hand is longer, a third of the width, at 6 degrees per minute, so it
            // points at the leading end of the gradient arc.
            canvas.drawLine(getWidth()/2, getWidth()/2, (float) (getWidth()/2+r*Math.cos(Math.toRadians(minute*6-90))), (float) (getWidth() / 2+r*Math.sin(Math.toRadians(minute*6-90))),pMinute);

        }

    }

    /**
     * Values are stored as given; every angle in onDraw is derived from them on the next draw.
     */
    public void setTime(int hour,int minute){
        this.minute=minute;
        this.hour=hour;
        invalidate();
    }
}
