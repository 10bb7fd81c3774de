/*
 * Holds every endpoint URL as a static constant built by string concatenation from one base URL.
 * Most sit under the base's index.php/apiv2 paths, the admin message endpoints under
 * index.php/admin, and the download, upload and map-image folders directly under the base. All
 * values are fixed once when the class initializes, so setting the pelnovan.server property
 * afterwards does not change them. Endpoints on other hosts pass through outside(), which leaves
 * them unchanged by default and moves them under the base URL when the property is set.
 */
package au.com.pelnovan.webservice;

public class ApplicationApi {
    /**
     * The one setting: system property "pelnovan.server" replaces this URL, e.g. with
     * "http://10.0.2.2:8089/api/" for the stub server in stubs/. When it is set, the outside APIs
     * below move under it as well (see outside()).
     */
    public static final String BASE_URL = System.getProperty("pelnovan.server", "https://travelapp.example/api/");
    /**
     * Five intermediate prefixes follow. Each endpoint below appends a fixed path to one of them,
     * so changing a prefix moves every endpoint built on it.
     */
    public static final String LOGIN_BASE_URL = BASE_URL
            + "index.php/apiv2/api/";
    public static final String USER_BASE_URL = BASE_URL
            + "index.php/apiv2/users/";
    public static final String COMMON_BASE_URL = BASE_URL
            + "index.php/apiv2/common/";
    public static final String ADMIN_API_BASE_URL = BASE_URL
            + "index.php/admin/";
    /**
     * Unlike the other prefixes this one ends in "?", so callers append query parameters directly.
     */
    public static final String NEW_WEATHER_API_FORECAST = BASE_URL
            + "index.php/apiv2/api/weather?";
    public static final String API_BASE_URL = BASE_URL
            + "index.php/apiv2/";
    public static final String LOGIN = LOGIN_BASE_URL
            + "login";
    public static final String FETCH_CLIENT_LIST = USER_BASE_URL
            + "fetch_client_list";
    public static final String FETCH_CHAT_LIST = USER_BASE_URL
            + "fetchchatlist";
    public static final String SEND_MESSAGE = USER_BASE_URL
            + "sendmessage";
    /**
     * These two already carry their query string, so any further parameters must be joined with
     * "&" rather than a second "?".
     */
    public static final String SEND_MESSAGE_ADMIN = ADMIN_API_BASE_URL
            + "messages/sendmessage?json=true&isapp=true";
    public static final String SEND_MESSAGE_FILE = USER_BASE_URL
            + "sendchatfile";
    public static final String SEND_MESSAGE_ADMIN_FILE = ADMIN_API_BASE_URL
            + "messages/sendchatfile?json=true&isapp=true";
    public static final String VALIDATE_COMPANY_ID = LOGIN_BASE_URL
            + "validatecompanyid";
    public static final String FETCH_THEME_SETTINGS = LOGIN_BASE_URL
            + "fetchthemesettings";
    public static final String READ_NOTIFICATION = USER_BASE_URL
            + "readnotification";
    public static final String FETCH_NOTIFICATION = USER_BASE_URL
            + "fetchnotification";
    public static final String FETCH_CURRENCY = LOGIN_BASE_URL
            + "fetchcurrency";
    public static final String REGISTER_DEVICE_FOR_PUSH = USER_BASE_URL
            + "registerdevice";
    public static final String ADMIN_CLIENT_LOGIN = LOGIN_BASE_URL
            + "clientlogin";
    public static final String GET_ALL_TRIPS = USER_BASE_URL
            + "getalltrips";
    public static final String GET_SINGLE_TRIP_DATA = USER_BASE_URL
            + "getsingletripdata";
    public static final String ADD_MY_DOCUMENT = USER_BASE_URL
            + "addmydocument";
    public static final String ADD_FILE_TO_MY_DOCUMENT = USER_BASE_URL
            + "addfiletomydocument";
    public static final String MY_DOCUMENT_LIST = USER_BASE_URL
            + "mydocumentlist";
    public static final String EDIT_MY_DOCUMENT = USER_BASE_URL
            + "editmydocument";
    public static final String DELETE_MY_DOCUMENT = USER_BASE_URL
            + "deletemydocument";
    public static final String DELETE_MY_DOCUMENT_FILE = USER_BASE_URL
            + "deletemydocumentfille";
    public static final String MAIL_MY_DOCUMENT_CONTENTS = USER_BASE_URL
            + "mailmydocumentcontents";
    public static final String ADD_DIARY_CONTENT = USER_BASE_URL
            + "adddiarycontent";
    public static final String ADD_FILE_TO_DIARY = USER_BASE_URL
            + "addfiletodiary";
    public static final String EDIT_DIARY_CONTENT = USER_BASE_URL
            + "editdiarycontent";
    public static final String DELETE_DIARY = USER_BASE_URL
            + "deletediary";
    public static final String DELETE_DIARY_FILE = USER_BASE_URL
            + "deletefilefromdiary";
    public static final String MAIL_DIARY_CONTENTS = USER_BASE_URL
            + "maildiarycontents";
    public static final String ADD_TRIP_CHECK_LIST = USER_BASE_URL
            + "addtripchecklist";
    public static final String EDIT_TRIP_CHECK_LIST = USER_BASE_URL
            + "edittripchecklist";
    public static final String DELETE_TRIP_CHECK_LIST = USER_BASE_URL
            + "deletetripchecklist";
    public static final String WEB_CHECK_IN = COMMON_BASE_URL
            + "webcheckin";
    public static final String USER_FUL_LINKS = COMMON_BASE_URL
            + "usefullinks";
    public static final String MAIL_TRIP_CHECK_LIST = USER_BASE_URL
            + "mailtripchecklist";
    public static final String FORGOT_PASSWORD_LINK = USER_BASE_URL
            + "forget_password";
    public static final String INFORMATION_TEXT = LOGIN_BASE_URL
            + "informationtext";
    public static final String LOGOUT = USER_BASE_URL
            + "logout";
    /**
     * Absolute URLs on other hosts; changing BASE_URL alone does not affect them, the setting does.
     */
    public static final String COUNTRY_LIST_API = outside("http://countryapi.gear.host/v1/Country/getCountries");
    public static final String DIARY_DOWNLOAD_LINK = BASE_URL
            + "download.php?";
    /**
     * Each outside() call reads BASE_URL, which is declared higher up and so is already set when
     * these fields initialize. A field calling outside() placed above BASE_URL would see null
     * there.
     */
    public static final String IP_INFO = outside("http://ipinfo.io/json");
    public static final String CURRENCY_FLAG = BASE_URL
            + "uploads/currency_images/";
    public static final String MESSAGE_FOLDER_DUMP = BASE_URL
            + "uploads/chatfile/";

