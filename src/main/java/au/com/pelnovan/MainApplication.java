/*
 * Application subclass that builds the app's process-wide services once at startup and hands them
 * out through a static instance. onCreate stores that instance, sets up OneSignal push with
 * handlers for opened and foreground notifications, then creates the location helper, image
 * loader, date names, database and two SharedPreferences files. An opened notification's "type"
 * extra can lock or wipe the app through SessionManager; any other notification only flags that a
 * new one arrived. The getters return null if called before onCreate has run.
 */
package au.com.pelnovan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.service.MyNotificationExtenderService;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocationHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MainApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    static MainApplication instance;
    ImageLoader imageLoader;
    /**
     * Names of the two preference files that onCreate opens; getSharedPreferences and
     * getSharedPreferencesBasic return them.
     */
    private static final String PREFERENCE_STORAGE = "SmartTrips";
    private static final String PREFERENCE_STORAGE_BASIC = "SmartTripsBasic";
    private FirebaseAnalytics mFirebaseAnalytics;
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }


    private SharedPreferences sharedPreferences;

    public SharedPreferences getSharedPreferencesBasic() {
        return sharedPreferencesBasic;
    }

    private SharedPreferences sharedPreferencesBasic;
    public static MainApplication getInstance() {
        return instance;
    }
    private LocationHelper locationHelper;

    /**
     * Stays null until a caller passes an activity to setActivityBase, and then holds the most
     * recent one.
     */
    private ActivityBase activityBase;

    public ActivityBase getActivityBase() {
        return activityBase;
    }

    public void setActivityBase(ActivityBase activityBase) {
        this.activityBase = activityBase;
    }
    @Override
    public void onCreate() {

        super.onCreate();
        // Set before the notification handlers are registered, because they reach the app only
        // through getInstance.
        instance=this;

        // Sends verbose OneSignal output to logcat and shows no on-screen alerts for it.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // Initialize
        OneSignal.setAppId(BuildConfig.ONESIGNAL_APP_ID);
        OneSignal.initWithContext(this);

        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        OneSignal.setNotificationOpenedHandler(new OnePushNotificationOpenedHandler());
        OneSignal.setNotificationWillShowInForegroundHandler(new MyNotificationExtenderService());

        // Only on API level 30 and above does this ask for notification permission; the callback
        // just logs whether the user accepted.
        if (Build.VERSION.SDK_INT >= 30) {
            OneSignal.promptForPushNotifications(true, accepted -> Log.i("Notifications", "accepted: " + accepted));
        }

        // google service to location
        locationHelper = new LocationHelper(this);
        // intialize universal loader
        imageLoader=ImageUtils.initImageLoader(this);
        // month and day names that DateHelper formats with, and the database the screens read
        DateHelper.initDateHelper();
        DBWrapper.init(this);
       // Mode 0 is Context.MODE_PRIVATE, so only this app can read these files.
       sharedPreferences=getSharedPreferences(PREFERENCE_STORAGE,0);
       sharedPreferencesBasic=getSharedPreferences(PREFERENCE_STORAGE_BASIC,0);
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }
    public class OnePushNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        /**
         * Handles an opened notification; its "type" field can lock, unlock or wipe the app.
         *
         * @param result The message and any additional data sent with the notification.
         */
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            // Null when the notification carries no custom data, which the check below sends to
            // the new-notification flag.
            JSONObject extras = result.getNotification().getAdditionalData();
            if (extras != null && extras.has("type")) {
                try {
                    // Matching ignores case, so "LockApp" also locks. An empty or unknown type
                    // flags a new notification instead.
                    String type = extras.getString("type");
                    if (type.equalsIgnoreCase("lockapp")) {
                        MainApplication.getInstance().lockApp();
                    } else if (type.equalsIgnoreCase("unlockapp")) {
                        MainApplication.getInstance().unlockApp();
                    } else if (type.equalsIgnoreCase("wipeapp")) {
                        MainApplication.getInstance().wipeData();
                    } else {
                        SessionManager.setNewNotificationArrived(true);
                    }
                } catch (Exception e) {
                    // Reached when getString throws, or when locking or wiping throws, so the
                    // notification is still flagged as new.
                    SessionManager.setNewNotificationArrived(true);
                    e.printStackTrace();
                }
            } else {
                SessionManager.setNewNotificationArrived(true);
            }
        }
    }
    /**
     * Lock the app using secure pin
     */
    public void lockApp() {
        // Records the locked state first, then asks SessionManager to perform the lock.
        SessionManager.setAppLocked(true);
        SessionManager.lockApp();
    }

    /**
     * Unlocking does nothing.
     */
    public void unlockApp() {
    }

    /**
     * Wipe the stored app data
     */
    public void wipeData() {
        SessionManager.wipeData(this);

    }

    /**
     * intialize image loader
     */
    public ImageLoader getImageLoader(){
        // Builds the loader again if it is null, so callers always get a loader even if it was
        // never created.
        if (imageLoader==null)
            imageLoader=ImageUtils.initImageLoader(this);
        return imageLoader;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called in attachBaseContext so the extra dex files load before onCreate and any class
        // inside them runs.
        MultiDex.install(this);
    }

    /**
     * Report the current screen to Firebase Analytics
     */
    public void setFirebaseScreen(Activity activity,String screenName,String screen){
        // screenName is the name shown in Analytics; screen is passed as the screen class
        // override.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(activity, screenName, screen);
    }
}
