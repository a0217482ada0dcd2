// Stand-in for achartengine's GraphicalView: a plain View that draws the title, axes, labels, grid, legend and each series as a line or bars within the renderer's axis range.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class GraphicalView extends View {
    private static final float POINT_SIZE = 4;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final boolean bars;
    private final SimpleDateFormat dateFormat;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, boolean bars, String dateFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.bars = bars;
        this.dateFormat = dateFormat == null ? null : new SimpleDateFormat(dateFormat);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int[] margins = renderer.getMargins();
        float labelSize = renderer.getLabelsTextSize();
        float axisTitleSize = renderer.getAxisTitleTextSize();
        float titleSize = renderer.getChartTitleTextSize();
        float legendSize = renderer.getLegendTextSize();

        if (Color.alpha(renderer.getMarginsColor()) != 0) {
            canvas.drawColor(renderer.getMarginsColor());
        }

        double[] range = range();
        double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];

        paint.setTextSize(labelSize);
        float yLabelWidth = Math.max(paint.measureText(format(yMin)), paint.measureText(format(yMax)));
        float top = Math.max(margins[0], titleSize + 8);
        float left = margins[1] + axisTitleSize + yLabelWidth + 8;
        float right = width - margins[3];
        float bottom = height - margins[2] - legendSize - 8 - axisTitleSize - 4 - labelSize - 4;
        if (right <= left || bottom <= top) {
            return;
        }

        // Chart title and axis titles.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(titleSize);
        canvas.drawText(renderer.getChartTitle(), width / 2f, top - 6, paint);
        paint.setTextSize(axisTitleSize);
        canvas.drawText(renderer.getXTitle(), (left + right) / 2,
                bottom + labelSize + 4 + axisTitleSize, paint);
        canvas.save();
        canvas.rotate(-90, margins[1] + axisTitleSize, (top + bottom) / 2);
        canvas.drawText(renderer.getYTitle(), margins[1] + axisTitleSize, (top + bottom) / 2, paint);
        canvas.restore();

        // Y labels and horizontal grid.
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        int yLabels = renderer.getYLabels();
        for (int i = 0; i <= yLabels && yLabels > 0; i++) {
            double value = yMin + (yMax - yMin) * i / yLabels;
            float y = toY(value, yMin, yMax, top, bottom);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(format(value), left - 4, y + labelSize / 3, paint);
            if (renderer.isShowGrid()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
        }

        // X labels (numbers or dates, then the text labels) and vertical grid.
        paint.setTextAlign(Paint.Align.CENTER);
        int xLabels = renderer.getXLabels();
        for (int i = 0; i <= xLabels && xLabels > 0; i++) {
            double value = xMin + (xMax - xMin) * i / xLabels;
            drawXLabel(canvas, toX(value, xMin, xMax, left, right), top, bottom, xLabel(value));
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double value = label.getKey();
            if (value >= xMin && value <= xMax) {
                drawXLabel(canvas, toX(value, xMin, xMax, left, right), top, bottom, label.getValue());
            }
        }

        // Axes.
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Series, clipped to the plot area.
        int count = dataset.getSeriesCount();
        canvas.save();
        canvas.clipRect(left, top - labelSize, right, bottom);
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer sr = seriesRenderer(s);
            if (bars) {
                drawBars(canvas, series, sr, s, count, xMin, xMax, yMin, yMax, left, top, right, bottom);
            } else {
                drawLine(canvas, series, sr, xMin, xMax, yMin, yMax, left, top, right, bottom);
            }
        }
        canvas.restore();

        // Legend: a color square and the title of each series.
        paint.setTextSize(legendSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        float x = left;
        float y = height - margins[2] - 4;
        for (int s = 0; s < count; s++) {
            paint.setColor(seriesRenderer(s).getColor());
            canvas.drawRect(x, y - legendSize * 0.8f, x + legendSize * 0.8f, y, paint);
            x += legendSize;
            paint.setColor(renderer.getLabelsColor());
            String title = dataset.getSeriesAt(s).getTitle();
            canvas.drawText(title == null ? "" : title, x, y, paint);
            x += paint.measureText(title == null ? "" : title) + legendSize;
        }
    }

    private void drawXLabel(Canvas canvas, float x, float top, float bottom, String text) {
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(text, x, bottom + renderer.getLabelsTextSize() + 2, paint);
        if (renderer.isShowGrid()) {
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    private void drawBars(Canvas canvas, XYSeries series, SimpleSeriesRenderer sr, int index,
            int count, double xMin, double xMax, double yMin, double yMax, float left, float top,
            float right, float bottom) {
        float unit = (right - left) / (float) (xMax - xMin);
        float barWidth = unit / (float) (1 + renderer.getBarSpacing()) / count;
        double base = Math.max(yMin, Math.min(0, yMax));
        float baseY = toY(base, yMin, yMax, top, bottom);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < series.getItemCount(); i++) {
            float center = toX(series.getX(i), xMin, xMax, left, right);
            float barLeft = center - barWidth * count / 2 + barWidth * index;
            float y = toY(series.getY(i), yMin, yMax, top, bottom);
            paint.setColor(sr.getColor());
            canvas.drawRect(barLeft, Math.min(y, baseY), barLeft + barWidth, Math.max(y, baseY), paint);
            drawValue(canvas, sr, series.getY(i), barLeft + barWidth / 2, Math.min(y, baseY));
        }
    }

    private void drawLine(Canvas canvas, XYSeries series, SimpleSeriesRenderer sr, double xMin,
            double xMax, double yMin, double yMax, float left, float top, float right, float bottom) {
        paint.setColor(sr.getColor());
        paint.setStrokeWidth(2);
        float lastX = 0, lastY = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = toX(series.getX(i), xMin, xMax, left, right);
            float y = toY(series.getY(i), yMin, yMax, top, bottom);
            if (i > 0) {
                paint.setColor(sr.getColor());
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            drawPoint(canvas, sr, x, y);
            drawValue(canvas, sr, series.getY(i), x, y - POINT_SIZE);
            lastX = x;
            lastY = y;
        }
        paint.setStrokeWidth(0);
    }

    private void drawPoint(Canvas canvas, SimpleSeriesRenderer sr, float x, float y) {
        if (!(sr instanceof XYSeriesRenderer) || ((XYSeriesRenderer) sr).getPointStyle() == null) {
            return;
        }
        XYSeriesRenderer xr = (XYSeriesRenderer) sr;
        paint.setColor(sr.getColor());
        paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        PointStyle style = xr.getPointStyle();
        if (style == PointStyle.CIRCLE) {
            canvas.drawCircle(x, y, POINT_SIZE, paint);
        } else if (style == PointStyle.SQUARE) {
            canvas.drawRect(x - POINT_SIZE, y - POINT_SIZE, x + POINT_SIZE, y + POINT_SIZE, paint);
        } else {
            Path diamond = new Path();
            diamond.moveTo(x, y - POINT_SIZE);
            diamond.lineTo(x + POINT_SIZE, y);
            diamond.lineTo(x, y + POINT_SIZE);
            diamond.lineTo(x - POINT_SIZE, y);
            diamond.close();
            canvas.drawPath(diamond, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawValue(Canvas canvas, SimpleSeriesRenderer sr, double value, float x, float y) {
        if (!sr.isDisplayChartValues()) {
            return;
        }
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(renderer.getLabelsTextSize());
        canvas.drawText(format(value), x, y - 2, paint);
    }

    private SimpleSeriesRenderer seriesRenderer(int index) {
        int count = renderer.getSeriesRendererCount();
        return count == 0 ? new SimpleSeriesRenderer() : renderer.getSeriesRendererAt(index % count);
    }

    /** xMin, xMax, yMin, yMax: the renderer's values, or the data's extent where a value is not set. */
    private double[] range() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        double[] r = {
                pick(renderer.getXAxisMin(), minX), pick(renderer.getXAxisMax(), maxX),
                pick(renderer.getYAxisMin(), minY), pick(renderer.getYAxisMax(), maxY) };
        if (r[1] <= r[0]) {
            r[1] = r[0] + 1;
        }
        if (r[3] <= r[2]) {
            r[3] = r[2] + 1;
        }
        return r;
    }

    private static double pick(double set, double data) {
        return Double.isNaN(set) ? data : set;
    }

    private static float toX(double x, double min, double max, float left, float right) {
        return left + (float) ((x - min) / (max - min)) * (right - left);
    }

    private static float toY(double y, double min, double max, float top, float bottom) {
        return bottom - (float) ((y - min) / (max - min)) * (bottom - top);
    }

    private String xLabel(double x) {
        return dateFormat != null ? dateFormat.format(new Date((long) x)) : format(x);
    }

    private static String format(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 100) / 100.0);
    }
}
