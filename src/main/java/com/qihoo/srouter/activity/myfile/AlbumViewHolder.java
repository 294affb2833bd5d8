/*
 * Holds the child views of one album row, so AlbumListAdapter binds recycled rows without repeated
 * lookups.
 */
package com.qihoo.srouter.activity.myfile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AlbumViewHolder {
    /**
     * Set once at construction; getView in AlbumListAdapter fills the view fields.
     */
    final AlbumListAdapter adapter;
	public View mainLayout;
	public ImageView cover;
	public TextView nameView;
	public TextView fileCountView;
	public ImageView selectFlag;
	public View divider;
	public ImageView videoFlag;
    
    public AlbumViewHolder(AlbumListAdapter albumListAdapter) {
        this.adapter = albumListAdapter;
    }
}
