/*
 * Reuses the diary list adapter for document entries. The list icon is the first document image
 * stored for an entry's id, and getIsDiary answers false for the base class to read.
 */
package au.com.pelnovan.adapter;

import android.content.Context;

import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.DiaryAddListener;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.listitem.ImageListItem;

import java.util.ArrayList;

public class MyDocumentsAdapter extends DiaryListAdapter {

	public MyDocumentsAdapter(Context activity, ArrayList<Diary> featureList,
							  DiaryAddListener callback) {
		super(activity, featureList, callback);

	}

	@Override
	protected ImageListItem getIconImage(String diaryId) {
		return DBWrapper.getFirstDocumentImage(diaryId);
	}

	@Override
	protected boolean getIsDiary() {
		return false;
	}
}
