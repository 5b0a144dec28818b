/*
 * Replacement for AChartEngine's XYSeriesRenderer (the library is not served): how one series is
 * drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private float lineWidth = 1;
    private boolean displayBoundingPoints = true;
    private PointStyle pointStyle;
    private float pointStrokeWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** When false, points outside the axis range are left out. */
    public void setDisplayBoundingPoints(boolean display) {
        displayBoundingPoints = display;
    }

    public boolean isDisplayBoundingPoints() {
        return displayBoundingPoints;
    }

    /** With no style, only the line is drawn. */
    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }
}
