/*
 * Renders one app-center row per PluginInfo, reusing rows through a view holder stored in each
 * row's tag. An installed plugin shows its logo at the level of its switch status in the normal
 * text color, with no button or progress bar. A plugin that is not installed shows a greyed
 * description and, depending on whether its progress is negative, either the install button or a
 * progress bar set to that progress. A null item leaves the recycled row as it was.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.PluginInfo;

import java.util.List;

public class AppCenterAdapter extends AbsSimpleAdapter<PluginInfo> {


    public AppCenterAdapter(Context context) {
        // Passing null makes the base class start with an empty list.
        this(context, null);
    }

    public AppCenterAdapter(Context context, List<PluginInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params and lets the list view attach it.
            convertView = mInflater.inflate(R.layout.view_center_plugin_cell, parent, false);
            viewHolder.pluginLogo = (ImageView) convertView.findViewById(R.id.id_plugin_logo);
            viewHolder.pluginDesc = (TextView) convertView.findViewById(R.id.id_plugin_desc);
            viewHolder.installBtn = (TextView) convertView.findViewById(R.id.id_install_btn);
            viewHolder.installProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.id_install_progress);

            // Storing the holder lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem returns null for an out-of-range position, and then the row keeps the previous
        // item's contents.
        PluginInfo pluginInfo = getItem(position);
        if (pluginInfo != null) {
            // Every branch sets the logo, level, text, color and both visibilities because a
            // recycled row still carries the state of the item it last showed.
            if (pluginInfo.isInstall()) {
                viewHolder.pluginLogo.setImageResource(pluginInfo.getLogoResId());
                // 开关状态
                viewHolder.pluginLogo.setImageLevel(pluginInfo.getSwitchStatus());
                viewHolder.pluginDesc.setText(pluginInfo.getDescResId());
                viewHolder.pluginDesc.setTextColor(mContext.getResources().getColor(
                        R.color.popup_menu_text_color));
                viewHolder.installBtn.setVisibility(View.GONE);
                viewHolder.installProgressBar.setVisibility(View.GONE);
            } else {
                // A negative progress selects the install button, e.g. -1 shows the button, while
                // 0 or more shows the progress bar with that value.
                if (pluginInfo.getProgress() < 0) {
                    viewHolder.pluginLogo.setImageResource(pluginInfo.getLogoResId());
                    // 开关状态
                    viewHolder.pluginLogo.setImageLevel(0);
                    viewHolder.pluginDesc.setText(pluginInfo.getDescResId());
                    viewHolder.pluginDesc.setTextColor(mContext.getResources().getColor(
                            R.color.app_center_disenabled_color));
                    viewHolder.installBtn.setVisibility(View.VISIBLE);
                    viewHolder.installProgressBar.setVisibility(View.GONE);
                } else {
                    viewHolder.pluginLogo.setImageResource(pluginInfo.getLogoResId());
                    // 开关状态
                    viewHolder.pluginLogo.setImageLevel(0);
                    viewHolder.pluginDesc.setText(pluginInfo.getDescResId());
                    viewHolder.pluginDesc.setTextColor(mContext.getResources().getColor(
                            R.color.app_center_disenabled_color));
                    viewHolder.installBtn.setVisibility(View.GONE);
                    viewHolder.installProgressBar.setVisibility(View.VISIBLE);
                    // ProgressBar clamps the value to its range of 0 to its max.
                    viewHolder.installProgressBar.setProgress(pluginInfo.getProgress());
                }
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views so each bind avoids repeated lookups.
     */
    static class ViewHolder {

        public ImageView pluginLogo;

        public TextView pluginDesc;

        public TextView installBtn;

        public ProgressBar installProgressBar;
    }
}
