/*
 * Draws a titled bar chart onto a canvas: two axes, one bar per entry, a value label above each
 * bar and a legend below it. init supplies the data, the scale and the primary color. onDraw
 * derives the whole layout from a 300×260 base multiplied by the scale, finds the x and y ranges,
 * and maps each entry into the inner plot area. The last entry is drawn in the primary color and
 * the others in white. A single shared paint is reused for every element, so its color and text
 * size are reset before each element is drawn.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixmelia.raldafen.smartdrive.common.util.BarData;

public class BarChartView {

    private static final String TAG = BarChartView.class.getSimpleName();

    // the paint
    Paint paint  = new Paint(Paint.ANTI_ALIAS_FLAG);

    // bar data
    SparseArray<BarData> data = new SparseArray<>();

    // view size
    float chartWidth = 300;
    /**
     * Base size in unscaled units; onDraw multiplies it by scale.
     */
    float chartHeight = 260;
    float scale = 1;

    private int primaryColor = Color.rgb(0x06, 0x99, 0xFA);

    // distance of value text and legend from the bars
    int offsetValue = (int)(10*scale);
    /**
     * Both offsets are computed at construction while scale is still 1, so they stay 10 and 20 px
     * whatever scale init later sets.
     */
    int offsetLegend = (int)(20*scale);

    private boolean useDecimals = false;

    Typeface typeface;
    private String title;

    public BarChartView(Typeface typeface, String title, boolean useDecimals) {

        this.typeface = typeface;
        this.title = title;
        this.useDecimals = useDecimals;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void init(SparseArray<BarData> data, float scale, int primaryColor) {
        this.data = data;
        this.scale = scale;
        this.primaryColor = primaryColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void onDraw(Canvas canvas) {
        final float chartWidthScaled = chartWidth * scale;
        final float chartHeightScaled = chartHeight * scale;
        // At scale 1 this gives left 120, graph width 250, top 135, graph height 180, margin 12,
        // and an inner area of 226×156.
        final float left = chartWidthScaled*0.4f;
        final float graphWidth = chartWidthScaled*0.9f - 20*scale;
        final float top = 135*scale;
        final float graphHeight = chartHeightScaled - 80*scale;
        final float margin = 12 * scale;
        final float innerWidth = graphWidth - 2*margin;
        final float innerHeight = graphHeight - 2*margin;

        paint.setTextSize(22 * scale);

        // draw title
        paint.setColor(primaryColor);
        // The paint is center-aligned, so the title sits horizontally centered over the graph, 18
        // units above its top.
        canvas.drawText(title, graphWidth/2 + left, top - 18*scale, paint);
        paint.setColor(primaryColor);

        // Vertical axis first, then the baseline along the bottom of the graph.
        canvas.drawLine(left, top, left, top + graphHeight, paint);
        canvas.drawLine(left, top+graphHeight, left + graphWidth , top+graphHeight, paint);

        // find max / min
        float xmin = 0.0f;
        float xmax = 0.0f;
        float ymin = 0.0f;
        float ymax = 0.0f;

        boolean hasValue = false;
        // Entries are read by key i, so keys must run 0 to size−1 with no gaps; a missing key
        // returns null.
        for(int i = 0; i < data.size(); i++) {
            float xValue = data.get(i).getxValue();
            float value = data.get(i).getyValue();
            if(!hasValue){
                xmin = xValue;
                xmax = xValue;
                ymin = value;
                ymax = value;
                hasValue = true;
            }
            if (value > ymax) {
                ymax = value;
            }
            if (value < ymin){
                ymin = value;
            }

            if (xValue > xmax) {
                xmax = xValue;
            }
            if (xValue < xmin) {
                xmin = xValue;
            }
        }

        // Net effect is ymax + difference/6, headroom for the value labels. For values 0 to 60: 60
        // − 30 + 40 = 70. Equal values leave ymax unchanged.
        float difference = ymax - ymin;
        ymax -= difference / 2;
        ymax += difference / 1.5f;

        // Bars always grow from zero, whatever the smallest value is.
        ymin = 0;

        final float offset = 1;
        // Half a unit of padding on each side keeps the end bars off the plot edges. For example,
        // x values 0..6 become −0.5..6.5, and a single entry still spans 1.
        xmin -= offset / 2f;
        xmax += offset / 2f;

        final float barWidthPx = 30 * scale;

        for(int i = 0; i < data.size(); i++) {
            BarData barData = data.get(i);
            float xValue = barData.getxValue();
            float value = barData.getyValue();

            // With x range −0.5..6.5 and inner width 226, x = 0 maps to 0.5/7 × 226 ≈ 16.1 px.
            final float px = ((xValue-xmin)/(xmax-xmin))*innerWidth;
            // When every value is zero, ymax equals ymin; the guard skips the division and draws a
            // zero-height bar.
            final float py = ymax > ymin ? ((value-ymin)/(ymax-ymin))*innerHeight : 0;

            // left edge of the bar in px
            final float rectLeft = left + margin + px - barWidthPx/2;

            // the canvas coordinates of the rect we're about to draw
            final float rectTop = (top + margin + innerHeight) - py;
            final float rectBottom = (top + margin + innerHeight);
            final float rectRight = (rectLeft + barWidthPx);

            // draw the bar, the last one highlighted
            if(i == data.size()-1) {
                paint.setColor(primaryColor);
            }else{
                paint.setColor(Color.WHITE);
            }
            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);

            // draw value
            paint.setTextSize(15 * scale);

            // A null or empty label falls back to the numeric value, with two decimals only when
            // useDecimals is set.
            if (TextUtils.isEmpty(barData.getFormattedValue())){
                canvas.drawText(useDecimals?String.format ("%.2f", value):String.format ("%.0f", value), left + margin + px, rectTop - offsetValue, paint);
            }else{
                canvas.drawText(barData.getFormattedValue(), left + margin + px, rectTop - offsetValue, paint);
            }

            // draw legend
            paint.setTextSize(18 * scale);
            // The legend is centered under the bar, one margin plus offsetLegend below the
            // baseline.
            canvas.drawText(barData.getxLegend(), left + margin + px, top + graphHeight + margin + offsetLegend, paint);
        }
    }

    public void setAlpha(int value) {
        paint.setAlpha(value);
    }
}
