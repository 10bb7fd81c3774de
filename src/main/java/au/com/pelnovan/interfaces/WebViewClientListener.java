/*
 * Callbacks reporting that a web page has started or finished loading.
 */
package au.com.pelnovan.interfaces;

public interface WebViewClientListener {
	void onPageLoadingStarted();
	void onPageLoadingFinished();
}
