/*
 * Handles both the boot-completed broadcast and the alarm broadcasts armed by Scheduler. Each call
 * rebuilds a LocalNotificationsManager from the activity class name kept in StoredData. After a
 * boot it re-arms every stored notification and pushes overdue single ones at once; otherwise it
 * unpacks the NotificationData parcelled into the intent and has the manager show it now.
 */
package com.bravoto.pentagamesnative.localNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravoto.pentagamesnative.utils.Utils;

public class LocalNotificationsReceiver extends BroadcastReceiver {

	public LocalNotificationsReceiver() {
		Utils.logE("[LocalNotificationsManager.LocalNotificationsReceiver()]");
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Utils.logE("[LocalNotificationsManager.onReceive()] context=%s, context.getClass().getName()=%s, intent=%s", context, context.getClass().getName(), intent);

		// The LocalNotificationsManager constructor writes this name through
		// storeActivityClassName.
		String activityClassName = new StoredData(context).getActivityClassName();
		Utils.logE("[LocalNotificationsManager.onReceive()] activityClassName=%s", activityClassName);
		LocalNotificationsManager lnManager = null;
		try {
			// The constructor stores the class name again; the class becomes the target of the
			// notification tap intent.
			lnManager = new LocalNotificationsManager(context, Class.forName(activityClassName));
			Utils.logE("[LocalNotificationsManager.onReceive()] activity class has been found=%s, lnManager=%s", activityClassName, lnManager);
		} catch (ClassNotFoundException e) {
			Utils.logE("[LocalNotificationsManager.onReceive()] Error! Activity class has not been found=%s, lnManager=%s. Stacktrace is below...", activityClassName, lnManager);
			e.printStackTrace();
		}

		// True only for BOOT_COMPLETED; any other intent is treated as a fired alarm.
		boolean hasComeAfterReboot = restoreNotificationsAfterReboot(context, intent, lnManager);

		if (!hasComeAfterReboot) {
			Utils.logE("[LocalNotificationsManager.onReceive()] not BOOT_COMPLETED, so show notifications now. Current time=%s", Utils.formatTime(System.currentTimeMillis()));

			parseIntentNotificationAndPushIt(intent, lnManager);
		}
	}

