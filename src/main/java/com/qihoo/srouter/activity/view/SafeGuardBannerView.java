/*
 * Fills a security summary banner in the activity's layout from the current router's statistics:
 * an intercept total, a running time in days and the last update time of a cached record.
 * notifyDataChanged must be called to refresh the banner. It leaves the views untouched when there
 * is no current router.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.prefs.CachePrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SafeGuardBannerView {
    protected Activity mActivity;
    protected TextView mSosUpdateTime;
    protected TextView mInterceptCount;
    protected TextView mRunningTime;

    public SafeGuardBannerView(Activity activity){
        mActivity = activity;
        buidViews();
    }

    public void buidViews(){
        mSosUpdateTime = (TextView) findViewById(R.id.id_safe_guard_banner_sos_update_time);
        mInterceptCount = (TextView) findViewById(R.id.ic_safe_guard_banner_intercept_tv);
        mRunningTime = (TextView) findViewById(R.id.ic_safe_guard_banner_time_tv);
    }

    protected View findViewById(int id){
        return mActivity.findViewById(id);
    }
    public void notifyDataChanged(){
	    RouterInfo info= OnlineManager.getCurrentRouterInfo(mActivity);
        if(info!=null) {
            // The shown total is the sum of four counters: suspicious devices, anti-DNS-hack,
            // anti-hack and intercepts.
            int count = info.getSuspiciousDeviceCount() + info.getStatAntiDnsHackCount() + info.getStatAntiHackCount() + info.getIntercepts();

	        mInterceptCount.setText(String.valueOf(count));
            // The value is treated as seconds and floored to whole days, with a minimum of 1: 3600
            // gives 0 and is shown as 1, while 200000 gives 2.
            int days = (int) (info.getStatSafeTime() / 60 / 60 / 24);
            if(days<1){
                days = 1;
            }
            mRunningTime.setText(String.valueOf(days));
            // The time is stored per router MAC. A value of 0 means nothing is cached, and
            // INVISIBLE then keeps the line's space in the layout.
            long updateTime= CachePrefs.optLong(mActivity, info.getMac() + "_safe_update_time");
            if(updateTime!=0){
                mSosUpdateTime.setVisibility(View.VISIBLE);
                mSosUpdateTime.setText(mActivity.getString(R.string.safe_guard_sos_update_time,getFormatTime(updateTime)));
            }else{
                mSosUpdateTime.setVisibility(View.INVISIBLE);
            }
        }
	}

    private String getFormatTime(long timeMills){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(new Date(timeMills));
    }
}
