// Stand-in for Jay-Goo's RangeSeekBar (v2.0.x API): its registry can't be reached here.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a grey track, a dark span and two circle thumbs, and drags the nearer thumb; the library's
 * styling, tick marks, indicators, steps and modes are not imitated.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 10 * getResources().getDisplayMetrics().density;
    private float min = 0, max = 100, left = 0, right = 100;
    private boolean draggingLeft;
    private OnRangeChangedListener listener;

    /**
     * Only View's own XML attributes take effect here; the library's rsb_ attributes, such as its
     * min, max or mode, are not read.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(radius / 3);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        if (max <= min) throw new IllegalArgumentException("setRange() max must be greater than min");
        this.min = min;
        this.max = max;
        left = Math.max(min, Math.min(left, max));
        right = Math.max(left, Math.min(right, max));
        invalidate();
    }

    public void setValue(float left, float right) {
        if (left < min || right > max) throw new IllegalArgumentException("setValue() value is out of range");
        this.left = left;
        this.right = right;
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    private float xOf(float value) {
        return radius + (value - min) / (max - min) * (getWidth() - 2 * radius);
    }

    private float valueOf(float x) {
        float f = (x - radius) / (getWidth() - 2 * radius);
        return min + Math.max(0, Math.min(1, f)) * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius, paint);
        canvas.drawCircle(xOf(right), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(event.getX() - xOf(left)) <= Math.abs(event.getX() - xOf(right)) && value <= right;
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) left = Math.min(value, right);
                else right = Math.max(value, left);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
