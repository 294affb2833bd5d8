/*
 * Holds the child views of one grid cell, so PhotoGridAdapter rebinds recycled cells without
 * repeated lookups.
 */
package com.qihoo.srouter.activity.myfile;

import android.widget.ImageView;

public class PhotoViewHolder {
    final PhotoGridAdapter adapter;
	public ImageView photoView;
	public ImageView selectFlag;
	public ImageView videoFlag;
	
    public PhotoViewHolder(PhotoGridAdapter photoGridAdapter) {
        this.adapter = photoGridAdapter;
    }
}
