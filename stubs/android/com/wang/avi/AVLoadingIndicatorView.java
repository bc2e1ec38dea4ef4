/*
 * Small stand-in for the AVLoadingIndicatorView library (com.wang.avi), written from the app's
 * calls. A View that shows that something is loading: a turning arc, redrawn on a timer while
 * the view is shown.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angulo = 0;

    private final Runnable girar = new Runnable() {
        @Override
        public void run() {
            angulo = (angulo + 30) % 360;
            invalidate();
            if (isShown()) {
                postDelayed(this, 80);
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * This stub passes the attributes only to View and always paints a grey arc, whereas the
     * library reads the indicator name and colour from the XML attributes.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float margem = paint.getStrokeWidth();
        oval.set(margem, margem, getWidth() - margem, getHeight() - margem);
        canvas.drawArc(oval, angulo, 270, false, paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(girar);
        if (isShown()) {
            post(girar);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(girar);
        if (isShown()) {
            post(girar);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(girar);
        super.onDetachedFromWindow();
    }
}
