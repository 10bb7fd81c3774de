/*
 * Shows a full-window list of strings, each row with a Copy button. Pressing a button copies that
 * item's text to the clipboard, shows a toast, relabels that row as "Copied" and closes the dialog
 * two seconds later. A tap on the parent layout also closes it. The dialog is built in the
 * constructor, so showDialog, dismissDialog and isShowing work immediately. selectedPosition is
 * shared by the adapter's rows and their click handlers so that redraws keep the copied row's
 * label.
 */
package au.com.pelnovan.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import au.com.pelnovan.R;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.DisplayManager;

import java.util.ArrayList;

/**
 * Item copy dialog. Lists the items and copies the text of the chosen item to the clipboard
 *
 */

public class WebViewCopyDialog
{
    /**
     * -1 means nothing has been copied yet; otherwise this is the index in copyItems of the last
     * copied row.
     */
    private int selectedPosition = -1;
    protected Resources resources;
    protected LayoutInflater layoutInflater;
    protected DisplayManager displayManager;
    protected Dialog dialog;
    protected Context context;
    /**
     * The adapter reads this list directly for its count and row texts.
     */
    private ArrayList<String> copyItems;

    public WebViewCopyDialog(Context context, ArrayList<String> items)
    {
        this.context = context;
        copyItems = items;
        displayManager = new DisplayManager(context);
        resources = context.getResources();
        layoutInflater = LayoutInflater.from(context);
        formatDialog();
    }

    private void formatDialog()
    {
        dialog = new Dialog(context, R.style.CopyDialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View localView = inflater.inflate(R.layout.copy_layout, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(localView);
        WindowManager.LayoutParams paras = dialog.getWindow().getAttributes();
        paras.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paras.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // verticalMargin is a fraction of the screen height, so the dimension's pixel size is
        // divided by heightPixels, e.g. 120 px on a 1920 px screen gives 0.0625. The float cast
        // avoids integer division producing 0.
        paras.verticalMargin = (float) resources.getDimensionPixelSize(R.dimen.padding_fourtydp)
                / resources.getDisplayMetrics().heightPixels;
        dialog.getWindow().setGravity(Gravity.CENTER);

        ListView copyList = (ListView) dialog.findViewById(R.id.copy_item_list_view);
        // The inner adapter reads copyItems and selectedPosition from the enclosing instance.
        copyList.setAdapter(new CopyListAdapter());

        dialog.findViewById(R.id.parent_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismissDialog();
            }
        });
    }

    public void showDialog()
    {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismissDialog()
    {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    private void copyToClipboard(String value)
    {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", value);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    private class CopyListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return copyItems.size();
        }

        @Override
        public Object getItem(int i)
        {
            return copyItems.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;

            // Recycled rows reuse the holder stored in their tag, which skips the view lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.copy_item, viewGroup, false);
                holder.copy = (RobotoTextView) view.findViewById(R.id.copy_item_copy);
                holder.item = (RobotoTextView) view.findViewById(R.id.copy_item_text);
                view.setTag(holder);
            }
            else
                holder = (ViewHolder) view.getTag();

            holder.item.setText(copyItems.get(position));
            // Every bound row is relabeled, because a recycled view may still show "Copied" from
            // another position.
            if (selectedPosition != -1 && selectedPosition == position)
                holder.copy.setText("Copied");
            else
                holder.copy.setText("Copy");

            // A new listener on each bind captures this row's position, so a recycled view copies
            // its current item.
            holder.copy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    selectedPosition = position;
                    copyToClipboard(copyItems.get(position));
                    // Redraws the visible rows so the pressed one shows "Copied" and any previous
                    // one reverts to "Copy".
                    notifyDataSetChanged();
                    // The Handler binds to the looper of the thread handling the click.
                    // dismissDialog checks isShowing, so the delayed close does nothing if the
                    // dialog was already closed.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dismissDialog();
                        }
                    }, 2000);
                }
            });
            return view;
        }

        /**
         * Caches each row's two text views so getView avoids repeated lookups.
         */
        private class ViewHolder
        {
            private RobotoTextView copy, item;
        }
    }
}
