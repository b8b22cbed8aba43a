/*
 * Launches the plugin activity under Robolectric and checks two results of its start: it hands out
 * a LocalNotificationsManager, and its class name has been written to StoredData.
 */
package com.bravoto.pentagamesnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravoto.pentagamesnative.localNotifications.LocalNotificationsManager;
import com.bravoto.pentagamesnative.localNotifications.StoredData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JalteVexNativeActivityTest {

    @Test
    public void startHandsOutTheManagerAndStoresTheActivityClass() {
        // setup() runs create, start and resume, so anything the activity does in those steps has
        // happened before the checks.
        JalteVexNativeActivity activity = Robolectric.buildActivity(JalteVexNativeActivity.class).setup().get();

        // The cast throws if the object handed out is not a LocalNotificationsManager, so this
        // checks its type as well as that it is not null.
        assertNotNull((LocalNotificationsManager) activity.getLocalNotificationsManager());
        assertEquals(JalteVexNativeActivity.class.getName(),
                new StoredData(RuntimeEnvironment.getApplication()).getActivityClassName());
    }
}
