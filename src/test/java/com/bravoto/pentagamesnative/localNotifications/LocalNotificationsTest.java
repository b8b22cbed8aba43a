/*
 * Drives local notifications end to end under Robolectric: posting, scheduling, cancelling and
 * restoring after boot all go through the manager. Results are checked in the shadow
 * NotificationManager and AlarmManager, and by reading StoredData back. Alarms are fired by hand,
 * and the main looper is then idled so the receiver finishes before any assertion. Helpers find an
 * alarm by its PendingIntent request code, which these tests take to be the notification id.
 */
package com.bravoto.pentagamesnative.localNotifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bravoto.pentagamesnative.JalteVexNativeActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** Each job runs as the game joins it: through the manager that the launched activity hands out. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    private Application app;
    private LocalNotificationsManager manager;
    /**
     * Shadow of the system NotificationManager; posted notifications are looked up by id.
     */
    private ShadowNotificationManager shown;
    /**
     * Shadow of AlarmManager; lists the alarms still scheduled.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        JalteVexNativeActivity activity = Robolectric.buildActivity(JalteVexNativeActivity.class).setup().get();
        manager = (LocalNotificationsManager) activity.getLocalNotificationsManager();
        app = RuntimeEnvironment.getApplication();
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void notifyNowPostsWithIconSoundAndTapThatOpensTheActivity() {
        // Arguments as these tests use them: id, title, text, delay in seconds, repeat interval in
        // seconds, and a base time in milliseconds. A base of 0 leaves the manager to choose the
        // base, which is then read back from StoredData. A delay of 0 posts at once.
        manager.notify(7, "Title", "Text", 0, 0, 0);

        Notification n = shown.getNotification(7);
        assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getResources().getIdentifier("ic_penta_notif_small", "drawable", app.getPackageName()),
                n.getSmallIcon().getResId());
        // getIdentifier returns 0 for a missing resource, which would let the previous check pass
        // vacuously.
        assertNotEquals(0, n.getSmallIcon().getResId());
        // Exact equality, so no default other than sound and vibrate is set.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(JalteVexNativeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Posting at once sets no alarm and stores nothing: getIDs gives null when no id was ever
        // stored.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertArrayEquals(null, storedIds());
    }

    @Test
    public void notifyLaterSetsOneShotAlarmThatPostsAndDropsTheData() {
        manager.notify(3, "Later", "Soon", 120, 0, 0);

        ScheduledAlarm alarm = alarmFor(3);
        // Trigger is the stored base plus 120 s, that is +120_000 ms.
        assertEquals(new StoredData(app).getScheduleTime(3) + 120_000, alarm.getTriggerAtMs());
        // Interval 0 marks a one-shot alarm.
        assertEquals(0, alarm.getIntervalMs());
        assertEquals(0, shown.size());
        assertEquals("Later", new StoredData(app).getTitle(3));

        fire(alarm);

        assertEquals("Soon", shown.getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The id set now exists but is empty, so the result is an empty array rather than null.
        assertArrayEquals(new int[] {}, storedIds());
        // With the entry removed, getTitle returns its fallback string.
        assertEquals("Error_n_title!", new StoredData(app).getTitle(3));
    }

    @Test
    public void repeatingSetsInexactAlarmAndEachFiringKeepsTheData() {
        manager.notify(4, "Daily", "Come back", 60, 600, 0);

        ScheduledAlarm alarm = alarmFor(4);
        // First trigger is the base plus 60 s; the 600 s repeat becomes a 600_000 ms interval.
        assertEquals(new StoredData(app).getScheduleTime(4) + 60_000, alarm.getTriggerAtMs());
        assertEquals(600_000, alarm.getIntervalMs());

        fire(alarm);

        assertEquals("Daily", shown.getNotification(4).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A repeating entry stays stored after firing, so later firings and a boot restore can
        // still read it.
        assertArrayEquals(new int[] {4}, storedIds());
        assertEquals(600, new StoredData(app).getRepeatAfterSec(4));
    }

    @Test
    public void cancelNotificationRemovesOnlyThatOne() {
        manager.notify(1, "Shown", "Now", 0, 0, 0);
        manager.notify(2, "Later", "Soon", 300, 0, 0);
        manager.notify(3, "Kept", "Soon", 300, 0, 0);

        // Cancels one shown notification and one pending one; id 1 was never stored, so only id
        // 3's data should remain.
        manager.cancelNotification(1);
        manager.cancelNotification(2);

        assertNull(shown.getNotification(1));
        assertNull(alarmFor(2));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertArrayEquals(new int[] {3}, storedIds());
    }

    @Test
    public void cancelAllRemovesEverythingAndCountsStoredIds() {
        manager.notify(1, "Shown", "Now", 0, 0, 0);
        manager.notify(2, "Later", "Soon", 300, 0, 0);
        manager.notify(3, "Repeat", "Often", 300, 900, 0);
        // An id that no longer parses is read as -1, and is neither cancelled nor counted.
        SharedPreferences prefs = app.getSharedPreferences("LNotificationsStoredData", Context.MODE_PRIVATE);
        // Copied into a new set because the set returned by getStringSet must not be changed in
        // place.
        Set<String> ids = new HashSet<>(prefs.getStringSet("n_IDS", null));
        ids.add("broken");
        prefs.edit().putStringSet("n_IDS", ids).commit();

        // Counts only the stored ids 2 and 3: id 1 was posted at once and never stored, and
        // "broken" is skipped.
        assertEquals(2, manager.cancelAll());

        // The shown notification 1 is removed too, so cancelAll clears posted notifications, not
        // just stored ids.
        assertEquals(0, shown.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertArrayEquals(new int[] {}, storedIds());
    }

    @Test
    public void bootRestoresPendingPostsExpiredOneShotAndStepsExpiredRepeating() {
        long now = System.currentTimeMillis();
        // 3_650_000 ms is 3650 s before now.
        long oldSchedule = now - 3_650_000;
        manager.notify(1, "Pending", "Later", 3600, 0, 0);
        // Due at its base plus 60 s, about two hours ago, so it is long past.
        manager.notify(2, "Expired", "Once", 60, 0, now - 7_200_000);
        manager.notify(3, "Expired", "Repeats", 60, 600, oldSchedule);
        // Clears every alarm, so any alarm found afterwards must have been set by the boot
        // handling.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the looper lets the boot receiver finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The pending entry gets back the same trigger, taken from its stored base.
        assertEquals(new StoredData(app).getScheduleTime(1) + 3_600_000, alarmFor(1).getTriggerAtMs());
        assertEquals("Once", shown.getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // An expired one-shot is posted at once and not rescheduled.
        assertNull(alarmFor(2));
        // 3650 s after the old schedule, the latest 600 s step is 3600 s after it.
        long step = oldSchedule + 3_600_000;
        assertEquals(step, new StoredData(app).getScheduleTime(3));
        // The 60 s delay is applied on top of the new base, and the 600 s interval is kept.
        assertEquals(step + 60_000, alarmFor(3).getTriggerAtMs());
        assertEquals(600_000, alarmFor(3).getIntervalMs());
        // Only id 2 is posted; the expired repeating entry is rescheduled instead of shown.
        assertEquals(1, shown.size());
        // Alarms remain for ids 1 and 3.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmWithoutNotificationDataPostsNothing() {
        // The receiver is called directly with an intent that carries no notification data.
        new LocalNotificationsReceiver().onReceive(app, new Intent(app, LocalNotificationsReceiver.class));

        assertEquals(0, shown.size());
    }

    private void fire(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // fireAlarm only sends the alarm's PendingIntent; the receiver runs when the main looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no alarm has that request code; the cancel and boot tests rely on this.
     */
    private ScheduledAlarm alarmFor(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    private int[] storedIds() {
        return new StoredData(app).getIDs();
    }
}
