/*
 * Static helpers that check, request or revoke device-admin status for the ScreenLock component.
 * Each method rebuilds the same ComponentName from the given context, so they all act on one admin
 * entry. getAdmin only opens the system consent screen; whether the user agreed is seen later
 * through isAdmin.
 */
package com.pelvalix.unlock.mt.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.unlock.mt.ScreenLock;
import com.pelvalix.unlock.mt.robot.R;

public class AdminUtil {
	public static void disableAdmin(Context context){
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);//设备管理器
		ComponentName cn = new ComponentName(context,ScreenLock.class);

		//判断该组件是否有系统管理员的权限
		boolean isAdmin = dpm.isAdminActive(cn);
		// Removal happens only after the active check here, while removeAdmin below calls
		// removeActiveAdmin without checking.
		if(isAdmin){
			//移除设备管理员
			dpm.removeActiveAdmin(cn);//移除指定的设备管理员
		}
	}

	public static void getAdmin(Context context) {
		ComponentName componentName = new ComponentName(context, ScreenLock.class);
		Intent intent = new Intent(
				DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
		// The app name is shown as the explanation text on the system consent screen.
		String description = context.getResources().getString(R.string.app_name);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, description);
		// setFlags replaces any existing flags; NEW_TASK lets this start from a non-Activity
		// context such as a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//创建一个新的Task, 
		context.startActivity(intent);
	}
	
	  /**
     * 判断是否激活了设备管理员
     * 
     * @return true表示处于设备管理员处于激活状态
     */
	public static boolean isAdmin(Context context) {
		ComponentName componentName = new ComponentName(context, ScreenLock.class);
		DevicePolicyManager deviceManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);

		// 判断该组件是否有系统管理员的权限
		return deviceManager.isAdminActive(componentName);
	}

	public static void removeAdmin(Context context) {
		ComponentName componentName = new ComponentName(context, ScreenLock.class);
		DevicePolicyManager deviceManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);

		deviceManager.removeActiveAdmin(componentName);
	}

}
