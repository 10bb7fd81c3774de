/*
 * A WebView that loads the given string as a URL when it is constructed.
 */
package au.com.pelnovan.ui;

import android.content.Context;
import android.webkit.WebView;

public class GifWebView extends WebView {

    public GifWebView(Context context, String gifImageName) {
        super(context);
        loadUrl(gifImageName);
    }
}
