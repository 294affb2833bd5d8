package com.qihoo.srouter.activity.view;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.JazzyViewPager.OutlineContainer;

class TipsPagerAdapter extends PagerAdapter {
    final WifiPowerTipsView owner;

    TipsPagerAdapter(WifiPowerTipsView owner) {
        this.owner = owner;
    }

    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
        View tipsView = LayoutInflater.from(owner.activity).inflate(R.layout.wifi_power_tips_item, null);
        TextView tipsText = (TextView) tipsView.findViewById(R.id.tips);
        tipsText.setText(owner.tips[paramInt]);
        // -1 and -1 are MATCH_PARENT for width and height.
        paramViewGroup.addView(tipsView, -1, -1);
        owner.pager.setObjectForPosition(tipsView, paramInt);
        return tipsView;
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        // The view to remove is looked up on the pager by position, not taken from paramObject.
        paramViewGroup.removeView(owner.pager.findViewFromObject(paramInt));
    }

    @Override
    public int getCount() {
        return owner.tips.length;
    }

    /**
     * The pager may wrap pages in an OutlineContainer, so the key object is compared with the
     * wrapper's first child.
     */
    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        boolean b;
        if ((paramView instanceof OutlineContainer)) {
            b = ((OutlineContainer) paramView).getChildAt(0) == paramObject;
        } else {
            b = paramView == paramObject;
        }
        return b;
    }
}
