/*
 * Custom view for USB loading progress with three looks chosen by state: a waiting image, a
 * finished image, or a looping fill animation. The animation draws the waiting image, then a green
 * rectangle rising from its bottom edge, then a mask image on top, and keeps redrawing itself.
 * setState switches the look and triggers a redraw.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.srouter.R;

public class UsbLoadingView extends View {

    // 0: waiting, 2: finished, any other value: loading animation
    public int state;

    private Bitmap waitingBitmap;
    private Bitmap finishedBitmap;
    private Bitmap maskBitmap;
    private Rect rect;
    private com.qihoo.srouter.listener.OnCustomProgressListener progressListener;
    /**
     * Height in pixels of the green fill, grown by 2 on each animation frame.
     */
    int frameOffset;
    private Paint paint;

    public UsbLoadingView(Context context) {
        super(context);
    }

    public UsbLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //init data
        waitingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.usb_loading_waiting);
        finishedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.usb_loading_finished);
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.usb_loading_mask);
        state = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mContext.getResources().getColor(R.color.common_green));
        rect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT);
        if (state == 0) {
            //bg
            canvas.drawBitmap(waitingBitmap, 0, 0, paint);
        } else if (state == 2) {
            //bg
            canvas.drawBitmap(finishedBitmap, 0, 0, paint);
            // Called from onDraw, so onFinished fires on every redraw while state is 2, not only
            // once.
            if (progressListener != null) {
                progressListener.onFinished();
            }

        } else {
            int leftX = 0;
            int topY = 0;
            // The waiting image's size sets the animation area; the view's own size is not used.
            int width = waitingBitmap.getWidth();
            int height = waitingBitmap.getHeight();

            frameOffset += 2;
            // Example: with height 100 the offsets run 2, 4, up to 98, then 100 wraps to 0, so the
            // fill climbs and restarts.
            if (frameOffset >= height) {
                frameOffset = 0;
            }

            // Covers the bottom frameOffset pixels; an offset of 10 with height 100 fills rows 90
            // to 100.
            rect.set(leftX, height - frameOffset, width, height);
            //bg
            canvas.drawBitmap(waitingBitmap, leftX, topY, paint);

            canvas.drawRect(rect, paint);

            //mask
            canvas.drawBitmap(maskBitmap, leftX, topY, paint);

            // Requests the next frame at once, so the animation runs until state becomes 0 or 2.
            invalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setState(int state) {
        // No range check is made: any value other than 0 and 2 starts the animation.
        this.state = state;

        invalidate();
    }

    public void setCustomProgressListener(com.qihoo.srouter.listener.OnCustomProgressListener listener) {
        progressListener = listener;
    }
}
