/*
 * Callback reporting whether something is now selected or deselected.
 */
package au.com.pelnovan.interfaces;

public interface SelectionListener {
    void onSelection(boolean isSelected);
}
