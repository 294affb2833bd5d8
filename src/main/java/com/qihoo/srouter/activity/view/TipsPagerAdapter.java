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
    public Object instantiateItem(ViewGroup container, int position) {
        View tipsView = LayoutInflater.from(owner.activity).inflate(R.layout.wifi_power_tips_item, null);
        TextView tipsText = (TextView) tipsView.findViewById(R.id.tips);
        tipsText.setText(owner.tips[position]);
        // -1 and -1 are MATCH_PARENT for width and height.
        container.addView(tipsView, -1, -1);
        owner.pager.setObjectForPosition(tipsView, position);
        return tipsView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view to remove is looked up on the pager by position, not taken from object.
        container.removeView(owner.pager.findViewFromObject(position));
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
    public boolean isViewFromObject(View view, Object object) {
        boolean b;
        if ((view instanceof OutlineContainer)) {
            b = ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            b = view == object;
        }
        return b;
    }
}
