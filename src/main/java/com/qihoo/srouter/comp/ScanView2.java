/*
 * Draws a static banner. A background bitmap is drawn at the top-left, scaled to the view's width.
 * A centre bitmap, scaled by the same factor, is centred horizontally and raised 15 dp above the
 * vertical middle. Both bitmaps are decoded once in the constructor. Each onMeasure records the
 * size and replaces them with scaled copies.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.BitmapUtils;

public class ScanView2 extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap backgroundBitmap;
    private Bitmap centerBitmap;

    private float scale = 1.0f;

    private int viewWidth;
    private int viewHeight;



    public ScanView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);


        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_safe_guard_banner_anim_bg);
        centerBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_safe_guard_banner_final_center);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears to transparent before the bitmaps are painted.
        canvas.drawColor(Color.TRANSPARENT);

        drawScene(canvas);

    }

    private void drawScene(Canvas canvas) {


        // draw background
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

        // draw center icon
        int x = (viewWidth - centerBitmap.getWidth()) / 2;
        // For example, a 1080x600 view with a 200x200 icon gives x = 440 and y = 200 minus 15 dp
        // in pixels.
        int y = (viewHeight - centerBitmap.getHeight()) / 2 - AppUtils.dpToPx(mContext, 15.0F);
        canvas.drawBitmap(centerBitmap, x, y, paint);

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Ratio of view width to bitmap width: a 1080 px view over a 540 px bitmap gives 2.0.
        scale = (float) (getMeasuredWidth() * 1.0 / backgroundBitmap.getWidth());
        // The fields now hold the scaled copies, so a later measure computes its scale from these
        // replaced bitmaps, not the decoded originals.
        backgroundBitmap = BitmapUtils.scaleBitmap(backgroundBitmap, scale);

        centerBitmap = BitmapUtils.scaleBitmap(centerBitmap, scale);
    }

}
