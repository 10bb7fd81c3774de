/*
 * Callback asking to resend a message, given the message and its position.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.Message;

public interface ResendClickListener {
    void onResendClick(Message message, int position);
}
