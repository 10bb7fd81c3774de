/*
 * Binds one document row in a list. It shows an icon chosen from the category, a title and
 * subtitle, and a start time. Depending on the document, it also shows a highlighted important
 * section, a web check-in button for flights, or a notes badge for vouchers. Three listeners are
 * supplied at construction: the row click reports the stored adapter position, the check-in button
 * reports flight details, and the notes badge reports the voucher's details and notes. Every bind
 * sets each optional view's visibility and handler again, so recycled rows never keep state from
 * an earlier document.
 */
package au.com.pelnovan.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.NotesClickListener;
import au.com.pelnovan.interfaces.RecyclerViewItemClickListener;
import au.com.pelnovan.interfaces.WebCheckinListener;
import au.com.pelnovan.listitem.Document;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class DocumentViewHolder extends RecyclerView.ViewHolder {
    private ImageView documentIconIv;
    private RobotoTextView documentName, documentPlaceName, documentTime;
    private LinearLayout itemBaseLayout;
    private RobotoTextView importantDocumentSection, checkinButton;
    private LinearLayout voucherDetailSection;
    FrameLayout notes_circle;
    private View dividerLine;
    /**
     * This field is never assigned or read after its initial value.
     */
    String timeZone = "";
    private View view;
    private Context context;
    private WebCheckinListener listener;
    private NotesClickListener listener1;
    private Resources resources;
    /**
     * Set on each bind and read by the row click listener, so clicks report the position of the
     * latest bind.
     */
    private int position;

    public DocumentViewHolder(View itemView, final WebCheckinListener listener, NotesClickListener listener1, final RecyclerViewItemClickListener itemClickListener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
        this.listener1 = listener1;
        this.context = itemView.getContext();
        this.resources = context.getResources();
        initView();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    private void initView() {
        documentIconIv = (ImageView) view.findViewById(R.id.icon);
        documentName = (RobotoTextView) view.findViewById(R.id.item_name);
        documentPlaceName = (RobotoTextView) view.findViewById(R.id.item_date);
        documentTime = (RobotoTextView) view.findViewById(R.id.item_time);
        notes_circle = (FrameLayout) view.findViewById(R.id.notes_circle);
        View rightSection = view.findViewById(R.id.item_right_section);
        // The right-hand section of the shared row layout is always hidden for documents.
        rightSection.setVisibility(View.GONE);
        dividerLine = view.findViewById(R.id.item_divider);
        checkinButton = (RobotoTextView) view.findViewById(R.id.checin_button);
        importantDocumentSection = (RobotoTextView) view.findViewById(R.id.important_text);
        voucherDetailSection = (LinearLayout) view.findViewById(R.id.voucher_detail_section);
        itemBaseLayout = (LinearLayout) view.findViewById(R.id.item_base_layout);
    }

    public void bind(final Document document, int position, boolean isLastItem) {
        this.position = position;
        if (document.isSelected()) {
            // Selected documents get the touch highlight colour, and all others are reset to
            // white.
            itemBaseLayout.setBackgroundColor(resources.getColor(R.color.onTouchColor));
        } else {
            itemBaseLayout.setBackgroundColor(Color.WHITE);
        }
        // The category is compared with a localised string resource, so flight detection follows
        // the app's current language. Important documents never get a check-in button.
        if (!document.isImportant() && document.getCategoryName().equalsIgnoreCase(resources.getString(R.string.flight))) {
            checkinButton.setVisibility(View.VISIBLE);
            // A flight with an empty URL has the button removed. Only flights with a URL get a new
            // click handler carrying document id, flight name, URL and PNR.
            if (!document.getFlightUrl().equals("")) {
                checkinButton.setVisibility(View.VISIBLE);
                checkinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.webCheckinClicked(document.getDocumentId(), document.getFlightName() , document.getFlightUrl(), document.getPnr());
                    }
                });
            } else {
                checkinButton.setVisibility(View.GONE);
            }
        } else {
            checkinButton.setVisibility(View.GONE);
        }

        // Notes only apply to rows from the "vouchers" table. Notes that are empty or the literal
        // text "null" hide the badge.
        if (!document.getTableName().isEmpty() && document.getTableName().equalsIgnoreCase("vouchers")) {
            if (document.getNotes().equals("") || document.getNotes().equals("null")) {
                notes_circle.setVisibility(View.GONE);
            } else {
                notes_circle.setVisibility(View.VISIBLE);
            }

            // The handler is attached even when the badge is hidden, but a GONE view receives no
            // taps.
            notes_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener1.notesClicked(document.getDocumentId(), document.getDocumentName(),
                            document.getDocumentPlace(), document.getFormattedStartTime(), document.getActivity(), document.getNotes());
                }
            });
        } else {
            notes_circle.setVisibility(View.GONE);
        }


        // Important documents swap the voucher details for the important section. The category
        // name becomes the title and the document name becomes the highlighted text.
        if (document.isImportant()) {
            voucherDetailSection.setVisibility(View.GONE);
            importantDocumentSection.setVisibility(View.VISIBLE);

            //For important documents, the category name is used as title
            documentName.setText(document.getCategoryName());
            importantDocumentSection.setText(document.getDocumentName());
        } else {
            voucherDetailSection.setVisibility(View.VISIBLE);
            importantDocumentSection.setVisibility(View.GONE);

            // Hotel rows put the activity in the title and the document name underneath, the
            // reverse of every other category.
            if(document.getCategoryName().equalsIgnoreCase("Hotel")){
                documentName.setText(document.getActivity());
                documentPlaceName.setText(document.getDocumentName());
            }else {
                documentName.setText(document.getDocumentName());
                documentPlaceName.setText(document.getActivity());
            }
            // A formatting failure of the start time is only printed, leaving the time view with
            // its previous text.
            try {
                documentTime.setText(document.getFormattedStartTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("DocumentViewHolder.bind" + document.getTimeZone());

        }
        // The icon is looked up as a drawable named after the category, so "Car Hire" becomes
        // "car_hire". A category with no matching drawable gets id 0 and falls back to the
        // "others" icon.
        String name = document.getCategoryName().replace(" ", "_").toLowerCase();
        int imageRes = resources.getIdentifier(name, "drawable", context.getPackageName());
        if (imageRes == 0)
            imageRes = R.drawable.others;
        documentIconIv.setImageResource(imageRes);
        // The last row hides its divider so the list has no trailing line.
        if (isLastItem)
            dividerLine.setVisibility(View.GONE);
        else
            dividerLine.setVisibility(View.VISIBLE);
    }
}
