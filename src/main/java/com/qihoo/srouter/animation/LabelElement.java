/*
 * Draws one label from a LabelInfo: a stroked line from the scene centre to the label's end point,
 * then its text at the text position, rotated by the text angle around that point. Both paints
 * share one grey. The text uses a condensed asset font centred horizontally on its x position, and
 * the stroke width and text size come from dimension resources. The paint passed to onDraw is not
 * used, and onDraw never calls tickFrame.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.qihoo.srouter.R;

public class LabelElement extends SceneElement {
    private LabelInfo info;
    private Paint strokePaint;
    private Paint textPaint;

    public LabelElement(Context context, LabelInfo info, int frameInterval) {
        super(frameInterval);
        this.info = info;
        initPaints(context);
    }
    
    private void initPaints(Context context) {
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#626871"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.halo_stroke_width));
        strokePaint.setAntiAlias(true);
        textPaint = new Paint();
        // The typeface is loaded from assets once for each element, when the element is
        // constructed.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AkzidenzGrotesk-LightCond.ttf");
        textPaint.setColor(Color.parseColor("#626871"));
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.distance_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        canvas.drawLine(info.centerX, info.centerY, info.endX, info.endY, strokePaint);
        drawRotatedText(canvas, info.text, info.textX, info.textY, textPaint, info.textAngle);
    }
    
    private void drawRotatedText(Canvas canvas, String text, float x, float y, Paint paint, float angleInDegrees) {
        if (angleInDegrees != 0.0f) {
            // The rotation pivots on the text anchor, so the text turns in place rather than
            // around the canvas origin.
            canvas.rotate(angleInDegrees, x, y);
        }
        canvas.drawText(text, x, y, paint);
        // Rotating back restores the canvas for the elements drawn after this one; a zero angle
        // skips both rotations.
        if (angleInDegrees != 0.0f) {
            canvas.rotate(-angleInDegrees, x, y);
        }
    }
}
