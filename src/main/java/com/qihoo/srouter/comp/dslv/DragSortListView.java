package com.qihoo.srouter.comp.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows can be lifted and carried to another place: startDrag takes a picture of a
 * row and leaves its slot empty, moveFloatView moves the picture, and stopDrag drops it on the
 * row under its centre and tells the DropListener, which reorders the data.
 */
public class DragSortListView extends ListView {

    /**
     * Told where a carried row was dropped.
     */
    public interface DropListener {
        /**
         * @param from position the row was lifted from
         * @param to position of the row it was dropped on
         */
        void drop(int from, int to);
    }

    private DropListener dropListener;

    private Bitmap floatBitmap;
    private View draggedView;
    private int dragPosition = INVALID_POSITION;
    private int floatX;
    private int floatY;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    /**
     * Measures a row view as the list will, so its measured size can be read before layout.
     */
    public void measureItem(View item) {
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, heightSpec);
    }

    /**
     * Lifts the visible row at position, showing it floating at (x, y) in list coordinates.
     *
     * @return false when the row is not on screen or a drag is already running
     */
    public boolean startDrag(int position, int x, int y) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || floatBitmap != null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        row.setVisibility(INVISIBLE);
        draggedView = row;
        dragPosition = position;
        floatX = x;
        floatY = y;
        invalidate();
        return true;
    }

    /**
     * Moves the lifted row to (x, y) in list coordinates.
     */
    public void moveFloatView(int x, int y) {
        floatX = x;
        floatY = y;
        invalidate();
    }

    /**
     * Drops the lifted row on the row under the centre of its picture (the nearest end when it
     * lies beyond the rows) and tells the DropListener.
     */
    public void stopDrag() {
        if (floatBitmap == null) {
            return;
        }
        // The row is shown again first, since hit testing skips invisible rows and a drop on its
        // own slot would find none.
        draggedView.setVisibility(VISIBLE);
        int centerY = floatY + floatBitmap.getHeight() / 2;
        int to = pointToPosition(getWidth() / 2, centerY);
        if (to == INVALID_POSITION) {
            to = getChildCount() > 0 && centerY < getChildAt(0).getTop()
                    ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        int from = dragPosition;
        floatBitmap.recycle();
        floatBitmap = null;
        draggedView = null;
        dragPosition = INVALID_POSITION;
        invalidate();
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, floatX, floatY, null);
        }
    }
}
