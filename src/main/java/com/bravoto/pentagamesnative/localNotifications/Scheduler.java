/*
 * Arms and clears AlarmManager alarms that broadcast to LocalNotificationsReceiver, with the
 * NotificationData parcelled inside a bundle extra. The notification id serves as the
 * PendingIntent request code, so each id maps to one alarm, and cancelReminder can match that
 * alarm by rebuilding the same intent.
 */
package com.bravoto.pentagamesnative.localNotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bravoto.pentagamesnative.utils.Utils;

public class Scheduler {

	/**
	 * Keys shared with the receiver, which reads the bundle and parcel back under these exact
	 * names.
	 */
	public static final String INTENT_EXTRA_BUNDLE_NAME = "com.bravoto.localnotifications.INTENT_EXTRA_BUNDLE_NAME";
	public static final String INTENT_EXTRA_DATA_NAME = "com.bravoto.localnotifications.INTENT_EXTRA_DATA_NAME";

	/**
	 * Set system reminder for notification. Fires at
	 * nd.getFirstFireTimeMillis() and repeats if nd has repetition
	 * 
	 * @param context
	 * @param nd
	 *            - notification data
	 */
	public static void setReminder(Context context, NotificationData nd) {

		StoredData sd = new StoredData(context);
		// Clears any earlier alarm for the same id while keeping the id in stored data.
		cancelReminder(context, sd, nd.getID(), false);

		setReceiverEnabledState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

		Intent intent;
		PendingIntent pendingIntent;

		intent = new Intent(context, LocalNotificationsReceiver.class);

		Bundle b = new Bundle();
		b.putParcelable(INTENT_EXTRA_DATA_NAME, nd);

		intent.putExtra(INTENT_EXTRA_BUNDLE_NAME, b);

		// FLAG_UPDATE_CURRENT swaps the extras of an existing matching PendingIntent, so the new
		// data reaches the receiver.
		pendingIntent = PendingIntent.getBroadcast(context, nd.getID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (nd.getRepeatAfterSec() == 0) {
			Utils.logE("[Scheduler.setReminder(...)] set simple alarm. firstFireTimeMillis=%s", Utils.formatTime(nd.getFirstFireTimeMillis()));
			am.set(AlarmManager.RTC_WAKEUP, nd.getFirstFireTimeMillis(), pendingIntent);
		} else {
			Utils.logE("[Scheduler.setReminder(...)] set repeating alarm. firstFireTimeMillis=%s, repeatAfterSec=%s", Utils.formatTime(nd.getFirstFireTimeMillis()), nd.getRepeatAfterSec());
			// The interval is converted to milliseconds; inexact repeating lets the system shift
			// delivery times.
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, nd.getFirstFireTimeMillis(), nd.getRepeatAfterSec() * 1000, pendingIntent);
		}

		// Stored after arming so the boot path in the receiver can re-arm it.
		sd.storeData(nd);
	}

	/**
	 * @param context
	 * @param id
	 * @param removeIDFromPrefs
	 *            - true if you want delete current id of notification
	 */
	public static void cancelReminder(Context context, StoredData sd, int id, boolean removeIDFromPrefs) {

		// Intent matching ignores extras, so this bare intent with the same request code finds the
		// alarm armed in setReminder.
		Intent intent = new Intent(context, LocalNotificationsReceiver.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		am.cancel(pendingIntent);
		pendingIntent.cancel();

		if (removeIDFromPrefs) {
			sd.removeID(id);
		}
	}

	private static void setReceiverEnabledState(Context context, int state) {
		ComponentName receiver = new ComponentName(context, LocalNotificationsReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);
	}
}
