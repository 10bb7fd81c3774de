/*
 * Binds one client in a conversation list: a coloured circle with the client's initials, the user
 * name, and a preview of the last message. Tapping the row hands the bound ClientItem to the
 * selection listener, so setData must run before a click can report a client. The preview shows
 * the decoded text for text messages and a short phrase for image, document or video files.
 */
package au.com.pelnovan.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.ClientItemSelectionListener;
import au.com.pelnovan.listitem.ClientItem;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.EmojiHandler;

import java.util.Random;

public class ClientListViewHolder extends RecyclerView.ViewHolder {
    private RobotoTextView clientLastMessage;
    private RobotoTextView clientName;
    private RobotoTextView message_sort_name;
    /**
     * The circle's background drawable is tinted in place on every bind.
     */
    RelativeLayout circle;
    private ClientItemSelectionListener listener;
    private ClientItem item;

    public ClientListViewHolder(View itemView, ClientItemSelectionListener listener) {
        super(itemView);
        this.listener = listener;
        clientLastMessage = (RobotoTextView) itemView.findViewById(R.id.last_message);
        clientName = (RobotoTextView) itemView.findViewById(R.id.client_name);
        message_sort_name = (RobotoTextView) itemView.findViewById(R.id.message_sort_name);
        circle = (RelativeLayout) itemView.findViewById(R.id.circle);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read when the click happens rather than when the listener is made,
                // so a recycled holder always reports its latest bound client.
                ClientListViewHolder.this.listener.onSelectedClient(item);
            }
        });

    }

    public void setData(ClientItem item) {
        this.item = item;

        // A new random opaque colour is chosen on every bind, so the same client can show a
        // different circle colour after scrolling or rebinding. Any exception in this block, such
        // as an empty name making charAt fail, is only printed, and the name and preview below are
        // still set.
        try {
            //Create a new Random object
            Random rand  = new Random();

            //Generate a random color
            int color = Color.argb(255, rand.nextInt(256),
                    rand.nextInt(256), rand.nextInt(256));

            //Set the color to background.
            circle.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            //if first and last name are the same, show only the upper-case first initial
            if (item.getFirstName().equalsIgnoreCase(item.getLastName())) {
                // Names are compared without regard to case, so "anna"/"Anna" counts as the same
                // and shows the single initial "A".
                char firstnameinitial = item.getFirstName().toUpperCase().charAt(0);
                String initialcaps = Character.toString (firstnameinitial);
                System.out.println("UserListAdapter.onBindViewHolder"+firstnameinitial);
                message_sort_name.setText(initialcaps);

            } else { //if first and last name are different

                 // Different names give two initials, so "john"/"smith" shows "JS".
                 String firstnames = item.getFirstName();
                 String lastnames = item.getLastName();
                 char firstnameinital= firstnames.toUpperCase().charAt(0);
                 char lastinitial= lastnames.toUpperCase().charAt(0);

                //we will get seperate strings of first and last
                String finitialcaps=Character.toString (firstnameinital);
                String linitialcaps=Character.toString (lastinitial);
                System.out.println("UserListAdapter.onBindViewHolder"+firstnameinital+lastinitial);
                message_sort_name.setText(finitialcaps+linitialcaps);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Setting the text of both the views
        clientName.setText(item.getUserName());
        // An isFile of "0" marks a plain text message, whose stored content is decoded by
        // EmojiHandler before display. Any other value falls to the file type.
        if (item.getIsFile().equalsIgnoreCase("0")){
            clientLastMessage.setText(EmojiHandler.decodeJava(item.getLastMessageContent()));
        } else {
            // File type "0" clears the preview. Codes outside "0" to "3" match no case and leave
            // whatever text the recycled view already held.
            switch (item.getFileType()) {
                case "0":
                    clientLastMessage.setText("");
                    break;
                case "1":
                    clientLastMessage.setText("Has sent an image");
                    break;
                case "2":
                    clientLastMessage.setText("Has sent a document");
                    break;
                case "3":
                    clientLastMessage.setText("Has sent a video");
                    break;
            }
        }
    }
}