    public static final String WEATHER_API = outside("http://api.openweathermap.org/data/2.5/weather?appid=YOUR_OPENWEATHERMAP_APP_ID");
    /**
     * The forecast and icon constants end mid-URL, after "q=" or a trailing slash, so callers
     * complete them with a query value or a file name.
     */
    public static final String WEATHER_API_FORECAST = outside("http://api.openweathermap.org/data/2.5/forecast?q=");
    public static final String ONEDAYY_WEATHER_API_FORECAST = outside("http://api.openweathermap.org/data/2.5/weather?q=");
    public static final String WEATHER_FORCAST_ICON_URL = outside("http://openweathermap.org/img/wn/");
    public static final String WEATHER_ICON_URL = outside("http://openweathermap.org/img/w/");

    public static final String MAP_IMAGE_PATH = BASE_URL
            + "assets/map_images/";

    /**
     * Only the fixed prefix goes through outside(), and currencyCode is appended afterwards, so
     * the code is never rewritten; a null code is concatenated as the text "null".
     */
    public static String getCurrencyListAPI(String currencyCode) {
        return outside("http://api.fixer.io/latest?base=") + currencyCode;
    }

    /**
     * url itself, or with the setting "pelnovan.server" in force the same host and path under it:
     * "http://ipinfo.io/json" becomes BASE_URL + "ext/ipinfo.io/json".
     */
    private static String outside(String url) {
        return System.getProperty("pelnovan.server") == null ? url
                : BASE_URL + "ext/" + url.substring(url.indexOf("://") + 3);
    }
}
