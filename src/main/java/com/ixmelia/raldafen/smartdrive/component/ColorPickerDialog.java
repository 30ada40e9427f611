/*
 * Builds its whole layout in code: a title, then the colours laid out four buttons per row. The
 * colours are the fixed palette, or the palette with initialColor put in front when the palette
 * lacks it. Each button closes over its own colour and the given component, so one listener serves
 * all of them.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Offers a set of colours as round buttons (the current colour first if it is not one of them,
 * and marked); a tap hands the colour and the component to the listener and closes the dialog.
 * Each button's content description is its colour as #RRGGBB.
 */
public class ColorPickerDialog extends Dialog {
    private static final int[] COLORS = {
            0xFF000000, 0xFF616161, 0xFFADA89C, 0xFFFFFFFF,
            0xFF009BCF, 0xFF1E88E5, 0xFF3F51B5, 0xFF8E24AA,
            0xFFFF0000, 0xFFE91E63, 0xFFFA7D00, 0xFFFFEB3B,
            0xFF00F800, 0xFF4DFF4D, 0xFF009688, 0xFF795548};
    private static final int PER_ROW = 4;

    public interface OnSelectColorPickerListener {
        void onSelectColorPicker(int color, ColorPickerComponent colorPickerComponent);
    }

    public ColorPickerDialog(Context context, int initialColor, int titleRes, final ColorPickerComponent component,
                             final OnSelectColorPickerListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextSize(20);
        title.setPadding(0, 0, 0, pad);
        root.addView(title);

        int[] colors = COLORS;
        boolean known = false;
        for (int color : COLORS) {
            // Checks every palette entry for an exact ARGB match; a colour that differs only in
            // alpha counts as new.
            known |= color == initialColor;
        }
        if (!known) {
            // With 16 palette colours this makes 17, so the rows hold 4, 4, 4, 4 and 1.
            colors = new int[COLORS.length + 1];
            colors[0] = initialColor;
            System.arraycopy(COLORS, 0, colors, 1, COLORS.length);
        }
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // A new row starts at every fourth index; row is set at index 0 before any button is
            // added to it.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            final int color = colors[i];
            CircleButton button = new CircleButton(context);
            button.setColor(color);
            button.setSelected(color == initialColor);
            // The mask drops the alpha byte, for example 0xFF1E88E5 gives "#1E88E5".
            button.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onSelectColorPicker(color, component);
                }
            });
            // Each button gets 3.5 × 16dp = 56dp square, overriding the 40dp that CircleButton
            // would pick on its own.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (3.5 * pad), (int) (3.5 * pad));
            row.addView(button, params);
        }
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
    }
}
