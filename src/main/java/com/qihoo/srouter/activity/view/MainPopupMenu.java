/*
 * Builds a drop-down PopupWindow holding a ListView of prebuilt rows: an account row at position
 * 0, then one row per mMenus entry with the icon at the same index in mIcons. setAnchor makes a
 * view open the menu below itself. A row click reports a string resource id to the listener and
 * then dismisses the menu 100 ms later. setLogin rewrites the account row and the first menu row
 * for the logged-in or logged-out state.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.srouter.R;

import java.util.ArrayList;
import java.util.List;

public class MainPopupMenu {

    private Context mContext;
    private ListView mListView;
    private View mMenuAnchor;
    private PopupWindow mPopupWindow;
    /**
     * Rows in list order: index 0 is the account row and index i+1 holds mMenus[i], the order the
     * click mapping relies on.
     */
    private List mViews = new ArrayList();
    private Handler mHandle = new Handler();    
    /**
     * Parallel to mIcons: init reads mIcons[i] for every index of mMenus, so both arrays must stay
     * the same length.
     */
    private int[] mMenus = new int[] {R.string.menu_switch_router,
    		R.string.menu_setting, 
    		R.string.menu_reboot_router};

    private int[] mIcons = new int[] {R.drawable.menu_switch, 
    		R.drawable.menu_setting, 
    		R.drawable.menu_reboot};

    private final int USER_LOGIN_MENU_ITEM = 0;
    /**
     * Position of the first menu row, the one setLogin relabels.
     */
    private final int OPTIONAL_MENU_ITEM = 1;
    
    public interface OnPopMenuItemClickListener {
        void onPopMenuItemClick(int pos);
    }

    private OnPopMenuItemClickListener mOnPopMenuItemClickListener;

    public  MainPopupMenu(Context context){
        this.mContext = context;
        init();
    }
    
    public void setAvatar(Bitmap avatar){
    	if(mViews != null){
    		View account = (View)mViews.get(USER_LOGIN_MENU_ITEM);
    		ImageView imgView = (ImageView)account.findViewById(R.id.id_menu_user_avator);
    		imgView.setImageBitmap(avatar);
    	}
    }
    
    private boolean mIsLogin = false;
    
    public boolean isLogin(){
    	return mIsLogin;
    }
    
    /**
     * Logged in shows the name, hides the detail and guide lines, and leaves the avatar as
     * setAvatar set it. Logged out restores the default avatar, the login title and the guide
     * text. Row 1 switches between manage-router and switch-router, but a click on it still
     * reports mMenus[0], because the click mapping never reads the label.
     */
    public void setLogin(boolean isLogin, String name){
    	mIsLogin = isLogin;
    	View routerManager = (View)mViews.get(OPTIONAL_MENU_ITEM);
    	ImageView iconView = (ImageView)routerManager.findViewById(R.id.icon);
    	TextView iconName = (TextView)routerManager.findViewById(R.id.text);
    	
    	View account = (View)mViews.get(USER_LOGIN_MENU_ITEM);
    	ImageView imgView = (ImageView)account.findViewById(R.id.id_menu_user_avator);
    	TextView uName = (TextView)account.findViewById(R.id.id_menu_user_name);
    	TextView uMail = (TextView)account.findViewById(R.id.id_menu_user_detail);
    	TextView guide = (TextView)account.findViewById(R.id.id_menu_router_info);
    	
    	if(isLogin){
    		uName.setText(name);
    		uMail.setVisibility(View.GONE);
    		guide.setVisibility(View.GONE);
			iconView.setImageResource(R.drawable.menu_manage_luyou);
			iconName.setText(R.string.menu_manage_router);
    	}else{
    		imgView.setImageResource(R.drawable.img_default_avator);
    		uName.setText(R.string.menu_login_title);
    		uMail.setVisibility(View.GONE);
    		guide.setText(R.string.menu_login_detail);
    		guide.setVisibility(View.VISIBLE);
    		iconView.setImageResource(R.drawable.menu_switch);
    		iconName.setText(R.string.menu_switch_router);
    	}
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void show() {
        // Does nothing until setAnchor has been called.
        if (mPopupWindow != null && mMenuAnchor != null) {
            mPopupWindow.showAsDropDown(mMenuAnchor);
        }
    }
    
    public boolean isShowing() {
    	if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
    	return false;
    }

    /**
     * Replaces any click listener already on the anchor; each anchor click then calls show().
     */
    public void setAnchor(View menuAnchor) {
        this.mMenuAnchor = menuAnchor;
        mMenuAnchor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                show();
            }
        });
    }

    public void setOnPopMenuItemClickListener(OnPopMenuItemClickListener onPopMenuItemClickListener) {
        mOnPopMenuItemClickListener = onPopMenuItemClickListener;
    }

    private void init() {

        mListView = new ListView(mContext);
        mListView.setDivider(null);
        
        //加入帐户信息
        View account = LayoutInflater.from(mContext).inflate(R.layout.view_account_menu_item, mListView, false);
        mViews.add(account);
        
        //加入其他工作选项
        for(int i = 0; i < mMenus.length; i++){
        	View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_menu_item, mListView, false);
        	ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            iconView.setImageResource(mIcons[i]);
            textView.setText(mMenus[i]);
            
            if(i == mMenus.length - 1){
            	convertView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            mViews.add(convertView);
        }

        // Returns the prebuilt views and ignores convertView, so each position always shows its
        // own row; getItem and getItemId carry no data.
        mListView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int pos, View view, ViewGroup group) {
                return (View) mViews.get(pos);
            }

            @Override
            public long getItemId(int pos) {
                return 0;
            }

            @Override
            public Object getItem(int pos) {
                return null;
            }

            @Override
            public int getCount() {
                return mViews == null ? 0 : mViews.size();
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                    View view, int pos, long id) {
            	// Maps position to a title id: 0 gives menu_login_title and position n gives
            	// mMenus[n-1], so position 3 gives menu_reboot_router.
            	if(pos == USER_LOGIN_MENU_ITEM){
            		onPopMenuItemClick(R.string.menu_login_title);
            	}else{
            		onPopMenuItemClick(mMenus[pos - 1]);
            	}
            }
        });
        mListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing MENU while the list has focus closes the menu and consumes the key;
                // other keys fall through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_MENU)) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });
        
        // Focusable so the list receives key events; the width comes from menu_item_width and the
        // height wraps the rows.
        mPopupWindow = new PopupWindow(mListView,
                mContext.getResources().getDimensionPixelSize(R.dimen.menu_item_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.menu_popup_bg));

    }

    /**
     * The listener runs first, synchronously, and the dismiss is posted on mHandle, so the menu
     * stays visible briefly after the choice.
     */
    private void onPopMenuItemClick(int posTitleRes){
        if (mOnPopMenuItemClickListener != null) {
            mOnPopMenuItemClickListener.onPopMenuItemClick(posTitleRes);
        }
        
        //延迟关闭菜单
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);

    }
    
}
