/*
 * Static accessors over the app's preference stores. Most values go through four private helpers
 * to LocalPreferenceManager's main store, while lock, tutorial and data-owner values use the Basic
 * store so that clearPreferences on logout leaves them. Opening hours are stored as the server's
 * UTC strings and converted to device time only when read. lockApp and logOut clear only the
 * session. wipeData first removes the database and the SmartTrips folder, then logs out.
 */
package au.com.pelnovan.session;

import android.content.Context;
import android.content.Intent;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.activities.LoginActivity;
import au.com.pelnovan.constants.StringConstants;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.RequestParameters;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

import java.io.File;

/**
 * The signed-in user's session and app flags, kept in the main preference store (cleared on logout).
 * Tutorial flags live in the "Basic" store, so a tutorial seen once stays seen.
 */
public class SessionManager {

    /**
     * Thin wrappers so every string and boolean key below reaches the same main store; a getter
     * hands back whatever the store returns for an unset key.
     */
    private static String get(String key) {
        return LocalPreferenceManager.getPreferenceVal(key);
    }

    private static void put(String key, String value) {
        LocalPreferenceManager.storeIntoSharedPreference(key, value);
    }

    private static boolean getBool(String key) {
        return LocalPreferenceManager.getPreferenceValBool(key);
    }

    private static void putBool(String key, boolean value) {
        LocalPreferenceManager.storeIntoSharedPreferenceBool(key, value);
    }

    /**
     * Account fields are keyed by the RequestParameters constants, so a stored value and the
     * matching request field share one name.
     */
    public static String getUserId() { return get(RequestParameters.USER_ID); }
    public static void setUserId(String v) { put(RequestParameters.USER_ID, v); }
    public static String getCompanyId() { return get(RequestParameters.COMPANY_ID); }
    public static void setCompanyId(String v) { put(RequestParameters.COMPANY_ID, v); }
    public static String getCompanyName() { return get(RequestParameters.COMPANY_NAME); }
    public static void setCompanyName(String v) { put(RequestParameters.COMPANY_NAME, v); }
    public static String getAPIKey() { return get(RequestParameters.API_KEY); }
    public static void setAPIKey(String v) { put(RequestParameters.API_KEY, v); }
    public static String getAdminId() { return get(RequestParameters.ADMIN_ID); }
    public static void setAdminId(String v) { put(RequestParameters.ADMIN_ID, v); }
    public static String getUserName() { return get(RequestParameters.USER_NAME); }
    public static void setUserName(String v) { put(RequestParameters.USER_NAME, v); }
    public static String getUserEmail() { return get(RequestParameters.EMAIL); }
    public static void setUserEmail(String v) { put(RequestParameters.EMAIL, v); }
    public static String getEmergencyContact() { return get(RequestParameters.EMERGENCY_CONTACT); }
    public static void setEmergencyContact(String v) { put(RequestParameters.EMERGENCY_CONTACT, v); }
    public static String getRole() { return get(StringConstants.ROLE); }
    public static void setRole(String v) { put(StringConstants.ROLE, v); }
    public static boolean isLoggedIn() { return getBool(StringConstants.IS_LOGGED_IN); }
    public static void setLoggedIn(boolean v) { putBool(StringConstants.IS_LOGGED_IN, v); }
    public static boolean getAdminClientLoggedIn() { return getBool(RequestParameters.CLIENT_LOGIN); }
    public static void setAdminClientLoggedIn(boolean v) { putBool(RequestParameters.CLIENT_LOGIN, v); }

    /** Opening hours as the server sends them: "HH:mm:ss" in UTC. */
    public static void setCompanyWorkingHour(String start, String end) {
        // Kept as received; conversion happens on read, so a change of device zone or summer time
        // shows without storing again.
        put(RequestParameters.STARTING_HOUR, start);
        put(RequestParameters.ENDING_HOUR, end);
    }

    /** The opening hours in the device's time zone, e.g. "09:00 - 17:30"; "" when unknown. */
    public static String getCompanyWorkingHour() {
        String start = get(RequestParameters.STARTING_HOUR), end = get(RequestParameters.ENDING_HOUR);
        // A null for either value counts as unknown, and the other value is not shown alone.
        if (start == null || end == null)
            return "";
        // Example: a stored start of "23:00:00" becomes 23:00 UTC on today's UTC date; in a zone
        // ten hours ahead that is 09:00, which is shown as the start.
        DateTimeZone local = DateTimeZone.getDefault();
        // today's date, so the zone's offset (summer time) is today's
        return DateHelper.getFormattedTimeOnly(LocalTime.parse(start).toDateTimeToday(DateTimeZone.UTC).withZone(local)) + " - "
                + DateHelper.getFormattedTimeOnly(LocalTime.parse(end).toDateTimeToday(DateTimeZone.UTC).withZone(local));
    }

    public static boolean isInWorkingHour() {
        String start = get(RequestParameters.STARTING_HOUR), end = get(RequestParameters.ENDING_HOUR);
        // Both stored values must be present; the check against the current time is left to
        // DateHelper, on the values getFormattedTime returns.
        return start != null && end != null
                && DateHelper.isInBetweenTime(DateHelper.getFormattedTime(start), DateHelper.getFormattedTime(end));
    }

