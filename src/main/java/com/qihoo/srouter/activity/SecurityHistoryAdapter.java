/*
 * List adapter that shows SafeGuardDetailActivity's five log lists as one grouped list.
 * buildSections joins arpLogs, attackLogs, visitLogs, interceptLogs and scanLogs in that order. It
 * records each non-empty group's start row and size in activity.rowIndexes and adds the joined
 * rows to activity.logAdapter. getView reads those start rows to put a group header on each
 * group's first row, and it picks content, type and time text from the item's port value.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.BaseListAdapter;
import com.qihoo.srouter.model.DeviceConfig;
import com.qihoo.srouter.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SecurityHistoryAdapter extends BaseListAdapter
{
	final SafeGuardDetailActivity activity;
	
	public SecurityHistoryAdapter(SafeGuardDetailActivity activity, Context context)
	{
		this(activity, context, null);
	}

	public SecurityHistoryAdapter(SafeGuardDetailActivity activity, Context context, List dataList)
	{
		super(context, dataList);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SecurityHistoryViewHolder holder;
		// A new row inflates the item layout and caches its five child views in a holder stored as
		// the view's tag. A recycled row takes its holder back from the tag and skips the lookups.
		if (convertView == null) {
			holder = new SecurityHistoryViewHolder();
			convertView = inflater.inflate(R.layout.view_security_history_item, parent, false);
			holder.groupView = (TextView) convertView.findViewById(R.id.id_history_item_group);
			holder.groupDivider = convertView.findViewById(R.id.id_history_item_group_divider);
			holder.contentView = (TextView) convertView.findViewById(R.id.id_history_item_text);
			holder.timeView = (TextView) convertView.findViewById(R.id.id_history_item_time);
			holder.typeView = (TextView) convertView.findViewById(R.id.id_history_item_type);
			convertView.setTag(holder);
		}
		else {
			holder = (SecurityHistoryViewHolder) convertView.getTag();
		}
		DeviceConfig item = (DeviceConfig) getItem(position);
        // A row whose position equals a group's start index shows a header named from that row's
        // port. Every other row hides it. Empty groups hold -1 and match no position. For example,
        // 3 arp entries and 2 attack entries give headers at rows 0 and 3.
        if (position == activity.rowIndexes[0][0]) {
            holder.groupView.setVisibility(View.VISIBLE);
            holder.groupView.setText(getTypeName(item.getPort()));
            holder.groupDivider.setVisibility(View.GONE);
        }
        else if (position == activity.rowIndexes[1][0]) {
            holder.groupView.setVisibility(View.VISIBLE);
            holder.groupView.setText(getTypeName(item.getPort()));
            holder.groupDivider.setVisibility(View.GONE);
        }
        else if (position == activity.rowIndexes[2][0]) {
            holder.groupView.setVisibility(View.VISIBLE);
            holder.groupView.setText(getTypeName(item.getPort()));
            holder.groupDivider.setVisibility(View.GONE);
        }
        else if (position == activity.rowIndexes[3][0]) {
            holder.groupView.setVisibility(View.VISIBLE);
            holder.groupView.setText(getTypeName(item.getPort()));
            holder.groupDivider.setVisibility(View.GONE);
        } else if (position == activity.rowIndexes[4][0]) {// 第4组
			holder.groupView.setVisibility(View.VISIBLE);
			holder.groupView.setText(getTypeName(item.getPort()));
			holder.groupDivider.setVisibility(View.GONE);
		}else {
			holder.groupView.setVisibility(View.GONE);
            holder.groupDivider.setVisibility(View.GONE);
		}
        // When the item is null, the content, type and time views keep whatever they held before.
        if (item != null) {
            // 复用的行可能之前被隐藏了内容
            holder.contentView.setVisibility(View.VISIBLE);
            // The port value selects the layout. 0 shows the secret, and the host as type text
            // when one is present. 3 shows the token, or hides the content when the token is
            // empty, plus a fixed label followed by the secret. 2 and 6 show the token. 1 and 5
            // show the secret. Other ports leave the text unchanged.
            if (item.getPort() == 0) {
                // 恶意网址拦截
                holder.contentView.setText(item.getSecret());
                if (!TextUtils.isEmpty(item.getHost())) {
                    holder.typeView.setText(item.getHost());
                    holder.typeView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.typeView.setVisibility(View.GONE);
                }
            }
            else if (item.getPort() == 3) {
                // dns攻击
				if(!TextUtils.isEmpty(item.getToken())){
					holder.contentView.setText(item.getToken());
				}else{
					holder.contentView.setVisibility(View.GONE);
				}
                holder.typeView.setText("被防御域名：" + item.getSecret());
                holder.typeView.setVisibility(View.VISIBLE);
            }
            else if (item.getPort() == 2) {
                // dns钓鱼
            	holder.contentView.setText(item.getToken());
                holder.typeView.setVisibility(View.GONE);
            }else if (item.getPort() == 1) {
            	holder.contentView.setText(item.getSecret());
            	holder.typeView.setVisibility(View.GONE);
            }
            else if (item.getPort() == 5) {
                // 心血漏洞防护
                holder.contentView.setText(item.getSecret());
                holder.typeView.setVisibility(View.GONE);
            }else if (item.getPort() == 6) {
                // 局域网攻击防护
				holder.contentView.setText(item.getToken());
				holder.typeView.setVisibility(View.GONE);
			}
			
			// getUser is parsed as milliseconds since the epoch. If parsing fails, the error is
			// only logged and the time view keeps its previous text.
			try {
			    long time = Long.parseLong(item.getUser());
			    holder.timeView.setText(formatTime(time));
			} catch (Exception e) {
                Logger.debug("SecurityHisAdapter", "time format error, " + e.getMessage());
			}
		}
		return convertView;
	}

    /**
     * Port 1 and any port not listed return the empty string, so a group that starts with such a
     * row gets a blank header.
     */
    private String getTypeName(int port) {
        String typeName = "";
        if (port == 0) {// 恶意网址
            typeName = "恶意网址拦截";
        }
        else if (port == 3) { // DNS劫持防御
            typeName = "DNS防劫持";
        }
        else if (port == 2) {
            // dns钓鱼
            typeName = "防盗号欺诈";
        } else if (port == 5) {
            // 心血漏洞防护
            typeName = "心血漏洞防护";
        }
        else if (port == 6) {
            // 局域网攻击防护
			typeName = "局域网攻击防护";
		}
        return typeName;
    }
	
	private String formatTime(long time){
		// A new formatter is built on each call, using the default locale and time zone, so rows
		// share no formatter state.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		Logger.debug("SecurityHisAdapter", "visit time = "+time+",current time = "+System.currentTimeMillis());
		return sdf.format(new Date(time));
	}

	public void buildSections()
	{
		// Each pair is {start row, row count}. Every group is reset to -1 and 0 before refilling,
		// so a group that is now empty no longer matches a header row.
		activity.rowIndexes = new int[][] { { -1, 0 }, { -1, 0 }, { -1, 0 }, { -1, 0 }, { -1, 0 } };
		List<Object> dataList = new ArrayList<Object>();
		// Groups are appended in a fixed order, so each start row equals the total size of the
		// earlier non-empty groups. For example, 2 arp entries and 4 visit entries give starts 0
		// and 2, and attack stays at -1.
		if (! activity.arpLogs.isEmpty()) {
			activity.rowIndexes[0][0] = dataList.size();
			activity.rowIndexes[0][1] = activity.arpLogs.size();
			dataList.addAll(activity.arpLogs);
		}
		if (! activity.attackLogs.isEmpty()) {
			activity.rowIndexes[1][0] = dataList.size();
			activity.rowIndexes[1][1] = activity.attackLogs.size();
			dataList.addAll(activity.attackLogs);
		}
		if (! activity.visitLogs.isEmpty()) {
			activity.rowIndexes[2][0] = dataList.size();
			activity.rowIndexes[2][1] = activity.visitLogs.size();
			dataList.addAll(activity.visitLogs);
		}
		if (! activity.interceptLogs.isEmpty()) {
            activity.rowIndexes[3][0] = dataList.size();
            activity.rowIndexes[3][1] = activity.interceptLogs.size();
            dataList.addAll(activity.interceptLogs);
        }
		if (!activity.scanLogs.isEmpty()) {
            activity.rowIndexes[4][0] = dataList.size();
            activity.rowIndexes[4][1] = activity.scanLogs.size();
            dataList.addAll(activity.scanLogs);
		}
		// The joined rows are handed to activity.logAdapter in the same order used to compute
		// rowIndexes.
		activity.logAdapter.addAll(dataList);
	}
}
