package com.bravoto.pentagamesnative.localNotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.bravoto.pentagamesnative.utils.Utils;

public class LocalNotificationsManager {
	private final String NOTIF_SMALL_ICON_NAME = "ic_penta_notif_small";
	private Context _context = null;
	private Class<?> _activityClass = null;
	
	/** Store notification data for rebooting */
	private StoredData _storedData = null;
	
	/** Менеджер локальных уведомлений */
	private NotificationManager _nManager = null;
	
	public LocalNotificationsManager(Context context, Class<?> activityClass){
		Utils.logE("[LocalNotificationsManager.LocalNotificationsManager(Context context)] VERSION.SDK_INT=%s", Build.VERSION.SDK_INT);
		
		_context = context; 
		_storedData = new StoredData(_context);
		_activityClass = activityClass;
		_nManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Saving the class name lets the broadcast receiver rebuild a manager after a reboot, when
		// no activity exists.
		_storedData.storeActivityClassName(activityClass);
	}
	
	/** Send notification right now or set it as reminder for later time
	 * @param id
	 * @param title
	 * @param desc
	 * @param delayInSec
	 * @param timePeriodInSec
	 * @param scheduledTimeMillis system time in millis. 0 means System.currentTimeMillis() will be used
	 */
	public void notify(int id, String title, String desc, long delayInSec, long timePeriodInSec, long scheduledTimeMillis)
	{
		Utils.logE("[LocalNotificationsManager.notify(id=%s, title=%s, desc=%s, delayInSec=%s, repeatAfterSec=%s)] Time to fire=%s, time to first repetition=%s",
				id, title, desc, delayInSec, timePeriodInSec, Utils.formatTime(System.currentTimeMillis() + 1000 * delayInSec), timePeriodInSec != 0 ? Utils.formatTime(System.currentTimeMillis() + 1000 * delayInSec + 1000 * timePeriodInSec) : 0);

		// Zero or a negative value means "now", so a restored notification can keep its original
		// schedule time while a new one starts from the current time.
		long scheduleTimeMillis = scheduledTimeMillis <= 0 ? System.currentTimeMillis() : scheduledTimeMillis;
		NotificationData nd = new NotificationData(id, title, desc, delayInSec, timePeriodInSec, scheduleTimeMillis);

		// Any nonzero delay goes to the alarm scheduler; only a zero delay posts immediately.
		if (nd.getDelaySec() != 0) {
			Scheduler.setReminder(_context, nd);
		} else {
			Intent nIntent = new Intent(_context, _activityClass);
			// The request code is the notification id, so each id gets its own PendingIntent and
			// FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
			PendingIntent pIntent = PendingIntent.getActivity(_context, id, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification.Builder nb = buildNotification(title, desc, nd.getFirstFireTimeMillis());
			nb.setContentIntent(pIntent);
			_nManager.notify(id, nb.build());
			// Repeating notifications keep their stored data so the alarm can be restored after a
			// reboot.
			if (!nd.hasRepetition()) {
				// Remove single notification from saved data
				_storedData.removeData(id);
			}
		}
	}
	
	/**
	 * Creates notification with parameters specified
	 * 
	 * @param title
	 * @param text
	 * @param whenOccurredMillis
	 *            system time in milliseconds. Is used by Statusbar to show
	 *            current time when notification fired. Use current seconds to set is it
	 *            automatically
	 * @return Notification.Builder object
	 */
	private Notification.Builder buildNotification(String title, String text, long whenOccurredMillis) {
		Notification.Builder b = new Notification.Builder(_context);

		b.setAutoCancel(true);
		Resources res = _context.getResources();
		// getIdentifier returns 0 when the drawable is missing from the app package.
		int iconSmall = res.getIdentifier(NOTIF_SMALL_ICON_NAME, "drawable", _context.getPackageName());
		Utils.logE("[LocalNotificationsManager.buildNotification(...)] iconSmall=%s, NOTIF_SMALL_ICON_NAME=%s, _context.getPackageName()=%s", iconSmall, NOTIF_SMALL_ICON_NAME, _context.getPackageName());
		b.setSmallIcon(iconSmall);

		// The large icon is loaded from the same drawable as the small one.
		int iconLarge = res.getIdentifier(NOTIF_SMALL_ICON_NAME, "drawable", _context.getPackageName());
		Utils.logE("[LocalNotificationsManager.buildNotification(...)] iconLarge=%s, NOTIF_SMALL_ICON_NAME=%s, _context.getPackageName()=%s", iconSmall, NOTIF_SMALL_ICON_NAME, _context.getPackageName());
		b.setLargeIcon(BitmapFactory.decodeResource(_context.getResources(), iconLarge));

		b.setContentTitle(title);
		b.setContentText(text);
		b.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

		b.setWhen(whenOccurredMillis);

		return b;
	}
	
	
	/** Cancel notification and reminder for it
	 * @param id
	 */
	public void cancelNotification(int id) {
		_nManager.cancel(id);
		// Passing true also drops the id from stored data, so it is not restored after a reboot.
		Scheduler.cancelReminder(_context, _storedData, id, true);
	}
	
	
	/** Cancel all notifications.
	 * @return number of notifications canceled
	 */
	public int cancelAll() {
		_nManager.cancelAll();
		int[] ids = _storedData.getIDs();
		int cancelCount = 0;
		
		if (ids != null){			
			for (int i = 0; i < ids.length; i++) {
				// Ids equal to -1 are skipped and not counted.
				if (ids[i] != -1){
					Scheduler.cancelReminder(_context, _storedData, ids[i], false);
					cancelCount++;
				}
			}
		}
		
		// The id list is cleared after the loop; false was passed above so entries are not removed
		// one by one during iteration.
		_storedData.storeIDs(new int[] {});
		return cancelCount;
	}

}
