/*
 * Shows a list of page rows labelled "Page 1" to "Page N" beneath the document name, and reports
 * each tap as a zero-based page index to a SideMenuItemClickListener. The page count and the name
 * come from the "noOfPages" and "documentName" arguments, read in onActivityCreated, which then
 * builds the list. getArguments is dereferenced without a check, so arguments must be set before
 * the fragment is attached. initView also needs the view inflated in onCreateView.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.interfaces.SideMenuItemClickListener;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class SideMenuFragment extends Fragment {
	

	/**
	 * May be called at any time; the listener is checked for null only when a row is tapped.
	 */
	public void setItemClickListener(SideMenuItemClickListener listener) {
		this.listener = listener;
	}

	private View view;
	private ActivityBase baseActivity;
	private ListView sideMenuList;
	private SideMenuItemClickListener listener;
	private RobotoTextView docNameView;
	
	int noOfPages;
	String documentName;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.slide_menu_fragment, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		baseActivity = (ActivityBase) getActivity();
		Bundle bundle = getArguments();
		// getInt yields 0 when the key is absent, which gives an empty list.
		noOfPages = bundle.getInt("noOfPages");
		documentName = bundle.getString("documentName");
		initView();
	}

	private void initView() {
		sideMenuList = (ListView) view.findViewById(R.id.slide_menu_list_view);
		docNameView = (RobotoTextView) view.findViewById(R.id.document_name_view);
		docNameView.setText(documentName);
		// The adapter constructor reads baseActivity, so this must run after baseActivity is
		// assigned in onActivityCreated.
		sideMenuList.setAdapter(new SimplePageAdapter());
		sideMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is zero-based: the row labelled "Page 3" reports 2.
				if (listener != null)
					listener.pageItemClicked(position);
			}
		});
	}

	private class SimplePageAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = null;

		public SimplePageAdapter() {
			layoutInflater = LayoutInflater.from(baseActivity);
		}

		@Override
		public int getCount() {
			// The row count is the fixed noOfPages; no data list backs the adapter.
			return noOfPages;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row gets a holder stored in its tag, and a recycled row reuses that holder
			// instead of calling findViewById again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.slide_menu_row_view, parent, false);
				viewHolder.textView = (RobotoTextView) convertView.findViewById(R.id.row_text_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Labels are one-based, so position 0 shows "Page 1".
			viewHolder.textView.setText("Page " + Integer.toString(position + 1));
			return convertView;
		}

	}

	private class ViewHolder {
		RobotoTextView textView;
	}
}
