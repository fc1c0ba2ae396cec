// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): charts.PieChart. A plain
// replacement: draws the data set's slices (as a ring when the hole is on) clockwise from the
// rotation angle, each slice's x-label and value, the centre text and the description. A tap on a
// slice selects it (drawn pushed out) and calls onValueSelected with its Entry; a tap on the
// selected slice or beside the slices clears the selection and calls onNothingSelected. With
// rotation enabled a drag turns the chart. The Legend is kept but not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Extends View directly, while the library's PieChart is built on its ViewGroup-based Chart
 * classes, so animation and the library's other chart methods do not exist here.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();
    private final float density;
    private final int touchSlop;

    private PieData data;
    private String description = "Description";
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private CharSequence centerText;
    private int centerTextColor = Color.BLACK;
    private float centerTextSizePx;
    private OnChartValueSelectedListener listener;
    private int selected = -1;

    private float downX;
    private float downY;
    private float lastTouchAngle;
    private boolean dragging;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        centerTextSizePx = 12f * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setCenterTextSizePixels(float sizePixels) {
        centerTextSizePx = sizePixels;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(PieData data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    private float shift() {
        return 12f * density;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(w, h) / 2f - shift());
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float total() {
        float total = 0f;
        if (data != null && data.getDataSet() != null) {
            for (Entry e : data.getDataSet().getYVals()) {
                total += Math.abs(e.getVal());
            }
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        float inner = drawHole ? r * holeRadiusPercent / 100f : 0f;
        float total = total();

        // With no data this draws no slices but still draws the centre text and the description;
        // in the same case the library draws only its no-data message.
        if (total > 0f && r > 0f) {
            PieDataSet set = data.getDataSet();
            List<Entry> entries = set.getYVals();
            List<Integer> colors = set.getColors();
            List<String> labels = data.getXVals();
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextSize(set.getValueTextSize() * density);
            float angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float sweep = Math.abs(e.getVal()) / total * 360f;
                if (sweep <= 0f) {
                    continue;
                }
                double mid = Math.toRadians(angle + sweep / 2f);
                float ox = 0f;
                float oy = 0f;
                if (i == selected) {
                    ox = (float) Math.cos(mid) * shift();
                    oy = (float) Math.sin(mid) * shift();
                }
                slicePaint.setColor(colors == null || colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
                path.reset();
                oval.set(cx + ox - r, cy + oy - r, cx + ox + r, cy + oy + r);
                if (sweep >= 360f) {
                    path.addOval(oval, Path.Direction.CW);
                } else {
                    path.arcTo(oval, angle, sweep);
                }
                if (inner > 0f) {
                    oval.set(cx + ox - inner, cy + oy - inner, cx + ox + inner, cy + oy + inner);
                    if (sweep >= 360f) {
                        path.addOval(oval, Path.Direction.CCW);
                    } else {
                        path.arcTo(oval, angle + sweep, -sweep);
                    }
                } else if (sweep < 360f) {
                    path.lineTo(cx + ox, cy + oy);
                }
                path.close();
                canvas.drawPath(path, slicePaint);

                // x-label and value in the middle of the slice
                float tr = (r + inner) / 2f;
                float tx = cx + ox + (float) Math.cos(mid) * tr;
                float ty = cy + oy + (float) Math.sin(mid) * tr;
                float lh = textPaint.getTextSize();
                String label = e.getXIndex() >= 0 && e.getXIndex() < labels.size() ? labels.get(e.getXIndex())
                        : (i < labels.size() ? labels.get(i) : null);
                String value = e.getVal() == (long) e.getVal() ? String.valueOf((long) e.getVal()) : String.format("%.1f", e.getVal());
                if (label != null) {
                    canvas.drawText(label, tx, ty - lh * 0.1f, textPaint);
                    canvas.drawText(value, tx, ty + lh, textPaint);
                } else {
                    canvas.drawText(value, tx, ty + lh / 3f, textPaint);
                }
                angle += sweep;
            }
        }

        if (drawHole && inner > 0f && Color.alpha(holeColor) > 0) {
            holePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, holePaint);
        }

        if (centerText != null && centerText.length() > 0) {
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(centerTextSizePx);
            String[] lines = centerText.toString().split("\n");
            float lh = textPaint.getFontSpacing();
            float y = cy - lh * (lines.length - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, textPaint);
                y += lh;
            }
        }

        if (description != null && description.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(8f * density);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 4f * density,
                    getHeight() - getPaddingBottom() - 4f * density, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private float touchAngle(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
        return (float) ((a + 360d) % 360d);
    }

    /** Index of the slice under the point, or -1. */
    private int sliceAt(float x, float y) {
        float total = total();
        if (total <= 0f) {
            return -1;
        }
        float r = radius();
        float dist = (float) Math.hypot(x - centerX(), y - centerY());
        float inner = drawHole ? r * holeRadiusPercent / 100f : 0f;
        if (dist > r + shift() || dist < inner) {
            return -1;
        }
        float a = ((touchAngle(x, y) - rotationAngle) % 360f + 360f) % 360f;
        List<Entry> entries = data.getDataSet().getYVals();
        float start = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
            if (sweep > 0f && a >= start && a < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                lastTouchAngle = touchAngle(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(rotationEnabled);
                }
                if (dragging && rotationEnabled) {
                    float a = touchAngle(x, y);
                    rotationAngle = ((rotationAngle + a - lastTouchAngle) % 360f + 360f) % 360f;
                    lastTouchAngle = a;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    onTap(sliceAt(x, y));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(int index) {
        if (index < 0 || index == selected) {
            boolean had = selected >= 0;
            selected = -1;
            invalidate();
            if (had && listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        selected = index;
        invalidate();
        if (listener != null) {
            Entry e = data.getDataSet().getYVals().get(index);
            listener.onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
        }
    }
}
