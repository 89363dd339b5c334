package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

/**
 * App-wide actions: the conversion's status-bar notification, the way back to the start screen and
 * dropping the converted file from the stored list.
 */
public final class AppActions {

	private static final int NOTIFICATION_ID = 1;

	/**
	 * A true onlyUpdate changes the text without alerting the user again.
	 */
	public void showNotification(Context cx, String title, String text, boolean onlyUpdate) {
		Notification notification = new Notification.Builder(cx)
				.setSmallIcon(R.drawable.logo_top)
				.setContentTitle(title)
				.setContentText(text)
				.setOnlyAlertOnce(onlyUpdate)
				.build();
		((NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}

	public void updateNotification(Context cx, String title, String text, boolean onlyUpdate) {
		showNotification(cx, title, text, onlyUpdate);
	}

	public void clearNotification(Context cx) {
		((NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	/**
	 * "Convert other file": back to the start screen, closing the screens above it.
	 */
	public void returnToStartScreen(Activity activity) {
		Intent intent = new Intent(activity, viewStart.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Drops the converted file's line from the stored converted list.
	 */
	public void removeRecentEntry(Activity activity) {
		SerializableLists lists = AppUtils.loadFileLists(activity);
		Iterator iterator = lists.tags.iterator();
		while (iterator.hasNext()) {
			String[] line = AppUtils.splitString((String) iterator.next(), "@######@");
			if (line.length > 0 && line[0].equals(DataAll.getInstance().outputFilePath)) iterator.remove();
		}
		AppUtils.saveFileLists(activity, lists);
	}
}
