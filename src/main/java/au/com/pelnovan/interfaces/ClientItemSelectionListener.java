/*
 * Callback delivering the client item that the user selected.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.ClientItem;

public interface ClientItemSelectionListener {
    void onSelectedClient(ClientItem clientItem);
}
