/*
 * Persists local notification records in a private SharedPreferences file, with one key per field
 * formed by a prefix plus the notification ID, a string set listing every stored ID, and one
 * activity class name. storeData first registers the ID through storeNewID, which reads the set
 * with getIDs, appends the ID and writes the whole set back with storeIDs, and then writes the
 * fields. removeData drops the ID from the set in the same way before removing the field keys.
 * Every write goes through one editor made in the constructor and is committed synchronously.
 * Getters return fallback values when a key is absent.
 */
package com.bravoto.pentagamesnative.localNotifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravoto.pentagamesnative.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoredData {

    private SharedPreferences _appSharedPrefs;

    /**
     * One editor is reused for every write, and each store or remove method commits it, so
     * anything still pending on it goes out with the next commit.
     */
    private SharedPreferences.Editor _prefsEditor;

    private static final String APP_SHARED_PREFS = "LNotificationsStoredData"; //  Name of the prefs file

    private static final String DESC = "n_desc_";

    private static final String TITLE = "n_title_";

    private static final String DELAY_SEC = "n_delaySec_";

    private static final String REPEAT_AFTER_SEC = "n_repeatAfterSec_";

    private static final String SCHEDULE_TIME_MILLIS = "n_scheduleTimeMillis_";

    private static final String IDS = "n_IDS";

    /**
     * This key has no ID suffix, so the file holds a single activity class name and each store
     * replaces it.
     */
    private static final String ACTIVITY_CLASS_NAME = "StoredData_ACTIVITY_CLASS_NAME"; // stored Activity class name

    public StoredData(Context context) {

        this._appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);

        this._prefsEditor = _appSharedPrefs.edit();
    }

    public void storeActivityClassName(Class<?> classForStore) {
        String className = classForStore.getName();
        _prefsEditor.putString(ACTIVITY_CLASS_NAME, className);
        _prefsEditor.commit();

        Utils.logE("[StoredData.storeActivityClassName(Class<?>)] New class name has been stored. className=%s", className);
    }

    public String getActivityClassName() {
        // When the key is absent, this returns a placeholder text instead of null, so the result
        // is never null but may not be a class name.
        return _appSharedPrefs.getString(ACTIVITY_CLASS_NAME, "[StoredData] cant find class name in prefs");
    }

    public String getTitle(int ID) {
        return _appSharedPrefs.getString(TITLE + ID, "Error_n_title!");
    }

    public String getDescription(int ID) {
        return _appSharedPrefs.getString(DESC + ID, "Error_n_desc!");
    }

    public long getDelaySec(int ID) {
        // Missing delay, repeat and schedule values all read as 0, so a zero cannot be told apart
        // from a record that was never stored.
        return _appSharedPrefs.getLong(DELAY_SEC + ID, 0);
    }

    public long getRepeatAfterSec(int ID) {
        return _appSharedPrefs.getLong(REPEAT_AFTER_SEC + ID, 0);
    }

    public long getScheduleTime(int ID) {
        return _appSharedPrefs.getLong(SCHEDULE_TIME_MILLIS + ID, 0);
    }

    public void storeIDs(int[] IDs) {
        Set<String> idsSet = new HashSet<String>();
        // The set collapses duplicates, so the array [3, 3, 5] is stored as two entries.
        for (int i = 0; i < IDs.length; i++) {
            idsSet.add(String.valueOf(IDs[i]));
        }

        // This replaces the whole stored set, so any ID left out of the array is dropped from
        // prefs.
        _prefsEditor.putStringSet(IDS, idsSet);
        _prefsEditor.commit();

        Utils.logE("[StoredData.storeIDs()] Stored IDs have been updated. Count=%s", idsSet.size());
    }

    /**
     * @return array of all IDs stored in prefs
     */
    public int[] getIDs() {
        // The result stays null when no set has ever been stored, so callers must handle null as
        // well as an empty array.
        int[] ids = null;

        Set<String> idsSet = _appSharedPrefs.getStringSet(IDS, null);

        Utils.logE("[StoredData.getIDs()] idsSet.size()=%s", (idsSet != null ? idsSet.size() : "null"));

        if (idsSet != null) {
            // A HashSet keeps no order, so the IDs come back in no fixed order.
            String[] idsStrArray = idsSet.toArray(new String[idsSet.size()]);

            if (idsStrArray != null) {
                ids = new int[idsStrArray.length];
                for (int i = 0; i < idsStrArray.length; i++) {
                    try {
                        ids[i] = Integer.parseInt(idsStrArray[i]);
                    } catch (Exception e) {
                        Utils.logE("[StoredData.getIDs()] Exception! msg=%s", e.getMessage());
                        // An entry that does not parse becomes -1 instead of failing the whole
                        // read.
                        ids[i] = -1;
                    }
                }
            }
        }

        return ids;
    }

    /**
     * Stores new id in prefs
     * Use this ONLY when adding (storing) new NotificationData
     */
    private void storeNewID(int ID) {
        // Read, append and write back: two calls running together could each read the same set and
        // lose one ID.
        int[] ids = getIDs();

        if (ids != null) {
            // if ID is already stored, don't store it again
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == ID) {
                    return;
                }
            }

            // The existing IDs are copied into an array one slot longer. For example, stored [4,
            // 7] plus 9 gives [4, 7, 9], which is then written as the whole set.
            int[] newIDsArray = new int[ids.length + 1];
            for (int i = 0; i < ids.length; i++) {
                newIDsArray[i] = ids[i];
            }
            newIDsArray[newIDsArray.length - 1] = ID;

            storeIDs(newIDsArray);

            Utils.logE("[StoredData.storeNewID(int)] ID=%s has been stored.", ID);

        } else { // no ids stored in prefs yet
            ids = new int[1];
            ids[0] = ID;

            storeIDs(ids);
        }
    }

    /**
     * Removes id from prefs
     */
    public void removeID(int ID) {
        int[] ids = getIDs();

        if (ids != null) {
            // This collects every ID that does not match the target. If the list is as long as the
            // original, nothing matched.
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] != ID)
                    list.add(ids[i]);
            }

            // For example, removing 5 from [2, 5, 8] leaves a list of two, so the smaller set is
            // written. Removing 9 leaves all three, so nothing is written.
            if (list.size() != ids.length) {
                int[] newArray = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    newArray[i] = list.get(i);
                }

                storeIDs(newArray);

                Utils.logE("[StoredData.removeID(int)] ID=%s has been removed from prefs", ID);

            } else {
                // array doesn`t contain ID in it

                Utils.logE("[StoredData.removeID(int)] ID=%s hasn`t been removed from prefs", ID);
            }
        } else {
            Utils.logE("[StoredData.removeID(int)] ID=%s hasn`t been removed from prefs", ID);
        }
    }

    public void removeData(int ID) {
        // The ID set is committed here first. The field keys are then removed and committed
        // separately, so the two changes land in two commits.
        removeID(ID);

        _prefsEditor.remove(TITLE + ID);
        _prefsEditor.remove(DESC + ID);
        _prefsEditor.remove(DELAY_SEC + ID);
        _prefsEditor.remove(REPEAT_AFTER_SEC + ID);
        _prefsEditor.remove(SCHEDULE_TIME_MILLIS + ID);
        _prefsEditor.commit();

        Utils.logE("[StoredData.removeData(int)] Data removed for id=%s", ID);
    }

    /**
     * Stores the whole NotificationData object in prefs
     * Stores new id in prefs
     */
    public void storeData(NotificationData nd) {
        // The ID is registered and committed before the fields are put. An ID that is already
        // stored leaves the set unchanged, and its fields are overwritten.
        storeNewID(nd.getID());
        _prefsEditor.putString(TITLE + nd.getID(), nd.getTitle());
        _prefsEditor.putString(DESC + nd.getID(), nd.getDesc());
        _prefsEditor.putLong(DELAY_SEC + nd.getID(), nd.getDelaySec());
        _prefsEditor.putLong(REPEAT_AFTER_SEC + nd.getID(), nd.getRepeatAfterSec());
        _prefsEditor.putLong(SCHEDULE_TIME_MILLIS + nd.getID(), nd.getScheduleTimeMillis());
        _prefsEditor.commit();

        Utils.logE("[StoredData.storeData(...)] New data stored. id=%s, title=%s, desc=%s, delaySec=%s, repeatAfterSec=%s", nd.getID(), nd.getTitle(), nd.getDesc(), nd.getDelaySec(), nd.getRepeatAfterSec());
    }

}
