/*
 * Callback asking the listener to add a new diary item.
 */
package au.com.pelnovan.interfaces;

public interface DiaryAddListener {
    void onAddItem();
}
