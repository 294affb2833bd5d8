/*
 * Forwards a tap on a device view of AnnularDeviceMapView to that view's listener, passing the
 * tapped view and the DeviceInfo stored as its tag.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;

class FileItemClickListener implements  View.OnClickListener
{
    final AnnularDeviceMapView fileList;

    FileItemClickListener( AnnularDeviceMapView deviceListView )
    {
        this.fileList = deviceListView;
    }

    @Override
    public void onClick( View v )
    {
        // With no listener set, taps are ignored.
        if ( fileList.listener != null )
            fileList.listener.onDeviceAction( v , (DeviceInfo) v.getTag() );
    }
}