    /**
     * Flags in the main store, cleared with the session on logout; newnotification is set by the
     * foreground push handler.
     */
    public static boolean isNewNotificationArrived() { return getBool("newnotification"); }
    public static void setNewNotificationArrived(boolean v) { putBool("newnotification", v); }
    public static boolean isSyncNeeded() { return getBool("syncneeded"); }
    public static void setSyncNeeded(boolean v) { putBool("syncneeded", v); }
    public static boolean isCountDownNeeded() { return getBool("countdownneeded"); }
    public static void setCountDownNeeded(boolean v) { putBool("countdownneeded", v); }
    public static boolean isInMessageScreen() { return getBool("inmessagescreen"); }
    public static void setMessageScreen(boolean v) { putBool("inmessagescreen", v); }
    // Kept in the Basic store: it outlives the logout that lockApp does.
    public static boolean isAppLocked() { return LocalPreferenceManager.getPreferenceValBoolBasic("applocked"); }
    public static void setAppLocked(boolean v) { LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("applocked", v); }

    /**
     * Cached values in the main store; like the session, they go on logout.
     */
    public static String getLastInfoDate() { return get("lastinfodate"); }
    public static void setLastInfoDate(String v) { put("lastinfodate", v); }
    public static String getLastInfoPosition() { return get("lastinfoposition"); }
    public static void setLastInfoPosition(String v) { put("lastinfoposition", v); }
    public static int getTimeStamp() { return LocalPreferenceManager.getPreferenceValInt(RequestParameters.TIME_STAMP); }
    public static void setTimeStamp(int v) { LocalPreferenceManager.storeIntoSharedPreferenceInt(RequestParameters.TIME_STAMP, v); }
    public static String getNotificationTimeStamp() { return get("notificationtimestamp"); }
    public static void setNotificationTimeStamp(String v) { put("notificationtimestamp", v); }
    /**
     * Only a reset is offered here; it writes 0 under the count's key.
     */
    public static void resetNotificationCount() { LocalPreferenceManager.storeIntoSharedPreferenceInt(RequestParameters.NOTIFICATION_COUNT, 0); }
    public static String getLastBaseCurrencyCode() { return get("lastbasecurrency"); }
    public static void setLastBaseCurrencyCode(String v) { put("lastbasecurrency", v); }

    /**
     * The last weather reading, held in parts: condition, icon, place and an integer temperature.
     */
    public static String getWeatherCondition() { return get("weathercondition"); }
    public static void setWeatherCondition(String v) { put("weathercondition", v); }
    public static String getWeatherIcon() { return get("weathericon"); }
    public static void setWeatherIcon(String v) { put("weathericon", v); }
    public static String getWeatherLocation() { return get("weatherlocation"); }
    public static void setWeatherLocation(String v) { put("weatherlocation", v); }
    public static int getWeatherTemperature() { return LocalPreferenceManager.getPreferenceValInt("weathertemperature"); }
    public static void setWeatherTemperature(int v) { LocalPreferenceManager.storeIntoSharedPreferenceInt("weathertemperature", v); }

    // A tutorial is required until it is invalidated once.
    private static boolean required(String key) { return !LocalPreferenceManager.getPreferenceValBoolBasic(key); }
    /**
     * Writes true, which turns required() false for good, since clearPreferences on logout does
     * not reach the Basic store.
     */
    private static void invalidate(String key) { LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic(key, true); }
    public static boolean isCurrencyTutorialRequired() { return required("tutorialcurrency"); }
    public static void invalidateCurrencyTutorial() { invalidate("tutorialcurrency"); }
    public static boolean isDiaryAddTutorialRequired() { return required("tutorialdiaryadd"); }
    public static void invalidateDiaryAddTutorialRequired() { invalidate("tutorialdiaryadd"); }
    public static boolean isDiaryTutorialRequired() { return required("tutorialdiary"); }
    public static void invalidateDiaryTutorialRequired() { invalidate("tutorialdiary"); }
    public static boolean isMyDocAddTutorialRequired() { return required("tutorialmydocadd"); }
    public static void invalidateMyDocAddTutorialRequired() { invalidate("tutorialmydocadd"); }
    public static boolean isDocumentTutorialRequired() { return required("tutorialdocument"); }
    public static void invalidateDocumentTutorialRequired() { invalidate("tutorialdocument"); }

    /** No pin screen exists: a locked app signs out to login, like a logout (its data stays for the next login). */
    public static void lockApp() {
        // Uses the application instance, so it works with no activity at hand; logOut's NEW_TASK
        // flag lets that context start an activity.
        logOut(MainApplication.getInstance());
    }

    /** Ends the session without asking: clears the main store and returns to login. */
    public static void logOut(Context context) {
        // Cleared before login starts, so the login screen never sees the old session values.
        LocalPreferenceManager.clearPreferences();
        // NEW_TASK with CLEAR_TASK removes every activity of the old task, so Back cannot return
        // to a signed-in screen.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Removes the user's stored data and files as well as the session, then returns to login. */
    public static void wipeData(Context context) {
        // Data goes first, so the database and files are already gone when login is opened.
        clearData(context);
        logOut(context);
    }

    /** Removes the user's stored data and files; the session stays. */
    public static void clearData(Context context) {
        // Database, then the SmartTrips folder under getFilesDir, then the owner mark, so a later
        // login finds no owner for this device.
        DBWrapper.flushDatabase();
        deleteAll(new File(context.getFilesDir(), "SmartTrips"));
        setDataOwner(null);
    }

    /** The account whose data the device holds; in the Basic store, so a lock or lost session keeps it. */
    public static String getDataOwner() { return MainApplication.getInstance().getSharedPreferencesBasic().getString("dataowner", null); }
    /**
     * apply() writes in the background; a read right after still sees the new value from memory.
     */
    public static void setDataOwner(String v) { MainApplication.getInstance().getSharedPreferencesBasic().edit().putString("dataowner", v).apply(); }

    private static void deleteAll(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // go before their folder because a folder must be empty to delete. Example:
        // SmartTrips/a/b.pdf removes b.pdf, then a, then SmartTrips.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteAll(child);
        file.delete();
    }
}
