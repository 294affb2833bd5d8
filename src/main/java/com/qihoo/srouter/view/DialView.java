/*
 * ImageView that draws a pointer bitmap over its image, rotated by a stored angle. init loads the
 * bitmap and precomputes a dp-based top offset and a pivot near the pointer's lower end. onDraw
 * applies a translate and a rotation and then draws the pointer. setAngel shifts the value by -120
 * degrees before storing it and requests a redraw with postInvalidate, so it may be called off the
 * UI thread.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.AppUtils;

public class DialView extends ImageView {

    private Matrix matrix;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;

    private Bitmap pointerBitmap;

    /**
     * Stored with the -120 shift already applied, so the getter reports 0 until setAngel is
     * called.
     */
    private float angle = -120; // Negative values rotate counterclockwise; -120 is the default

    private float topOffset;
    private float pivotY;

    public DialView(Context context) {
        super(context);
        init();
    }

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true); // 去掉图像边沿锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 图像过滤

        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.speed_test_pointer);

        // The pointer is drawn 16 dp below the view's top.
        topOffset = AppUtils.dpToPx(mContext, 16);

        // The rotation pivot sits 10.5 dp above the bitmap's bottom edge.
        pivotY = pointerBitmap.getHeight() - AppUtils.dpToPx(mContext, 10.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An identity matrix means the bitmap is placed only by the canvas translate and rotate
        // below.
        matrix.reset();

        // 抗锯齿处理
        canvas.setDrawFilter(drawFilter);
        // Centers the bitmap horizontally. With a view width of 300 and a bitmap width of 40, the
        // bitmap's left edge is at 130.
        canvas.translate(getWidth() / 2 - pointerBitmap.getWidth() / 2, topOffset);
        // Pivots on the bitmap's horizontal middle at pivotY, measured in the translated
        // coordinates.
        canvas.rotate(angle, pointerBitmap.getWidth() / 2, pivotY);
        canvas.drawBitmap(pointerBitmap, matrix, paint);
    }

    /**
     * 设置刻度
     *
     * @param angle dial angle; stored offset by -120 degrees
     */
    public void setAngel(float angle) {
        // For example, setAngel(60) stores -60, and getAngel then returns 60.
        this.angle = angle - 120;
        postInvalidate();
    }

    public float getAngel() {
        return angle + 120;
    }
}
