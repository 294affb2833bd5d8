/*
 * Shows diagnosis results as list rows, reusing row views through a tagged ViewHolder. Type 7
 * items show only their text. Other items show a check box or an icon chosen by getIcon, plus a
 * tip line that appears only when the tip is non-empty.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DiagnosisInfo;

import java.util.List;

public class DiagnosisAdapter extends AbsSimpleAdapter<DiagnosisInfo> {
	
	static class ViewHolder {
		public CheckBox itemBox;
		public ImageView itemIcon;
		public TextView itemText;
		public TextView itemTips;
	}

	public DiagnosisAdapter(Context c) {
		this(c, null);
	}
	
	public DiagnosisAdapter(Context c, List<DiagnosisInfo> data) {
		super(c, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Row views are reused: only a null convertView inflates a layout, otherwise the holder
		// comes back from the tag.
		if (null == convertView) {
			mHolder = new ViewHolder();
			// Passing parent with attach false gives the row the parent's layout params without
			// adding it to the parent here.
			convertView = mInflater.inflate(R.layout.view_diagnosis_list_item, parent, false);
			mHolder.itemBox = (CheckBox) convertView.findViewById(R.id.id_item_box);
			mHolder.itemIcon = (ImageView) convertView.findViewById(R.id.id_item_icon);
			mHolder.itemText = (TextView) convertView.findViewById(R.id.id_item_text);
			mHolder.itemTips = (TextView) convertView.findViewById(R.id.id_item_tips);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		DiagnosisInfo data = getItem(position);
		if(null != data){
			// Type 7 rows hide the icon, check box and tips. Because views are recycled, each
			// branch sets visibility explicitly rather than relying on layout defaults.
			if(7 == data.getType()){
				mHolder.itemIcon.setVisibility(View.GONE);
				mHolder.itemBox.setVisibility(View.GONE);
				mHolder.itemTips.setVisibility(View.GONE);
	        }else{
	        	// icon 0 shows the check box, 1 to 3 show the icon
	        	if(0 == data.getIcon()){
					mHolder.itemIcon.setVisibility(View.GONE);
					mHolder.itemBox.setVisibility(View.VISIBLE);
				}else if(2 == data.getIcon()){
					mHolder.itemBox.setVisibility(View.GONE);
					mHolder.itemIcon.setVisibility(View.VISIBLE);
				}else if(1 == data.getIcon()){
					mHolder.itemBox.setVisibility(View.GONE);
					mHolder.itemIcon.setVisibility(View.VISIBLE);
				}else if(3 == data.getIcon()){
					mHolder.itemBox.setVisibility(View.GONE);
					mHolder.itemIcon.setVisibility(View.VISIBLE);
				}
				String tips = data.getTips();
				if(!TextUtils.isEmpty(tips)){
					mHolder.itemTips.setText(data.getTips());
					mHolder.itemTips.setVisibility(View.VISIBLE);
				}else{
					mHolder.itemTips.setVisibility(View.GONE);
				}
		        
	        }
			// The content text is set for every non-null item, type 7 included.
			mHolder.itemText.setText(data.getContent());
		}
	    return convertView;
	}
	
}
