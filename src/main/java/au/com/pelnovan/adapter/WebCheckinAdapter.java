/*
 * Fills a ListView with web check-in entries, each showing a name, a logo loaded through the
 * application's image loader and a check-in button. Row views are reused: the holder is stored as
 * the view's tag on first inflation and read back on reuse. Tapping a row passes the item's URL
 * and name to the listener set by setCheckinClickListener. isCheckinVisible controls whether rows
 * show the check-in button.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.CheckinClickListener;
import au.com.pelnovan.listitem.WebCheckinItem;
import au.com.pelnovan.ui.roboto.RobotoTextView;

import java.util.ArrayList;

/**
 * Adapter to populate the Web Checkin items in list view.
 */
public class WebCheckinAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<WebCheckinItem> checkinItems;
	private CheckinClickListener checkinClickListener;
	/**
	 * Starts true, so buttons show until the flag is turned off.
	 */
	private boolean isCheckinVisible = true;

	public WebCheckinAdapter(Context context, ArrayList<WebCheckinItem> checkinItems) {
		this.context = context;
		this.checkinItems = checkinItems;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Attach the click listener to respond to checkin item clicks.
	 * 
	 * @param clickListener
	 */
	public void setCheckinClickListener(CheckinClickListener clickListener) {
		this.checkinClickListener = clickListener;
	}

	@Override
	public int getCount() {
		return checkinItems.size();
	}

	@Override
	public Object getItem(int position) {
		return checkinItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the views are looked up once
		// and cached in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.webcheckinitem, parent, false);
			viewHolder.logoView = (ImageView) convertView.findViewById(R.id.checkinimage);
			viewHolder.name = (RobotoTextView) convertView.findViewById(R.id.checkinname);
			viewHolder.button = (RobotoTextView) convertView.findViewById(R.id.checin_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WebCheckinItem webCheckinItem = checkinItems.get(position);
		viewHolder.name.setText(webCheckinItem.getName());
		MainApplication.getInstance().getImageLoader().displayImage(webCheckinItem.getImage(), viewHolder.logoView);
		// The listener is replaced on every bind so a reused view always reports its current item;
		// the click listener must be set before any row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkinClickListener.checkinClicked(webCheckinItem.getUrl(), webCheckinItem.getName());
			}
		});
		// Visibility is set on every bind in both branches, since a reused view may carry the
		// other state.
		if (isCheckinVisible) {
			viewHolder.button.setVisibility(View.VISIBLE);
		} else {
			viewHolder.button.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only stores the flag; rows already on screen change only when getView runs for them again.
	 */
	public void isCheckinVisible(boolean checkinVisible) {
		isCheckinVisible = checkinVisible;
	}

	private class ViewHolder {
		ImageView logoView;
		RobotoTextView button;
		RobotoTextView name;
	}
}
