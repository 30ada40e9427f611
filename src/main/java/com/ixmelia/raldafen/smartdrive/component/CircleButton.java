/*
 * Draws a filled circle with a grey outline whose width follows the selected state. It sizes
 * itself in dp through density and fades when disabled; setColor redraws it.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button filled with one colour, 40dp unless its layout says otherwise. A ring marks it
 * when selected; disabled it is faded.
 */
public class CircleButton extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.GRAY);
        setClickable(true);
    }

    public void setColor(int color) {
        fill.setColor(color);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.35f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp in pixels, for example 80px at density 2; resolveSize keeps an exact layout size or
        // caps this at an AT_MOST limit.
        int size = (int) (40 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ring.setStrokeWidth((isSelected() ? 3 : 1) * density);
        // The 3dp inset leaves room for the stroke, which is drawn centred on the circle: at 80px
        // and density 2 the radius is 40 − 6 = 34px, and the 6px selected ring reaches 37px.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 3 * density;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fill);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ring);
    }
}
