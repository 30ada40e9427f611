package com.ixmelia.raldafen.smartdrive.common.util;

/**
 * Holds one bar for BarChartView. Only the formatted value can change after construction. When it
 * is null or empty, the chart prints yValue as a number instead.
 */
public class BarData {

    // the y value
    private float yValue;

    // optional - formatted value string
    private String formattedValue;

    // the x value
    private float xValue;

    // legend text below the bar
    private String xLegend;

    // legend text for the y value
    private String yLegend;

    public BarData(float yValue, String formattedValue, float xValue, String xLegend, String yLegend) {
        this.yValue = yValue;
        this.formattedValue = formattedValue;
        this.xValue = xValue;
        this.xLegend = xLegend;
        this.yLegend = yLegend;
    }

    public float getyValue() {
        return yValue;
    }

    public float getxValue() {
        return xValue;
    }

    public String getxLegend() {
        return xLegend;
    }

    public String getyLegend() {
        return yLegend;
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public void setFormattedValue(final String formattedValue) {
        this.formattedValue = formattedValue;
    }


}
