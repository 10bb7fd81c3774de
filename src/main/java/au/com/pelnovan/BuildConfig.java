package au.com.pelnovan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.au.smarttrips.travellingfit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5";
  public static final String SPLASH_FILE_NAME = "splash_tfit";
  public static final String COMPANY_LOGO_IMAGE = "tfit_logo";
  public static final String SIDE_MENU_LOGO = "tfit_logo";
  public static final String LOGO_IMAGE_NAME = "tfit_logo";
  public static final String THEME_COLOR_PRIMARY = "#00a0b0";
  public static final String THEME_COLOR_SECONDARY = "#0a2547";
  public static final String BUTTON_COLOR = "#00a0b0";
  public static final String TEXT_COLOR_PRIMARY = "#585757";
  public static final String TEXT_COLOR_SECONDARY = "#696969";
  public static final String LOGIN_BG_IMAGE = "my_trip_bg";
  public static final String SUPPORT_MAIL = "android@maps.me";
  public static final String REVIEW_URL = "market://details?id=com.mapswithme.maps.pro";
  public static final String COMPANY_ID = "43";
  public static final String HELP_SCREEN_PREFIX = "tfit";
  public static final String ABOUT_TEXT = "About Trip Planner";
  public static final int RATING_THRESHOLD = 5;
  public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
  public static final String ABOUT_URL = "https://www.tripplanner.example/";
}
