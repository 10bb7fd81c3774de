/*
 * Reports whether the Wi-Fi network, or failing that the mobile network, is both available and
 * connected.
 */
package au.com.pelnovan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetUtil {

    /**
     * Static and shared by every caller, so each call overwrites the value the previous one left.
     */
    private static NetworkInfo networkInfo;
    private static int countryCode;

    //Checks if there is internet or not.
    public static boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        try {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) return true;
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) return true;
        return false;
    }

}
