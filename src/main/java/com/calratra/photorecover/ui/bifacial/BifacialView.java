package com.calratra.photorecover.ui.bifacial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A before/after view: the left drawable shows left of a vertical divider and the right one right
 * of it, both scaled to the view; dragging moves the divider.
 */
public class BifacialView extends View {

    private Drawable mLeft;
    private Drawable mRight;
    /**
     * The divider's place as a fraction of the width.
     */
    private float mDivider = 0.5f;
    private final Paint mPaint = new Paint();

    public BifacialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDrawableLeft(Drawable drawable) {
        mLeft = drawable;
        invalidate();
    }

    public void setDrawableRight(Drawable drawable) {
        mRight = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() * mDivider;
        drawSide(canvas, mLeft, 0, x);
        drawSide(canvas, mRight, x, getWidth());
        canvas.drawLine(x, 0, x, getHeight(), mPaint);
    }

    private void drawSide(Canvas canvas, Drawable drawable, float from, float to) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(from, 0, to, getHeight());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDivider = Math.max(0, Math.min(1, event.getX() / getWidth()));
        invalidate();
        return true;
    }
}
