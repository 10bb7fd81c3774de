/*
 * Static helpers over two SharedPreferences stores from MainApplication: the main one from
 * getSharedPreferences, and a separate one from getSharedPreferencesBasic that only the Basic
 * methods use. Writes go through apply. Reads return a fixed default when a key is absent: null
 * for strings, 0 for ints, and false for booleans except MAP_RESOURCES_UPDATE_NEEDED.
 */
package au.com.pelnovan.utils;

import android.content.SharedPreferences;

import au.com.pelnovan.MainApplication;

public class LocalPreferenceManager {
	// Constants
	public static final String CURRENT_VERSION_CODE = "currentVersionCode";
	public static final String MAP_RESOURCES_UPDATE_NEEDED = "mapResourcesUpdateNeeded";
	public static final String DOWNLOAD_STEP_INDEX_PREF_KEY = "downloadStepIndex";
	public static final String DOWNLOAD_QUEUE_PREF_KEY = "downloadQueue";

	// Stores the value into the preferences
	public static void storeIntoSharedPreference(String key, String value) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// apply updates the in-memory map at once and writes to disk in the background, so a read
		// right after sees the value, but no write error reaches the caller.
		editor.apply();
	}

	public static void storeIntoSharedPreferenceBool(String key, boolean value) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Writes to the Basic store, which clearPreferences does not touch.
	 */
	public static void storeIntoSharedPreferenceBoolBasic(String key, boolean value) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferencesBasic();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}


	// Returns the preference value for a given key
	public static String getPreferenceVal(String key) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		// getString throws ClassCastException if the key holds a value of another type.
		if(sharedPreferences.contains(key))
			return sharedPreferences.getString(key, null);
		else
			return null;
	}
	public static boolean getPreferenceValBool(String key) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		// An absent MAP_RESOURCES_UPDATE_NEEDED reads as true, so an update counts as needed until
		// false is stored; the key comparison ignores case.
		if(sharedPreferences.contains(key))
			return sharedPreferences.getBoolean(key, true);
		else if (key.equalsIgnoreCase(MAP_RESOURCES_UPDATE_NEEDED))
			return true;
		else
			return false;
	}
	public static boolean getPreferenceValBoolBasic(String key) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferencesBasic();
		if(sharedPreferences.contains(key))
			return sharedPreferences.getBoolean(key, true);
		else
			return false;
	}
	public static void storeIntoSharedPreferenceInt(String key, int value) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	// Stores the value into the preferences
	public static void storeIntoSharedPreferenceFloat(String key, float value) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

	// Returns the preference value for a given key
	public static int getPreferenceValInt(String key) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		// An absent key gives 0, which is why getImageNumber in ImageUtils starts counting at 1.
		if(sharedPreferences.contains(key))
			return sharedPreferences.getInt(key, 0);
		else
			return 0;
	}

	/**
	 * Clears the main store only, including the ImageNumber counter, so new image names restart at
	 * 1.
	 */
	public static void clearPreferences() {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		sharedPreferences.edit().clear().apply();
	}

	/**
	 * Same effect as storeIntoSharedPreferenceInt with DOWNLOAD_STEP_INDEX_PREF_KEY.
	 */
	public static void saveDownloadStepPreference(int index) {
		MainApplication app = (MainApplication) MainApplication.getInstance();
		SharedPreferences sharedPreferences = app.getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(DOWNLOAD_STEP_INDEX_PREF_KEY, index);
		editor.apply();
	}
}
