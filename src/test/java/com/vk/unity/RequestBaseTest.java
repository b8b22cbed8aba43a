/*
 * Checks that RequestBase reads callbackId from the JSON it is given. For input that does not
 * parse, the field stays null, one log entry is written under VK.TAG, and nothing is thrown.
 */
package com.vk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestBaseTest {

    @Test
    public void readsCallbackId() {
        assertEquals("42", new RequestBase("{\"callbackId\":\"42\"}").CallbackId);
    }

    @Test
    public void badJsonLeavesCallbackIdNullAndLogs() {
        assertNull(new RequestBase("not json").CallbackId);
        // ShadowLog records Log calls by tag, so exactly one entry means one logged failure.
        assertEquals(1, ShadowLog.getLogsForTag(VK.TAG).size());
    }
}
