// Stand-in for MaterialDesignLibrary's com.gc.materialdesign.views.ButtonRectangle: a flat
// rectangular button view (not an android.widget.Button) with its text (android:text), a
// background colour (android:background, a colour) and a click listener; disabled it is greyed and
// takes no touches.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ButtonRectangle extends TextView {
    private static final int DEFAULT_COLOR = 0xFF1E88E5;
    private final int color;

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : DEFAULT_COLOR;
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setAllCaps(true);
        setTextColor(Color.WHITE);
        setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        setClickable(true);
        paint(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        paint(enabled);
    }

    private void paint(boolean enabled) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        shape.setColor(enabled ? color : 0xFFBDBDBD);
        setBackground(shape);
    }
}
