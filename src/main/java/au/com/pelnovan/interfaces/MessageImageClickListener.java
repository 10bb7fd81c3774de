/*
 * Callback delivering the message that the user clicked.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.Message;

public interface MessageImageClickListener {
    void onMessageClick(Message message);
}
