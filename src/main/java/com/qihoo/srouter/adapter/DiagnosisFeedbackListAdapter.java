/*
 * Adapts diagnosis results for a WheelView. genData keeps only the items that need optimizing and
 * turns each one into a Tips entry holding three text resources, one per state. getItem inflates
 * or reuses a WheelItemView, records its position and shows the text for the tip's current state.
 * setCurrentItemState changes the state of the wheel's current item and redraws the visible child
 * whose position matches. genData or setData must supply data before getItem runs, because getItem
 * indexes mData directly.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.wheelView.AbstractWheelAdapter;
import com.qihoo.srouter.comp.wheelView.WheelView;
import com.qihoo.srouter.manager.DiagnoseControler;
import com.qihoo.srouter.view.IWheelViewAdapterHolder;
import com.qihoo.srouter.view.WheelItemView;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisFeedbackListAdapter extends AbstractWheelAdapter {
    private Context mContext;
    /**
     * A null list counts as zero items in getItemsCount.
     */
    private List<Tips> mData;
    private WheelView mWheelView;

    public DiagnosisFeedbackListAdapter(Context context, WheelView wheelView) {
        mContext = context;
        mWheelView = wheelView;
    }

    /**
     * A null argument resets the data to null; otherwise the existing list is cleared and reused.
     * For example, five items of which two need optimizing produce two tips, each starting in
     * STATE_NEED_OPTIMIZE.
     */
    public void genData(List<DiagnoseControler.DiagnosisItem> diagnosisItem) {
        if (diagnosisItem == null) {
            mData = null;
        } else {
            if (mData == null) {
                mData = new ArrayList<Tips>();
            } else {
                mData.clear();
            }

            int Size = diagnosisItem.size();
            for (int i = 0; i < Size; ++i) {
                DiagnoseControler.DiagnosisItem item = diagnosisItem.get(i);
                if (!item.needOptimize()) {
                    continue;
                }
                Tips tips = new Tips();
                tips.state = Tips.STATE_NEED_OPTIMIZE;
                tips.needOptimizeTextResid = item.diagnosisResultHasProblemResid;
                tips.optimizingTextResid = item.optimizingResid;
                tips.optimizeResultTextResid = item.optimizeResultResid;

                mData.add(tips);
            }
        }
    }

    /**
     * Stores the caller's list itself, so a later genData clears and refills that same list.
     */
    public void setData(final List<Tips> tips) {
        mData = tips;
    }

    public int getItemsCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * The state changes only if a visible child has the wheel's current position. If none matches,
     * mData is left as it was; otherwise the matching view is redrawn at once through its holder.
     */
    public void setCurrentItemState(int state) {
        int currnetItemIndex = mWheelView.getCurrentItem();
        ViewGroup layout = mWheelView.getItemslayout();
        int count = layout.getChildCount();
        for (int i = 0; i < count; ++i) {
            WheelItemView itemView = (WheelItemView) layout.getChildAt(i);
            if (itemView.getPosition() == currnetItemIndex) {
                // The current item must be a valid index into mData.
                Tips tips = mData.get(currnetItemIndex);
                tips.state = state;
                ViewHolder holder = (ViewHolder) itemView.getTag();
                holder.showItem(tips);
                break;
            }
        }
    }

    /**
     * Reused views keep their holder in the tag, and setPosition below records which tip the view
     * shows so setCurrentItemState can find it.
     */
    public View getItem(int position, View view, ViewGroup group) {
        WheelItemView itemView = (WheelItemView) view;
        ViewHolder holder;
        if (itemView == null) {
            itemView = (WheelItemView) LayoutInflater.from(mContext).inflate(R.layout.diagnosis_feedback_list_item, null);
            itemView.setWheelView(mWheelView);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        itemView.setPosition(position);

        Tips tips = mData.get(position);
        holder.showItem(tips);

        return itemView;
    }

    /**
     * A tip moves through three states (need optimize, optimizing, finished), each with its own
     * text resource.
     */
    public static class Tips {
        public static final int STATE_NEED_OPTIMIZE = 0;
        public static final int STATE_OPTIMZING = 1;
        public static final int STATE_OPTIMIZE_FINISH = 2;

        public int state;
        public int needOptimizeTextResid;
        public int optimizingTextResid;
        public int optimizeResultTextResid;

        public Tips() {
            state = STATE_NEED_OPTIMIZE;
        }
    }

    /**
     * reset clears only the text. showItem sets the text and icon for the tip's state and then
     * refreshes the container.
     */
    public class ViewHolder implements IWheelViewAdapterHolder {
        public TextView mTextView;
        public ImageView mIcon;
        public WheelItemView mContainer;

        public ViewHolder(WheelItemView container) {
            mContainer = container;
            mTextView = (TextView) container.findViewById(R.id.text);
            mIcon = (ImageView) container.findViewById(R.id.icon);
        }

        @Override
        public void reset() {
            mTextView.setText("");
        }

        public void showItem(Tips tips) {
            switch (tips.state) {
                case Tips.STATE_NEED_OPTIMIZE:
                    mTextView.setText(tips.needOptimizeTextResid);
                    mIcon.setImageResource(R.drawable.icon_warning);
                    mIcon.setVisibility(View.VISIBLE);
                    break;

                case Tips.STATE_OPTIMZING:
                    mTextView.setText(tips.optimizingTextResid);
                    // INVISIBLE keeps the icon's space, so the text does not shift while
                    // optimizing.
                    mIcon.setVisibility(View.INVISIBLE);
                    break;

                case Tips.STATE_OPTIMIZE_FINISH:
                    mTextView.setText(tips.optimizeResultTextResid);
                    mIcon.setImageResource(R.drawable.diagnosis_state_icon_optimization);
                    mIcon.setVisibility(View.VISIBLE);
                    break;
            }

            // Refreshes the container after every call, including states that match no case.
            mContainer.refresh();
        }
    }
}
