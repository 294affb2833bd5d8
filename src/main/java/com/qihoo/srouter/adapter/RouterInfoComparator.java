/*
 * Orders RouterInfo objects by getState() descending, so higher states sort first; equal states
 * compare as 0.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.model.RouterInfo;

import java.util.Comparator;

class RouterInfoComparator implements Comparator {
    final BindRouterAdapter owner;

    RouterInfoComparator(BindRouterAdapter owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        return compareRouterInfo((RouterInfo) o1, (RouterInfo) o2);
    }

    public int compareRouterInfo(RouterInfo info, RouterInfo info2) {
        int state1 = info.getState();
        int state2 = info2.getState();
        // E.g. states 2 and 1 give -1, putting the state-2 router ahead.
        return state1 > state2 ? -1 : (state1 < state2 ? 1 : 0);
    }
}
