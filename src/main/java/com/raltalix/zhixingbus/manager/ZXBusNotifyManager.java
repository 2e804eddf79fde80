/*
 * Posts system notifications through the application-wide NotificationManager. Each show method
 * builds a NotificationCompat notification with fixed text, the app icon, default sound, vibration
 * and lights, and auto-cancel. Its PendingIntent opens an activity, bringing an existing instance
 * to the front. Each type is posted under its own fixed id, so a repeat replaces the earlier
 * notification instead of stacking.
 */
package com.raltalix.zhixingbus.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.activity.ZXBusMainTabActivity;
import com.raltalix.zhixingbus.user.feedback.ZXBusFeedbackActivity;

public class ZXBusNotifyManager {
	/** 聊天消息ID */
	public final static int NOTIFI_ID_CHATMESSAGE = 1210124311;
	/** 意见反馈ID */
	public final static int NOTIFI_ID_FEEDBACK = 1210124312;
	/** 离线消息ID */
	public final static int NOTIFI_ID_LOGOUT = 1210124313;
	/** 定位提醒ID */
	public final static int NOTIFI_ID_LOCATION = 1210124314;

	/**
	 * Shared small icon for every notification posted here.
	 */
	private static int icon = R.drawable.zxbus_icon; 

	public ZXBusNotifyManager() {
	}

	/**
	 * Any exception from notify is printed and swallowed, so callers never see a failure.
	 */
	private static void notifyMessage(int notifyId, Notification notify) {
		NotificationManager nm = (NotificationManager) ZXBusApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			nm.notify(notifyId, notify);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tells the user the account was signed in elsewhere and opens the main tab activity when
	 * tapped.
	 */
	public static void showLogoutNotifiView() {
		Context context = ZXBusApplication.getInstance().getApplicationContext();
		NotificationCompat.Builder ncb = new NotificationCompat.Builder(context);
		Intent intent = new Intent(context, ZXBusMainTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
		// activity, so the newest notification's intent is the live one.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		ncb.setTicker("智行公交离线提醒");
		ncb.setContentTitle("智行公交离线提醒");
		ncb.setContentText("您的账号已经在其他设备登录，如果不是您的操作，请修改您的密码！");
		ncb.setAutoCancel(true);
		ncb.setContentIntent(pIntent);
		ncb.setDefaults(Notification.DEFAULT_ALL);
		ncb.setSmallIcon(icon);
		// getNotification is the older builder call that produces the same Notification as build.
		notifyMessage(NOTIFI_ID_LOGOUT, ncb.getNotification());
	}
	
	/**
	 * Same build as the logout notice, but it opens the feedback activity under the feedback id.
	 */
	public static void showFeedbackNotifiView() {
		Context context = ZXBusApplication.getInstance().getApplicationContext();
		NotificationCompat.Builder ncb = new NotificationCompat.Builder(context);
		Intent intent = new Intent(context, ZXBusFeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		ncb.setTicker("智行公交意见反馈");
		ncb.setContentTitle("智行公交意见反馈");
		ncb.setContentText("智行公交意见反馈");
		ncb.setAutoCancel(true);
		ncb.setContentIntent(pIntent);
		ncb.setDefaults(Notification.DEFAULT_ALL);
		ncb.setSmallIcon(icon);
		notifyMessage(NOTIFI_ID_FEEDBACK, ncb.getNotification());
	}
}
