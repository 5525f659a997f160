/*
 * Draws a sliding knob with three pulsing rings and reports a completed slide through
 * UnlockResult. Two Handler loops on the thread that built the view share the knob and ring state:
 * rAnim grows the rings every 20 ms, and runnable eases the knob back to the centre every 10 ms,
 * then restarts rAnim. A press on the knob stops both loops, a drag moves the knob within the
 * view, and the release either fires a callback near an edge or starts the slide back.
 */
package com.norsadex.timer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norsadex.timer.R;

/**
 * Slide control: dragging the knob to the left edge calls snooze, and to the right edge calls
 * dismiss. While idle at the center, three rings pulse outward.
 */
public class ViewUnlock extends View {
    /**
     * size is the knob diameter in pixels, xStart the touch x at the press, and xCircle the x of
     * the knob's centre.
     */
    private int size,xStart,xCircle;
    private Paint pCircle;
    private Handler handler,hAnim;
    /**
     * enaTouch is true only during a gesture that began on the knob; enaAnim decides whether the
     * rings are drawn.
     */
    private boolean enaTouch,enaAnim;
    private Paint[] pAnims;
    private int[] sizeAnim;
    private UnlockResult unlockResult;

    public void setUnlockResult(UnlockResult unlockResult) {
        this.unlockResult = unlockResult;
    }

    public interface UnlockResult {
        void dismiss();

        void snooze();
    }

    public ViewUnlock(Context context) {
        super(context);
        init();
    }

    public ViewUnlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewUnlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass puts the knob back at the centre.
        xCircle = getWidth() / 2;
    }

    private void init() {
        // getDimension gives pixels for the current display; the cast drops the fraction.
        size = (int) getResources().getDimension(R.dimen.size_slide);
        handler = new Handler();
        hAnim = new Handler();
        pCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        pCircle.setColor(Color.parseColor("#c5ffffff"));
        pCircle.setStyle(Paint.Style.FILL);
        sizeAnim = new int[3];
        pAnims = new Paint[3];
        for (int i = 0; i < pAnims.length; i++) {
            pAnims[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            pAnims[i].setColor(Color.parseColor("#c5ffffff"));
            pAnims[i].setStyle(Paint.Style.FILL);
            // Ring radii start staggered at 0, size/2 and size; on the first tick the third
            // reaches size + 2 and wraps to 1, so the three rings stay spread across the cycle.
            sizeAnim[i] = size * i / 2;
        }
        // The pulse starts at construction, before any layout, and stops on a press inside the
        // knob or when the view leaves its window.
        hAnim.post(rAnim);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(xCircle, getHeight() / 2, size / 2, pCircle);
        if (enaAnim) {
            for (int i = 0; i < pAnims.length; i++) {
                // Rings are centred on the view, not on the knob.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, sizeAnim[i], pAnims[i]);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only x is tested, against a band one knob wide around the view's centre,
                // wherever the knob is drawn at that moment.
                if (event.getX() >= (getWidth() / 2) - (size / 2) && event.getX() <= (getWidth() / 2) + (size / 2)) {
                    xStart = (int) event.getX();
                    // A slide back still under way is stopped too, so it neither moves the knob
                    // against this drag nor restarts the pulse.
                    handler.removeCallbacks(runnable);
                    hAnim.removeCallbacks(rAnim);
                    enaTouch = true;
                    enaAnim = false;
                    invalidate();
                } else {
                    enaTouch = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (enaTouch) {
                    // The knob follows the finger's offset from the press, measured from the
                    // centre: with width 600, a press at 310 and a move to 410 give xCircle 400.
                    xCircle = (int) ((getWidth() / 2) + event.getX() - xStart);
                    // Clamping keeps the whole knob inside the view.
                    if (xCircle < size / 2) {
                        xCircle = size / 2;
                    } else if (xCircle > getWidth() - (size / 2)) {
                        xCircle = getWidth() - (size / 2);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // With size 100 and width 600 a release below 70 snoozes, one above 530 dismisses,
                // and anything between slides back.
                if (enaTouch) {
                    // left edge snoozes, right edge dismisses, otherwise slide back
                    if (xCircle < (size / 2) + 20) {
                        // The pulse is not restarted after snooze or dismiss.
                        xCircle = size / 2;
                        invalidate();
                        if (unlockResult != null) {
                            unlockResult.snooze();
                        }
                    } else if (xCircle > getWidth() - (size / 2) - 20) {
                        xCircle = getWidth() - (size / 2);
                        invalidate();
                        if (unlockResult != null) {
                            unlockResult.dismiss();
                        }
                    } else {
                        handler.post(runnable);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing both callbacks stops the loops from running for a view no longer in a window.
        handler.removeCallbacks(runnable);
        hAnim.removeCallbacks(rAnim);
    }

    // moves the knob back to the center, then restarts the pulse animation
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each step closes a fifth of the gap plus 2 pixels; the 2 keeps it moving once the
            // gap is under 5 and the fifth rounds to 0, and overshoot is clamped to the centre.
            // From 400 with centre 300 the knob goes to 378, then 361. The pass that finds it
            // centred posts only rAnim and ends the loop.
            if (xCircle != getWidth() / 2) {
                handler.postDelayed(this, 10);
                if (xCircle > getWidth() / 2) {
                    xCircle -= ((xCircle - (getWidth() / 2)) / 5) + 2;
                    if (xCircle < getWidth() / 2) {
                        xCircle = getWidth() / 2;
                    }
                } else {
                    xCircle += (((getWidth() / 2) - xCircle) / 5) + 2;
                    if (xCircle > getWidth() / 2) {
                        xCircle = getWidth() / 2;
                    }
                }
                invalidate();
            } else {
                hAnim.post(rAnim);
            }
        }
    };
    private Runnable rAnim = new Runnable() {
        @Override
        public void run() {
            if (!enaAnim) {
                enaAnim = true;
            }
            // Reposts itself first, so the loop runs until ACTION_DOWN or detaching removes it.
            hAnim.postDelayed(this, 20);
            for (int i = 0; i < pAnims.length; i++) {
                sizeAnim[i] += 2;
                if (sizeAnim[i] >= size) {
                    // Wrapping to 1 rather than 0 keeps the gradient radius positive, which
                    // RadialGradient requires.
                    sizeAnim[i] = 1;
                }
                pAnims[i].setShader(new RadialGradient(getWidth() / 2, getHeight() / 2, sizeAnim[i], Color.parseColor("#ffffffff"), Color.parseColor("#c5ffffff"), Shader.TileMode.MIRROR));
                // Opacity falls linearly with radius: with size 100 a radius of 50 gives alpha 255
                // - 127 = 128.
                pAnims[i].setAlpha(255 - (sizeAnim[i] * 255 / size));
            }
            invalidate();
        }
    };
}
