/*
 * Supplies the rows of DiagnosisActivity's need-optimize list and tracks each row's checkbox
 * through a ResultItemHolder. getView builds a row from the results list and records a holder in
 * items. The state methods look holders up by diagnosisId through
 * DiagnosisActivity.findDiagnoseItem, then swap the checkbox's right-hand icon, enable or disable
 * it, or remove the row. removeResult keeps items and the LinearListView in step by index, and
 * ItemCheckedListener reads isAllChecked to drive the select-all box.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.LinearListView;
import com.qihoo.srouter.diagnosis.DiagnosisItem;
import com.qihoo.srouter.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DiagnosisResultAdapter extends BaseAdapter
{
	final DiagnosisActivity activity;

    private LinearListView listView;
    private Context context;
    /**
     * Backing list of DiagnosisItem; it must be set through setResults before getCount or getView
     * is called.
     */
    private List results;

    public DiagnosisResultAdapter(DiagnosisActivity diagnosisActivity, Context context1, LinearListView linearListView)
    {
        items = new ArrayList();
        activity = diagnosisActivity;
        context = context1;
        listView = linearListView;
    }

    /**
     * One holder per built row, in the order getView was called; removeResult relies on this order
     * matching the listView's children.
     */
    private List<ResultItemHolder>  items;

    public void setResults(List list)
    {
    	// The list is kept by reference, so clearAll also empties the caller's list.
    	this.results = list;
    }
    
    public int getCount()
    {
        return results.size();
    }

    public Object getItem(int position)
    {
        // Returns the boxed position itself, not the DiagnosisItem.
        return Integer.valueOf(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public void setItemChecked(DiagnosisItem result)
    {
        ResultItemHolder resultitemholder = activity.findDiagnoseItem(items, result.diagnosisId);
        if (resultitemholder != null)
        {
            setCheckState(resultitemholder.checkBox, true);
        }
    }

    /**
     * Re-enables the box and restores the normal selector icon, undoing showWaiting, showTip or
     * showWarning.
     */
    private void setCheckState(CheckBox checkBox, boolean flag)
    {
        checkBox.setEnabled(true);
        checkBox.setChecked(flag);
        setCheckIcon(checkBox,R.drawable.selector_diagnosis_checkbox );
    }

    public void setAllChecked(boolean flag)
    {
        ResultItemHolder resultitemholder;
        // The loop's update clause applies the state to each holder after the body reads it.
        for (Iterator iterator = items.iterator(); iterator.hasNext(); setCheckState(resultitemholder.checkBox, flag))
        {
            resultitemholder = (ResultItemHolder)iterator.next();
        }

    }

    public void clearAll()
    {
        if (results != null)
        {
            results.clear();
        }
        if (items != null)
        {
            items.clear();
        }
    }

    public void showWaiting(DiagnosisItem result)
    {
        ResultItemHolder resultitemholder = activity.findDiagnoseItem(items, result.diagnosisId);
        if (resultitemholder != null)
        {
            resultitemholder.checkBox.setEnabled(false);
            setCheckIcon(resultitemholder.checkBox,R.drawable.diagnosis_state_icon_waitting);
        }
    }

	public void showTip(DiagnosisItem result) {
        ResultItemHolder resultitemholder = activity.findDiagnoseItem(items, result.diagnosisId);
        if (resultitemholder != null)
        {
            resultitemholder.checkBox.setEnabled(false);
            setCheckIcon(resultitemholder.checkBox,R.drawable.ic_plugin_tip);
        }
	}
	public void showWarning(DiagnosisItem result)
    {
        ResultItemHolder resultitemholder = activity.findDiagnoseItem(items, result.diagnosisId);
        if (resultitemholder != null)
        {
            resultitemholder.checkBox.setEnabled(false);
            setCheckIcon(resultitemholder.checkBox,R.drawable.icon_warning);
        }
    }


    /**
     * Only checked rows are disabled and given the waiting icon; unchecked rows keep their state.
     */
    public void markCheckedWaiting()
    {
        ResultItemHolder resultitemholder;
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            resultitemholder = (ResultItemHolder)iterator.next();
            if (resultitemholder.checkBox.isChecked())
            {
                resultitemholder.checkBox.setEnabled(false);
                setCheckIcon(resultitemholder.checkBox,R.drawable.diagnosis_state_icon_waitting);
            }
        }

    }

    private void setCheckIcon(CheckBox checkbox, int resId)
    {
        // The drawable goes on the right side; passing 0 for the other sides removes any left, top
        // or bottom icon.
        checkbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Removes the first holder whose diagnosisId matches and deletes the view at the same index.
     * It returns true when items is then empty, including when it was empty to begin with. With no
     * match, both lists stay unchanged.
     */
    public boolean removeResult(DiagnosisItem result)
    {
        if (!items.isEmpty())
        {
            int i = 0;
            int j = items.size();
            while (i < j) 
            {
                if (((ResultItemHolder)items.get(i)).result.diagnosisId == result.diagnosisId)
                {
                    listView.removeItemAt(i);
                    items.remove(i);
                    break;
                }
				i++;
            }
        }
        return items.isEmpty();
    }

    /**
     * True only for a non-empty list in which every checkbox is checked; with three rows where the
     * second is unchecked, the loop stops at the second and returns false.
     */
    final boolean isAllChecked()
    {
        if (items != null && !items.isEmpty())
        {
            Iterator iterator = items.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    return true;
                }
            } while (((ResultItemHolder)iterator.next()).checkBox.isChecked());
            return false;
        }
        return false;
    }


   
    public View getView(int position, View contentview, ViewGroup parent)
    {
        Logger.debug("DiagnosisActivity", (new StringBuilder()).append("DiagnosisResultAdapter position = ").append(position).append(" convertView = ").append(contentview).toString());

        // The convertView is not reused: every call inflates a new row and appends a new holder to
        // items.
        contentview = LayoutInflater.from(context).inflate(R.layout.need_optimize_list_item, null);
        TextView textview = (TextView)contentview.findViewById(R.id.text);
        CheckBox checkbox = (CheckBox)contentview.findViewById(R.id.checkbox);
        DiagnosisItem result = (DiagnosisItem)results.get(position);
        textview.setText(result.getResultText(context));
        checkbox.setTag(contentview);
        ResultItemHolder resultitemholder = new ResultItemHolder(result);
        resultitemholder.checkBox = checkbox;
        // The listener is attached before setChecked(true). If the inflated box starts unchecked,
        // the listener fires for the new row, sets result.selected to true and re-checks
        // select-all against the holders already in items, before this one is added.
        checkbox.setOnCheckedChangeListener(new ItemCheckedListener(this,resultitemholder));
        checkbox.setChecked(true);
        items.add(resultitemholder);
        if (activity.bannerHidden)
        	checkbox.setVisibility(View.GONE);
        else
          checkbox.setVisibility(View.VISIBLE);

        return contentview;
    }
}
