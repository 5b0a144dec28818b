/*
 * Replacement for AChartEngine's GraphicalView (the library is not served): a time chart that
 * draws its grid, axes, labels and legend, and each series as lines and points within the
 * renderer's axis range, in the series renderer's colours.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike AChartEngine's GraphicalView, this view overrides no touch handling, so the chart can't
 * be panned or zoomed by touch.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final SimpleDateFormat dateFormat;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
    }

    /**
     * This invalidates at once on the calling thread, while AChartEngine's repaint posts the
     * invalidate to a handler; Android rejects invalidate from a thread other than the view's, so
     * call it from the UI thread.
     */
    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(renderer.getMarginsColor());
        float labelSize = renderer.getLabelsTextSize();
        float legendSize = renderer.getLegendTextSize();
        float left = labelSize * 4, top = labelSize * 2, right = getWidth() - labelSize * 2;
        float bottom = getHeight() - labelSize * 3 - legendSize * 2;

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = minX, maxY = maxX;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        if (!Double.isNaN(renderer.getYAxisMax())) {
            maxY = renderer.getYAxisMax();
        }
        if (minX > maxX) {
            minX = maxX = System.currentTimeMillis();
        }
        maxX = Math.max(maxX, minX + 1);
        if (minY > maxY) {
            minY = maxY = 0;
        }
        maxY = Math.max(maxY, minY + 1);

        paint.setTextSize(labelSize);
        paint.setStrokeWidth(1);
        int yLabels = Math.max(renderer.getYLabels(), 1);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= yLabels; i++) {
            float y = bottom - (bottom - top) * i / yLabels;
            drawGridLine(canvas, left, y, right, y);
            paint.setColor(renderer.getYLabelsColor());
            canvas.drawText(String.format(Locale.ENGLISH, "%.0f", minY + (maxY - minY) * i / yLabels), left - 4, y + labelSize / 3, paint);
        }
        int xLabels = Math.max(renderer.getXLabels(), 1);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= xLabels; i++) {
            float x = left + (right - left) * i / xLabels;
            drawGridLine(canvas, x, top, x, bottom);
            paint.setColor(renderer.getXLabelsColor());
            canvas.drawText(dateFormat.format(new Date((long) (minX + (maxX - minX) * i / xLabels))), x, bottom + labelSize * 1.2f, paint);
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + labelSize * 2.5f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(renderer.getYTitle(), 2, labelSize, paint);

        float legendX = left;
        paint.setTextSize(legendSize);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            float legendY = getHeight() - legendSize / 2;
            paint.setColor(seriesRenderer.getColor());
            canvas.drawLine(legendX, legendY - legendSize / 3, legendX + legendSize, legendY - legendSize / 3, paint);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(series.getTitle(), legendX + legendSize * 1.5f, legendY, paint);
            legendX += legendSize * 2 + paint.measureText(series.getTitle());

            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            paint.setColor(seriesRenderer.getColor());
            float lastX = 0, lastY = 0;
            boolean started = false;
            for (int i = 0; i < series.getItemCount(); i++) {
                double value = series.getY(i);
                if (!seriesRenderer.isDisplayBoundingPoints() && (value < minY || value > maxY)) {
                    continue;
                }
                float x = (float) (left + (series.getX(i) - minX) / (maxX - minX) * (right - left));
                float y = (float) (bottom - (value - minY) / (maxY - minY) * (bottom - top));
                if (started) {
                    paint.setStrokeWidth(seriesRenderer.getLineWidth());
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                    canvas.drawCircle(x, y, seriesRenderer.getPointStrokeWidth() + seriesRenderer.getLineWidth(), paint);
                }
                lastX = x;
                lastY = y;
                started = true;
            }
            canvas.restore();
        }
    }

    private void drawGridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        if (renderer.isShowGrid()) {
            paint.setColor(renderer.getGridColor());
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }
}
