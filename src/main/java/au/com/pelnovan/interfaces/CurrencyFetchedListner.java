/*
 * Callback signalling that fetching the currencies has finished.
 */
package au.com.pelnovan.interfaces;

public interface CurrencyFetchedListner {
    void onComplete();
}
