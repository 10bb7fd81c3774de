/*
 * Reuses the diary image list adapter, changing only the table name it reports through
 * getTableName, "mydocumentfiles". The constructor passes its arguments straight to the base
 * class.
 */
package au.com.pelnovan.adapter;

import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.listitem.ImageListItem;

import java.util.ArrayList;

public class MyDocumentsImageListAdapter extends DiaryImageListAdapter {

    public MyDocumentsImageListAdapter(ArrayList<ImageListItem> imageItems, ActivityBase activity, int indexForTooltipString) {
        super(imageItems, activity, indexForTooltipString);

    }

    @Override
    protected String getTableName() {
        return "mydocumentfiles";
    }

}
