/*
 * Binds the date strip above a group of documents; bind shows the strip with a formatted date and
 * hide removes it from layout.
 */
package au.com.pelnovan.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.DateHelper;

import org.joda.time.DateTime;

public class DocumentHeaderViewHolder extends RecyclerView.ViewHolder {
    private RobotoTextView dateView;
    private View view;

    public DocumentHeaderViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        dateView = (RobotoTextView) itemView.findViewById(R.id.date_view);
    }

    public void bind(long dateMilis)
    {
        // Visibility is restored here because a recycled holder may have been hidden by an earlier
        // hide call.
        view.setVisibility(View.VISIBLE);
        DateTime date = new DateTime(dateMilis);
        // The epoch milliseconds are wrapped in a Joda DateTime in the default zone before
        // DateHelper formats them.
        String dateString = DateHelper.getDateForDocumentStrip(date);
        dateView.setText(dateString);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
