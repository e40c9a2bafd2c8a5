// Stand-in for MPAndroidChart's PieChart (library not served): a view that keeps the data it is given and
// draws its slices, value labels, hole, transparent circle and centre text plainly; animateY grows the
// slices from nothing. No touch handling: rotation and tap highlights are not offered.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;
import java.util.Locale;

/**
 * Unlike MPAndroidChart's PieChart, which is a ViewGroup under Chart and PieRadarChartBase, this
 * stub is a plain View, and its description and legend keep no settings and are never drawn.
 */
public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    // Radii in percent of the chart's radius.
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private float phase = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    // Rotating by touch and highlighting tapped slices are not offered, so these settings and
    // highlightValues (which clears highlights) have nothing to change.
    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void highlightValues(Object[] highlights) {
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void animateY(int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        int slices = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
            if (entry.getValue() > 0) {
                slices++;
            }
        }
        if (total <= 0) {
            return;
        }
        // The gap is measured on the outer rim; a lone slice gets none.
        float gap = slices > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0f;
        float innerRadius = drawHole ? radius * holeRadius / 100f : 0f;

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getValue() / total * phase;
            if (sweep > gap) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            float circle = radius * transparentCircleRadius / 100f;
            if (circle > innerRadius) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, circle, paint);
            }
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, innerRadius, paint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        if (data.getValueTextSize() > 0) {
            textPaint.setTypeface(null);
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextSize(data.getValueTextSize() * density);
            ValueFormatter formatter = data.getValueFormatter();
            float labelRadius = (radius + innerRadius) / 2f;
            angle = rotationAngle;
            // Only values are drawn here; MPAndroidChart also draws each entry's label by default,
            // and this stub's entries carry no label.
            for (PieEntry entry : entries) {
                float sweep = 360f * entry.getValue() / total * phase;
                float value = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
                String label = formatter != null ? formatter.getFormattedValue(value)
                        : String.format(Locale.US, "%.1f", value);
                double middle = Math.toRadians(angle + sweep / 2);
                canvas.drawText(label, cx + labelRadius * (float) Math.cos(middle),
                        cy + labelRadius * (float) Math.sin(middle) - (textPaint.ascent() + textPaint.descent()) / 2,
                        textPaint);
                angle += sweep;
            }
        }

        // The centre text is drawn as one line with drawText, so line breaks are not honoured,
        // whereas MPAndroidChart lays it out over several lines.
        if (drawHole && centerText.length() > 0) {
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(centerTextSize * density);
            canvas.drawText(centerText.toString(), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
