/*
 * Runs the router network diagnosis screen on top of the application's shared DiagnoseController,
 * which holds the diagnosis items and their states. At start, each visible check box is mapped
 * through its tag to a diagnosis id, and through its parent's tag to a group key. changeUiState
 * stores the state that onClick later uses to cancel, optimize or reset, and switches between the
 * check-box list, the result layout and the failure layout. Results are rebuilt from the
 * controller's items: idle items go under the not-checked section with a warning icon, items with
 * problems go under group-title rows, and passed or fixing items feed the optimize list. finish
 * stops the controller and removes stateListener from it.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.view.BannerDiagnosisView;
import com.qihoo.srouter.activity.view.DiagnosisDetectView;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.LinearListView;
import com.qihoo.srouter.diagnosis.DiagnoseController;
import com.qihoo.srouter.diagnosis.DiagnosisItem;
import com.qihoo.srouter.diagnosis.DiagnosisViewCallback;
import com.qihoo.srouter.util.DividerUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisActivity extends Activity implements View.OnClickListener {

    //-----UI显示状态常量-----
    //正在检测中
    static final int UI_STATE_DIAG = 1;
    //检测结束后状态，显示检测结果
    static final int UI_STATE_RESULT = 2;
    //显示出错时的状态
    static final int UI_STATE_ERROR = 4;
    //显示待优化项 或者 重新进行诊断
    static final int UI_STATE_RETRY = 5;
    //重新进行诊断
    static final int UI_STATE_REDO = 3;
    //-----------------
	
    private HeaderView titleBar;
    private BannerDiagnosisView statusView;
    /**
     * Read only in initTitleAndViews: when true, the select-all check box, its label and the
     * banner view are hidden.
     */
    boolean bannerHidden = true;
    private View resultLayout;
    private TextView optimizeTitle;
    private LinearLayout optimizationLayout; //存放待优化项检测结果的容器

    private LinearLayout allItemsLayout; //存放“全部检测项”单选按钮列表的容器
    CheckBox selectAllCheck;
    LinearListView resultList;//显示待优化项页面ListView控件

    View optimizeListLayout;
    private Handler handler = new Handler();
    
    private LinearLayout failLayout;//诊断失败提示的视图容器
    private LinearLayout noCheckLayout;//存放未选中检测项（显示黄色三角形图标）的容器
    private TextView failTitleText;//诊断失败提示中的题目
    private TextView failInfoText;//诊断失败提示中的补充信息
    
    //包含所有检测项单选按钮视图的数组
    private CheckBox pingCheck, wirelessCheck, dnsCheck;
    private CheckBox uploadCheck, downloadCheck, openPageCheck;
    private CheckBox cpuCheck, memoryCheck;
    private CheckBox channelCheck, mtuCheck, dnsSettingCheck, connectionCountCheck;
    /**
     * Raw list of CheckBox views in the fixed order set by collectCheckBoxes; buildDiagnoseItems
     * walks it by index.
     */
    private ArrayList checkBoxes = new ArrayList();
    
    //包含所有检测项视图对象的数组
    private ArrayList diagnoseItems = new ArrayList();
    //当前检测项的分组
    private String currentGroup;
    
    /**
     * -1 matches no case in onClick, so clicks do nothing until changeUiState sets a state.
     */
    private int uiState = -1;
    DiagnosisResultAdapter optimizeAdapter;

    /**
     * The application's routerManager, shared beyond this screen; onCreate clears its selection
     * before anything reads it.
     */
    DiagnoseController diagnosisManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis);

        diagnosisManager = ((RouterApplication)getApplication()).routerManager;       
        diagnosisManager.clearSelection();//reset manager status
        
        // Order matters: the views must exist for updateBanner and loadOptimizeList,
        // bindCheckBoxes fills the fields that collectCheckBoxes lists, and collectCheckBoxes
        // hides channelCheck before buildDiagnoseItems skips GONE boxes.
        initTitleAndViews();
        bindCheckBoxes();

        //收集当前检测项的视图信息        
        collectCheckBoxes();
        //根据收集的信息，实例化并收集诊断对象
        buildDiagnoseItems();

        loadOptimizeList();

        // ResultUpdateTask runs 100 ms later on a fresh Handler on the current thread.
        new Handler().postDelayed(new ResultUpdateTask(this),100);
    }

    private void bindCheckBoxes(){
        allItemsLayout = (LinearLayout) findViewById(R.id.diagnosis_all_items);

        pingCheck = (CheckBox) findViewById(R.id.diagnosis_ping_item);
        wirelessCheck = (CheckBox) findViewById(R.id.diagnosis_wireless_connection_item);
        dnsCheck = (CheckBox) findViewById(R.id.diagnosis_dns_item);
        uploadCheck = (CheckBox) findViewById(R.id.diagnosis_upload_speed_item);
        downloadCheck = (CheckBox) findViewById(R.id.diagnosis_download_speed_item);
        openPageCheck = (CheckBox) findViewById(R.id.diagnosis_open_netpage_speed_item);
        cpuCheck = (CheckBox) findViewById(R.id.diagnosis_router_cpu_item);
        memoryCheck = (CheckBox) findViewById(R.id.diagnosis_router_memory_item);

        // dnsSettingCheck and connectionCountCheck are bound here but never added to checkBoxes,
        // so they get no ResultItemHolder.
        dnsSettingCheck = (CheckBox) findViewById(R.id.diagnosis_dns_setting_item);
        channelCheck = (CheckBox) findViewById(R.id.diagnosis_channel_state_item);
        mtuCheck = (CheckBox) findViewById(R.id.diagnosis_mtu_item);
        connectionCountCheck = (CheckBox) findViewById(R.id.diagnosis_connection_count_item);
    }

    /**
     * Shows the finished-diagnosis banner if the controller reports any problem, optimization or
     * warning; otherwise shows the full score.
     */
    private void updateBanner(){
        if(diagnosisManager.hasProblem() || diagnosisManager.hasOptimized() || diagnosisManager.hasWarning()){
            statusView.showFinishDiagnosis();
        }else{
            statusView.showFullScore();
        }    	
    }

    private void initTitleAndViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.diagnosis_title);

        View bannerView = findViewById(R.id.diagnosis_banner);
        // statusView must exist before updateBanner runs on the next line; the banner view found
        // above is only shown or hidden.
        statusView = new DiagnosisDetectView(this);
        updateBanner();

        resultList = (LinearListView)findViewById(R.id.id_diagnosis_result_list);        
        optimizeListLayout = findViewById(R.id.need_optimize_list_layut);

        failLayout = (LinearLayout) findViewById(R.id.diagnosis_fail);         
        resultLayout = findViewById(R.id.diagnosis_result);
        failInfoText = (TextView) findViewById(R.id.diagnosis_fail_info);
        failTitleText = (TextView) findViewById(R.id.diagnosis_fail_title);

        optimizationLayout = (LinearLayout) findViewById(R.id.diagnosis_result_optimization);
        
        selectAllCheck = (CheckBox)findViewById(R.id.need_optimize_all_select_checkbox);     
        selectAllCheck.setOnClickListener(new SelectAllClickListener(this));
        optimizeTitle = (TextView) findViewById(R.id.diagnosis_result_optimization_title);
        noCheckLayout = (LinearLayout) findViewById(R.id.diagnosis_result_no_check);        

        View selectAllTv = findViewById(R.id.need_optimize_all_select_text);
        if(bannerHidden){
            selectAllCheck.setVisibility(View.GONE);
            selectAllTv.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        }else{
            selectAllCheck.setVisibility(View.VISIBLE);
            selectAllTv.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the last state set by changeUiState; RETRY, REDO and ERROR all share
     * resetItems.
     */
    @Override
    public void onClick(View v) {
        //判断当前界面状态，选择执行体
        switch (uiState) {
            case UI_STATE_DIAG:
                diagnosisManager.cancel();
                break;
            
            case UI_STATE_RESULT:
            	//优化操作
            	applyOptimization();
                break;
            case UI_STATE_RETRY:
            case UI_STATE_REDO:
            case UI_STATE_ERROR:
                resetItems();
                break;
        }
    }

    /**
     * Starts optimization in the controller, then marks the checked rows of the optimize list as
     * waiting.
     */
    private void applyOptimization() {
        diagnosisManager.startOptimize();
        optimizeAdapter.markCheckedWaiting();
    }

    /**
     * 收集当前界面中用到的检测项视图信息
     */
    public void collectCheckBoxes() {
        // Cleared first so repeated calls do not add the boxes twice; ten boxes are listed.
        checkBoxes.clear();

        //添加需要检测的项
        checkBoxes.add(pingCheck);
        checkBoxes.add(wirelessCheck);
        checkBoxes.add(dnsCheck);
        checkBoxes.add(uploadCheck);
        checkBoxes.add(downloadCheck);
        checkBoxes.add(openPageCheck);
        checkBoxes.add(cpuCheck);
        checkBoxes.add(memoryCheck);
        checkBoxes.add(channelCheck);
        checkBoxes.add(mtuCheck);
        
        //根据条件，当前不显示信道状态检测项
        channelCheck.setVisibility(View.GONE);
    }


    /**
     * 创建诊断对象
     */
    public void buildDiagnoseItems() {
        // Cleared first, so the list is rebuilt rather than extended.
        diagnoseItems.clear();

        CheckBox cb;

        for (int i = 0; i < checkBoxes.size(); i++) {
            cb = (CheckBox) checkBoxes.get(i);
            // Skips hidden boxes; with channelCheck GONE, the ten listed boxes give at most nine
            // holders.
            if (cb.getVisibility()==View.GONE) continue;

            ResultItemHolder holder = new ResultItemHolder();
            //取得视图对象并从中获得id信息，根据id创建相应的检测对象
            String itemId = (String) ((CheckBox) checkBoxes.get(i)).getTag();

            holder.checkBox = cb;
            holder.result.diagnosisId = DiagnoseController.parseBinaryId(itemId);
            // An unparsable tag shows a toast and stops the loop, so holders built before it stay
            // in the list and later boxes get none.
            if(holder.result.diagnosisId == -1) {
                ToastHelper.showBottomToast(this, "诊断项id无法正常解析");
                break;
            }

            Logger.debug("DiagnosisActivity", "item id = " + holder.result.diagnosisId);

            ViewGroup vGroup = (ViewGroup) cb.getParent();
            //获取分组信息，在后面的显示结果中需要根据该信息将检测项进行分组
            holder.result.groupKey = (String) vGroup.getTag();

            diagnoseItems.add(holder);
        }

        Logger.debug("DiagnosisActivity", "all diagnose items = " + diagnoseItems.toString());
    }


    /**
     * 重置可检测项
     */
    public void resetItems() {        
    	// Each holder goes back to STATE_IDLE and its box is unchecked and shown again.
    	if(!diagnoseItems.isEmpty()){
    		for (Object item2 : diagnoseItems) {
                ResultItemHolder item = (ResultItemHolder) item2;
                item.result.state = DiagnosisItem.STATE_IDLE;               
                item.checkBox.setChecked(false);
                item.checkBox.setVisibility(View.VISIBLE);
            }
    	}
    }


    private void startLoadingAnim() {
        Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator(); // 默认匀速运动的差值器
        loadingAnim.setInterpolator(lin);
    }

    private void stopLoadingAnim() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug("DiagnosisActivity", "finish");
        stopLoadingAnim();
        diagnosisManager.stop2();
        diagnosisManager.removeListener(stateListener);
        statusView.unbind();
    }

    //---------------实现诊断状态监听器---------------

    DiagnosisViewCallback stateListener = new DiagnosisTaskListener(this);

    //------------------------------------------------


    /**
     * 改变UI状态，根据状态改变样式和内容
     * @param state，ui状态
     * @param targetId 检测项id
     */
    void changeUiState(int state, int targetId) {
        uiState = state;
        Logger.debug("DiagnosisActivity", "change to ui state = " + uiState);
        // DIAG updates layouts only when targetId matches a holder; an id with no holder leaves
        // the layouts as they are.
        switch (uiState) {        	
            case UI_STATE_DIAG:
                startLoadingAnim();

                //根据诊断id，更新UI显示效果
                ResultItemHolder holder = findDiagnoseItem(diagnoseItems, targetId);
                
                if (holder != null) {
                    currentGroup = holder.result.groupKey;
                    Logger.debug("DiagnosisActivity", "currentItem group = " + holder.result.groupKey);
                    
                    allItemsLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    failLayout.setVisibility(View.GONE);                    
                }
                
                break;

            // Shows the results, refreshes the banner, then rebuilds both result sections from the
            // controller's current items.
            case UI_STATE_RESULT:
                stopLoadingAnim();

                resultLayout.setVisibility(View.VISIBLE);                
                failLayout.setVisibility(View.GONE);                
                allItemsLayout.setVisibility(View.GONE);            
                updateBanner();
                showOptimizeResults();
                break;
            // Returns to the result layout and rebuilds the optimize list from the controller's
            // items.
            case UI_STATE_REDO:
                stopLoadingAnim();

                failLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);                
                allItemsLayout.setVisibility(View.GONE);

                loadOptimizeList();
                break;

            // Hides results and shows the failure layout and the exception banner.
            case UI_STATE_ERROR:
                stopLoadingAnim();
                resultLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);                
                statusView.showException();
                break;
            // Returns to the check-box list and hides the result list and the failure layout.
            case UI_STATE_RETRY:
                stopLoadingAnim();
 
                allItemsLayout.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);               
                break;
        }
    }

    /**
     * 初始化待优化项列表
     */
    private void loadOptimizeList(){
    	// resultList is made visible even when no optimize items are found; only
    	// optimizeListLayout is hidden in that case.
    	resultList.setVisibility(View.VISIBLE);
    	resultList.removeAllItems();
    	
        // Keeps one adapter for the activity's lifetime, clearing it on later calls instead of
        // replacing it.
        if(optimizeAdapter==null)
        	optimizeAdapter = new DiagnosisResultAdapter(this, this, resultList);
        else
        	optimizeAdapter.clearAll();
        
        List results = getOptimizeItems();
        if(results!=null && results.size()>0){
        	optimizeAdapter.setResults(results);
        	resultList.setAdapter(optimizeAdapter);
        	optimizeListLayout.setVisibility(View.VISIBLE);
        	// A non-empty list starts with select-all checked.
        	selectAllCheck.setChecked(true);
        }else{
        	optimizeListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps controller items that are passed or fixing, in controller order; it returns an empty
     * list, never null, when none match.
     */
    private List<DiagnosisItem> getOptimizeItems(){
		List<DiagnosisItem> specialItems = new ArrayList<DiagnosisItem>();		
    	for (DiagnosisItem item : diagnosisManager.getItems()){
    		if(item.isPassed() || item.isFixing())
    			specialItems.add(item);
    	}
    	
    	return specialItems;
    }    
    
    /**
     * 在集合中取得指定检测项，检测项为自己封装的检测项，不是诊断项
     * @param list 检测项集合
     * @param itemId 检测项id
     * @return 检测项
     */
    ResultItemHolder findDiagnoseItem(List list, int itemId) {
        // Linear search that returns the first holder with a matching diagnosis id, or null for an
        // empty list or no match.
        if (!list.isEmpty()) {
            for (Object aList : list) {
                ResultItemHolder item = (ResultItemHolder) aList;
                if (item.result.diagnosisId == itemId) {
                    return item;
                }
            }
        }

        return null;
    }

    private void showOptimizeResults() {
        // The not-checked section is filled first, then the grouped problem section.
        addOptimizeItems();
        addOptimizeGroups();
    }

    //添加未选中检测项
    private void addOptimizeItems() {
        // clearGroup hides the section, and it is shown again only if at least one idle item
        // exists.
        clearGroup(noCheckLayout);
        
        List<DiagnosisItem> items = diagnosisManager.getItems();
        
        int size = items.size();
        for (int i = 0; i < size; i++) {
            DiagnosisItem item = items.get(i);
            if(item.isIdle()){
                noCheckLayout.setVisibility(View.VISIBLE);
            	addItemView(item, false);
            }
        }
    }
    
    private void addItemView(DiagnosisItem item, boolean playAnim) {
        // Once the layout has more than one child, DividerUtil.removeDivider is called on it
        // before the new row is appended.
        if (noCheckLayout.getChildCount() > 1)
            DividerUtil.removeDivider(this, noCheckLayout);
        
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.optimization_list_item, null);
        tv.setTextColor(getResources().getColor(R.color.optimization_item_text_color));
        tv.setText(item.descriptionRes);
        
        // The warning icon sits on the right of the text, as the third argument of
        // setCompoundDrawablesWithIntrinsicBounds.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_warning, 0);

        if (playAnim) playShowAnimation(tv);

        noCheckLayout.addView(tv);
	}

    /**
     * 根据检测项分组信息，设置相应的显示视图
     */
    final void addOptimizeItem(DiagnosisItem item, boolean animToShow) {
        // Looks for an existing TextView child whose text equals the item's group name, ignoring
        // case; the first match wins. If that title is child 3, addItemViewAt gets index 4, calls
        // removeDivider at 4, and inserts the row at position 5. With no match, a new title and
        // the row are appended.
        optimizationLayout.setVisibility(View.VISIBLE);
        boolean combined = false;

        int count = optimizationLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = optimizationLayout.getChildAt(i);
            if (view instanceof TextView) {

                String groupName = ((TextView)view).getText().toString();
                if (!TextUtils.isEmpty(groupName) && groupName.equalsIgnoreCase(item.groupName)) {
                    combined = true;
                    addItemViewAt(item, animToShow, i+1);
                    break;
                }
                
            }
        }

        //如果没有合并项，添加相应的显示文本
        if (!combined) {
            addGroupTitle(item.groupName, animToShow);
            addItemViewAt(item, animToShow, -1);
        }

        // The section title shows the controller's optimized count and is refreshed after every
        // insertion.
        optimizeTitle.setText(getString(R.string.diagnosis_result_optimization, diagnosisManager.getOptimizedCount()));
    }
    
    /**
     * Rebuilds the problem section from scratch: clears it, then adds each item whose hasProblem
     * is true, without animation.
     */
    private void addOptimizeGroups() {
        clearGroup(optimizationLayout);
        
        List<DiagnosisItem> items = diagnosisManager.getItems();
        
        int size = items.size();
        for (int i = 0; i < size; i++) {
            DiagnosisItem item = items.get(i);
            if(item.hasProblem()){
                optimizationLayout.setVisibility(View.VISIBLE);
            	addOptimizeItem(item, false);
            }
        }        

        optimizeTitle.setText(getString(R.string.diagnosis_result_optimization, diagnosisManager.getOptimizedCount()));
	}

    private void clearGroup(ViewGroup group){
        // Removing from the end keeps the indices of the remaining children valid; with 5 children
        // it removes 4, 3, 2 and 1, leaving child 0.
        int count = group.getChildCount();
        // 从后往前删除，保留第一个子视图
        for (int i = count - 1; i >= 1; i--) {
	    	try{
	    		group.removeViewAt(i);
	    	}catch(Exception e){
	    		// A failed removal is logged and the loop goes on with the next index.
	    		Logger.warning("DiagnosisActivity","resetListLayout Exception",e);
	    	}
		}
        
        // The section ends up hidden; callers show it again when they add content.
        group.setVisibility(View.GONE);
    }


    /**
     * 将本条诊断项的分组信息添加到显示界面
     */
    private void addGroupTitle(String group, boolean playAnim) {
        // Group titles use the group text color and are always appended at the end.
        if (optimizationLayout.getChildCount() > 1) {
            DividerUtil.removeDivider(this, optimizationLayout);
        }
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.optimization_list_item, null);
        tv.setTextColor(getResources().getColor(R.color.optimization_group_text_color));
        tv.setText(group);
        if (playAnim) playShowAnimation(tv);
        optimizationLayout.addView(tv);
    }

    /**
     * 将本条诊断项结果添加到优化结果显示界面
     * @param item 诊断项
     * @param index 诊断项分组视图的位置
     */
    private void addItemViewAt(DiagnosisItem item, boolean playAnim, int index) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.optimization_list_item, null);
        tv.setTextColor(getResources().getColor(R.color.optimization_item_text_color));
        tv.setText(item.getFixedText(this));
        if (playAnim) playShowAnimation(tv);
        // index -1 means append; a non-negative index inserts the row at index + 1, right after
        // the position passed in.
        if (index >= 0) {
            DividerUtil.removeDivider(this, optimizationLayout, index);
            optimizationLayout.addView(tv, index + 1);
        } else {
            if (optimizationLayout.getChildCount() > 1) {
                DividerUtil.removeDivider(this, optimizationLayout, -1);
            }
            optimizationLayout.addView(tv);
        }
    }
    
    /**
     * 视图动画效果
     *
     * @param view 动画的视图对象
     */
    private void playShowAnimation(View view) {
        // Width stays fixed while height grows from 0 to full, pivoted at the top edge, so the row
        // unfolds downward over 1000 ms once it is drawn.
        Animation anim = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(1000);
        view.setAnimation(anim);
    }
}
