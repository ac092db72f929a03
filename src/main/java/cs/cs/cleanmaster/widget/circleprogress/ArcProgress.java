/*
 * Draws a 270-degree ring gauge: a grey track, a blue sweep for progress, the percentage in the
 * middle and optional grey text in the bottom gap. The setters store a value and invalidate, and
 * onDraw recomputes the geometry from size and padding on each pass.
 */
package cs.cs.cleanmaster.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 弧形百分比进度：270 度的圆弧，中间是百分数，弧的缺口处是底部文字。
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private String bottomText;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws as 100% and -5 as 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = arcPaint.getStrokeWidth();
        // The ring sits in a square of the smaller padded side, centered horizontally. It is inset
        // by half the stroke so the thick line stays inside.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        // Canvas angles run clockwise from three o'clock. The start is 270 - 135 = 135° (lower
        // left), and a full sweep ends at 405° = 45° (lower right), leaving the gap at the bottom.
        float startAngle = 270 - ARC_ANGLE / 2;
        arcPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(rect, startAngle, ARC_ANGLE, false, arcPaint);
        if (progress > 0) {
            arcPaint.setColor(Color.parseColor("#3FA9F5"));
            // For example, 40 gives 270 * 40 / 100 = 108 degrees.
            canvas.drawArc(rect, startAngle, ARC_ANGLE * progress / 100f, false, arcPaint);
        }

        textPaint.setColor(Color.parseColor("#3FA9F5"));
        textPaint.setTextSize(size / 4);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline until
        // the glyphs are centered on the ring's middle.
        float centerY = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", rect.centerX(), centerY, textPaint);
        if (bottomText != null) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(size / 10);
            // The baseline is raised by the descent so descenders end at the ring's bottom edge.
            canvas.drawText(bottomText, rect.centerX(), rect.bottom - textPaint.descent(), textPaint);
        }
    }
}
