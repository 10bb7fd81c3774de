package au.com.pelnovan.webservice;

import android.content.Context;

import au.com.pelnovan.utils.InternetUtil;

/** The network check the web clients make before a request. */
public class WebHelper {
    public static boolean isConnected(Context context) {
        return InternetUtil.isConnected(context);
    }
}