	/**
	 * Restore scheduled notifications after reboot
	 * @param context
	 * @param intent
	 * @param lnManager
	 * @return BOOT_COMPLETED?
	 */
	private boolean restoreNotificationsAfterReboot(Context context, Intent intent, LocalNotificationsManager lnManager) {
		boolean firedAfterReboot = false;
		// The null check on the action comes first because alarm intents from Scheduler are built
		// from a component class and carry no action.
		if (intent.getAction() != null && context != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {

			Utils.logE("[LocalNotificationsManager.onReceive()] BOOT_COMPLETED");

			StoredData sd = new StoredData(context);

			int[] ids = sd.getIDs();

			Utils.logE("[LocalNotificationsManager.onReceive()] ids.length=%s", ids != null ? ids.length : "null");

			if (ids != null) {
				for (int i = 0; i < ids.length; i++) {
					int id = ids[i];

					NotificationData nd = new NotificationData(id, sd.getTitle(id), sd.getDescription(id), sd.getDelaySec(id), sd.getRepeatAfterSec(id), sd.getScheduleTime(id));

					Utils.logE("[LocalNotificationsManager.onReceive()] process notification. id=%s, delaySec=%s, repeatAfterSec=%s, title=%s, desc=%s, scheduleTime=%s, firstFireTimeMillis=%s",
							id, nd.getDelaySec(), nd.getRepeatAfterSec(), nd.getTitle(), nd.getDesc(), Utils.formatTime(nd.getScheduleTimeMillis()), Utils.formatTime(nd.getFirstFireTimeMillis()));

					long currentTimeMillis = System.currentTimeMillis();
					boolean timeIsExpired = nd.getFirstFireTimeMillis() < currentTimeMillis;
					if (timeIsExpired) {
						if (nd.hasRepetition()) {
							// Find closest scheduleTime to current and set it
							// as scheduleTime of notification

							long closestScheduleTimeMillis = getClosestScheduleTime(nd.getScheduleTimeMillis(), 1000 * nd.getRepeatAfterSec(), currentTimeMillis);

							// Moving the base time onto the latest repeat slot keeps the original
							// cadence; setReminder then arms from that slot plus the delay.
							nd.setScheduleTimeMillis(closestScheduleTimeMillis);
							// And set it for next repetition
							Scheduler.setReminder(context, nd);
						} else {
							// Push single notification immidiately because its
							// time is over
							lnManager.notify(nd.getID(), nd.getTitle(), nd.getDesc(), 0, 0, nd.getFirstFireTimeMillis());
						}
					} else {
						// Begin this notification's life for first time
						Scheduler.setReminder(context, nd);
					}
				}
			}
			// Set even when no ids are stored, so a boot broadcast never reaches the alarm parsing
			// path.
			firedAfterReboot = true;
		}
		return firedAfterReboot;
	}

	/**
	 * For a current time after prev, returns the latest repeat slot strictly before it. Example:
	 * prev 1000, span 600, now 2500: diff 1500, 1500/600 = 2.5, ceil 3, 3*600 + 1000 - 600 = 2200.
	 * When diff is an exact multiple, e.g. now 2200, ceil 2 gives 1600, one slot earlier.
	 */
	private long getClosestScheduleTime(long prevScheduleTimeMillis, long repeatSpanMillis, long currentTimeMillis) {
		long diff = currentTimeMillis - prevScheduleTimeMillis;
		double closestScheduleTimeMillis = Math.ceil(diff / (double) repeatSpanMillis) * repeatSpanMillis + prevScheduleTimeMillis - repeatSpanMillis;
		return (long) closestScheduleTimeMillis;
	}
	
	private void parseIntentNotificationAndPushIt(Intent intent, LocalNotificationsManager lnManager){
		NotificationData nd = null;

		try {
			// Bundle and key names match those Scheduler.setReminder uses; a missing bundle makes
			// the next line throw, and the catch then drops the notification.
			final Bundle data = intent.getBundleExtra(Scheduler.INTENT_EXTRA_BUNDLE_NAME);

			nd = data.getParcelable(Scheduler.INTENT_EXTRA_DATA_NAME);

			if (nd == null) {
				Utils.logE("[LocalNotificationsManager.onReceive()] NotificationData is null. Notification canceled");
				return;
			}

			Utils.logE("[LocalNotificationsManager.onReceive()] Parsed NotificationData from intent. id=%s, title=%s, desc=%s, delaySec=%s, repeatAfterSec=%s, scheduleTimeMillis=%s",
					nd.getID(), nd.getTitle(), nd.getDesc(), nd.getDelaySec(), nd.getRepeatAfterSec(), nd.getScheduleTimeMillis());
		} catch (Exception e) {
			if (nd != null)
				Utils.logE("[LocalNotificationsManager.onReceive(Context, Intent)] Exception has been caught Notification canceled. Exception msg=%s. id=%s, title=%s, desc=%s", e.getMessage(), nd.getID(), nd.getTitle(),
						nd.getDesc());
			else
				Utils.logE("[LocalNotificationsManager.onReceive()] Exception has been caught Notification canceled. NotificationData is null");
			return;
		}

		// Delay 0 makes the manager show the notification immediately instead of arming an alarm;
		// the repeat period is passed on so a repeating entry stays in stored data, while a single
		// one is removed.
		lnManager.notify(nd.getID(), nd.getTitle(), nd.getDesc(), 0, nd.getRepeatAfterSec(), nd.getScheduleTimeMillis());

		Utils.logE("[LocalNotificationsManager.onReceive()] Notification has been pushed. id=%s, title=%s, desc=%s, delaySec=%s, repeatAfterSec=%s, scheduleTimeMillis=%s",
				nd.getID(), nd.getTitle(), nd.getDesc(), nd.getDelaySec(), nd.getRepeatAfterSec(), nd.getScheduleTimeMillis());
	}
}
