/*
 * Fills a title and a speed readout, split into number and unit, inside a given content view.
 * contentView must not be null, since every lookup goes through it.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.FileSizeValue;

public class RouterViewNetSpeedView {
    private TextView mTitle, mSpeed, mSpeedUnit;

    private View mRootView;
    private Activity mActivity;

    public RouterViewNetSpeedView(Activity activity,View contentView){
        mActivity = activity;
        mRootView = contentView;

        buidView();
    }

    public View findViewById(int id){
        return mRootView.findViewById(id);
    }

    public void buidView(){
        mSpeed = (TextView)findViewById(R.id.speed);
        mSpeedUnit = (TextView)findViewById(R.id.speed_unit);
        mTitle = (TextView)findViewById(R.id.title);
    }

    public void setTitle(int resId){
        mTitle.setText(resId);
    }

    /**
     * FileSizeValue turns the raw count into a number and a unit text; the unit gets "/s" appended
     * so it reads as a rate.
     */
    public void setSpeed(long speed){
        FileSizeValue speedValue = new FileSizeValue(speed);
        mSpeed.setText(speedValue.getValue());
        mSpeedUnit.setText(speedValue.getUnit()+"/s");
    }
}
