/*
 * Starts activities with flags that reuse an existing instance, and tests whether an activity or
 * package is in front by reading the activity manager's running-task list. The start helpers
 * differ only in how the intent is built: from a class, from a ready intent, or from a class plus
 * a bundle of extras. Each start helper ends in Context.startActivity. The query helpers compare
 * component names against the task records returned by ActivityManager.getRunningTasks.
 */
package com.qihoo.srouter.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class ActivityUtils{

	public static void startNewTask(Context context,Class<?> cls)
	{
		Intent intent = new Intent(context,cls);  
		// With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has the activities above
		// it finished and receives the intent in onNewIntent instead of being recreated; NEW_TASK
		// lets a non-Activity context start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		context.startActivity(intent);
	}
	public static void startIntentNewTask(Context context,Intent intent)
	{
		// The flags are added to the caller's own intent object, so it still carries them after
		// this call.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		context.startActivity(intent);
	}
	public static void startNewTaskWithExtras(Context context,Class<?> cls,Bundle bundle)
	{
		Intent intent = new Intent(context,cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(bundle != null)
		{
			intent.putExtras(bundle);
		}
		context.startActivity(intent);	
	}

	public static void startActivityForResult(Activity ctx,Intent intent,int requestCode){
		ctx.startActivityForResult(intent, requestCode);
	}

	public static boolean isActivityRunning(Context ctx,Intent intent) {
		Intent tIntent = intent;

		// A null component means no installed activity handles the intent, so nothing can be
		// running.
		ComponentName cn = tIntent.resolveActivity(ctx.getPackageManager());

		if (cn == null) {
			return false;
		}

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the ten most recent tasks are scanned, and a match needs the resolved activity to
		// be the root of a task, not just somewhere in its stack.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);

		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.baseActivity.equals(cn)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isPackageOnTop(Context context, String topPackage) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		if(runningTaskInfo.size() > 0) {
			return topPackage.equals(runningTaskInfo.get(0).topActivity.getPackageName());
		}
		return false;
	}

	
}
