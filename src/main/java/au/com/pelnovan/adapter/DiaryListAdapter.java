/*
 * Builds rows for a swipeable list of Diary entries. An entry with a null id is drawn as an "add"
 * row, and every other entry is drawn as a title row with an icon, a sync indicator and a share
 * button. getView recycles row views through ViewHolder tags and resets all visibility on every
 * call, because a recycled row may last have shown the other kind of entry. getIsDiary and
 * getIconImage are protected hooks: here they keep the adapter in diary mode and read the first
 * stored diary image. The choices of date, icon, share text and mail request all follow
 * getIsDiary. Tapping a row calls the DiaryItemSelectedListener given to setListener, and the
 * share icon opens an email prompt that posts the entry to the server.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.DiaryAddListener;
import au.com.pelnovan.interfaces.DiaryItemSelectedListener;
import au.com.pelnovan.interfaces.EmailDialogListener;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.listitem.ImageListItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.CircleImageView;
import au.com.pelnovan.ui.CustomFrameLayout;
import au.com.pelnovan.ui.dialog.EmailPickerDialog;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.swipemenulistview.BaseSwipListAdapter;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class DiaryListAdapter extends BaseSwipListAdapter {
    private Context context;
    private ArrayList<Diary> diaries;
    private LayoutInflater layoutInflater;
    private Resources resources;
    /**
     * Set only through setListener. Row clicks call it with no null check, so it must be set
     * before a data row can be tapped.
     */
    private DiaryItemSelectedListener listener;
    private DiaryAddListener addListener;
    /**
     * The add-row container from the most recent getView that drew an entry with a null id. It
     * stays null until such an entry has been drawn.
     */
    private View addView;

    /**
     * Keeps a reference to the caller's list, which getCount, getItem and getView all read live,
     * so the list must not be null.
     */
    public DiaryListAdapter(Context context, ArrayList<Diary> diaries, DiaryAddListener addListener) {
        this.context = context;
        this.diaries = diaries;
        this.layoutInflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.addListener = addListener;
    }

    public void setListener(DiaryItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return diaries.size();
    }

    @Override
    public Object getItem(int position) {
        return diaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up once per newly inflated row. Recycled rows reuse the holder
        // stored in their tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.general_list_item, parent, false);
            viewHolder.tripName = (RobotoTextView) convertView.findViewById(R.id.item_name);
            viewHolder.tripTime = (RobotoTextView) convertView.findViewById(R.id.item_time);
            viewHolder.tripDate = (RobotoTextView) convertView.findViewById(R.id.item_date);
            viewHolder.tripImage = (FrameLayout) convertView.findViewById(R.id.item_image);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.tripIconMonth = (RobotoTextView) convertView.findViewById(R.id.trip_icon_month);
            viewHolder.tripIconDate = (RobotoTextView) convertView.findViewById(R.id.trip_icon_date);
            viewHolder.tripIconDay = (RobotoTextView) convertView.findViewById(R.id.trip_icon_day);
            viewHolder.share = (LinearLayout) convertView.findViewById(R.id.item_share);
            viewHolder.sync = (LinearLayout) convertView.findViewById(R.id.sync_section);
            viewHolder.dividerLine = (TextView) convertView.findViewById(R.id.item_divider);
            viewHolder.baseLayout = (LinearLayout) convertView.findViewById(R.id.item_base_layout);
            // syncSection and sync refer to the same view.
            viewHolder.syncSection = viewHolder.sync;
            viewHolder.syncIndicator = (ImageView) convertView.findViewById(R.id.sync_indicator);
            viewHolder.circleIcon = (CircleImageView) convertView.findViewById(R.id.list_item_circle_icon);
            viewHolder.shareSection = (CustomFrameLayout) convertView.findViewById(R.id.share_item);
            viewHolder.reloadSection = (CustomFrameLayout) convertView.findViewById(R.id.item_reload);
            viewHolder.newShareSection = (LinearLayout) convertView.findViewById(R.id.new_share_section);
            viewHolder.iconDivider = (TextView) convertView.findViewById(R.id.item_icon_divider);
            viewHolder.addLayout = (FrameLayout) convertView.findViewById(R.id.add_layout);
            viewHolder.shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Diary diary = diaries.get(position);
        // An entry without an id stands for the "add" row
        if (diary.getDiaryId() == null) {
            // Remembers this container so getAddView can hand it out.
            addView = viewHolder.addLayout;
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.baseLayout.setVisibility(View.GONE);
        } else {
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.baseLayout.setVisibility(View.VISIBLE);
        }
        // Every row gets this listener, but the add layout is visible only on the add row, so only
        // that row can trigger it.
        viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addListener.onAddItem();
            }
        });

        if (diary.getDiaryId() != null) {
            // The background is set on every bind, because a recycled row may still carry the
            // previous entry's selection colour.
            if (diary.isSelected())
                convertView.setBackgroundColor(resources.getColor(R.color.onTouchColor));
            else
                convertView.setBackgroundColor(resources.getColor(android.R.color.transparent));
            viewHolder.tripTime.setVisibility(View.GONE);
            viewHolder.tripDate.setVisibility(View.VISIBLE);
            // Dates are shown only in diary mode. Since getIsDiary returns true here, the else
            // branch runs only in a subclass that overrides it.
            if (getIsDiary()) {
                viewHolder.tripDate.setVisibility(View.VISIBLE);
                viewHolder.tripDate.setText(diary.getDiaryDateString());
            } else {
                viewHolder.tripDate.setVisibility(View.GONE);
            }

            viewHolder.syncSection.setVisibility(View.GONE);
            viewHolder.tripName.setText(diary.getTitle());
            if (!getIsDiary() && diary.isClientDoc()) {
                // Icon drawable named after the document category, falling back to a generic one
                String iconResName = DBWrapper.getClientDocCategory(diary.getDiaryId());
                // For example, a category "Travel Docs" becomes "travel_docs". getIdentifier
                // returns 0 when no drawable has that name, and the row then falls back to others.
                iconResName = iconResName.replace(" ", "_").toLowerCase();
                int iconRes = resources.getIdentifier(iconResName, "drawable", context.getPackageName());
                if (iconRes == 0) iconRes = R.drawable.others;
                viewHolder.circleIcon.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(iconRes);
            } else {
                // Other rows use the first stored image for the entry. It goes into the circular
                // view through the app's image loader when its file still exists on disk;
                // otherwise the row shows the default icon for the current mode.
                ImageListItem imageListItem = getIconImage(diary.getDiaryId());
                if (imageListItem != null) {
                    File file = new File(imageListItem.getFileName());
                    if (file.exists()) {
                        viewHolder.circleIcon.setVisibility(View.VISIBLE);
                        viewHolder.icon.setVisibility(View.GONE);
                        String uri = Uri.fromFile(file).toString();
                        MainApplication.getInstance().getImageLoader().displayImage(uri, viewHolder.circleIcon);
                    } else {
                        viewHolder.circleIcon.setVisibility(View.GONE);
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        int resId = getIsDiary() ? R.drawable.icon_01 : R.drawable.doc_icon_01;
                        viewHolder.icon.setImageResource(resId);
                    }
                } else {
                    viewHolder.circleIcon.setVisibility(View.GONE);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    int resId = getIsDiary() ? R.drawable.icon_01 : R.drawable.doc_icon_01;
                    viewHolder.icon.setImageResource(resId);
                }
            }

            // The indicator is visible only for entries already synced.
            if (diary.isSynced())
                viewHolder.syncIndicator.setVisibility(View.VISIBLE);
            else
                viewHolder.syncIndicator.setVisibility(View.GONE);

            // The entry is captured in a final local, so the click reports the entry bound on this
            // call even after the row is recycled.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.diarySelected(diary);
                }
            });

            // Only the share icon is shown. The share and reload sections and the icon divider are
            // hidden on every data row.
            viewHolder.newShareSection.setVisibility(View.VISIBLE);
            viewHolder.shareSection.setVisibility(View.GONE);
            viewHolder.shareIcon.setVisibility(View.VISIBLE);
            viewHolder.reloadSection.setVisibility(View.GONE);
            viewHolder.iconDivider.setVisibility(View.GONE);
            viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareContent(diary);
                }
            });
            // Gives press feedback: highlight on down, then on up or cancel restore white, or keep
            // the highlight for a selected entry. Returning false lets the row's click listener
            // still receive the event.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        view.setBackgroundColor(resources.getColor(R.color.onTouchColor));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (!diary.isSelected())
                            view.setBackgroundColor(resources.getColor(android.R.color.white));
                        else
                            view.setBackgroundColor(resources.getColor(R.color.onTouchColor));
                    }
                    return false;
                }
            });
            // The divider is hidden only on the row at getCount() - 2. For example, with 5
            // entries, row 3 has no divider. The add row never shows one.
            if (position == getCount() - 2)
                viewHolder.dividerLine.setVisibility(View.GONE);
            else
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the add-row view bound most recently, or null before any has been drawn.
     */
    public View getAddView() {
        return addView;
    }

    /**
     * A new HUD is created on each shareContent call, and the request callbacks read it through
     * this field.
     */
    private GenericProgressHud progressHud;

    /**
     * Asks for an email address. On confirm it posts the company id, user id, the address and the
     * entry's server id to the diary or document mail endpoint chosen by getIsDiary. In document
     * mode it also sends isclientdoc as "1" or "0".
     */
    private void shareContent(final Diary diary) {
        progressHud = new GenericProgressHud(context);
        new EmailPickerDialog(context, getIsDiary() ? "Please enter email address to which you want to send the diary" : "Please enter email address to which you want to send the document", new EmailDialogListener() {
            @Override
            public void onYesClick(String s) {
                RequestParams params = new RequestParams();
                params.put("companyid", SessionManager.getCompanyId());
                params.put("userid", SessionManager.getUserId());
                params.put("emailid", s);
                if (getIsDiary())
                    params.put("diaryid", diary.getDiaryServerId());
                else {
                    params.put("documentid", diary.getDiaryServerId());
                    params.put("isclientdoc", diary.isClientDoc() ? "1" : "0");
                }
                // The HUD is shown when the request starts and dismissed on both success and
                // failure. Only success shows a toast, e.g. "Diary has been shared successfully".
                MyAsyncHttpClient.post(context, getIsDiary() ? ApplicationApi.MAIL_DIARY_CONTENTS : ApplicationApi.MAIL_MY_DOCUMENT_CONTENTS, params, new ApiResponseListener() {
                    @Override
                    public void onApiStart() {
                        progressHud.showProgress();
                    }

                    @Override
                    public void onApiSuccess(JSONObject response) {
                        progressHud.dismissProgress();
                        ToastHelper.showSuccess(context, String.format("%s has been shared successfully", getIsDiary() ? "Diary" : "Document"));
                    }

                    @Override
                    public void onApiFail(String message) {
                        progressHud.dismissProgress();
                    }
                });
            }

            @Override
            public void onNoClick() {

            }
        }).showDialog();

    }

    /**
     * Child views of one general_list_item row, kept in the row's tag so findViewById runs only
     * when the row is first inflated.
     */
    protected class ViewHolder {
        LinearLayout baseLayout;
        RobotoTextView tripName;
        RobotoTextView tripTime;
        RobotoTextView tripDate;
        FrameLayout tripImage;
        ImageView icon;
        RobotoTextView tripIconMonth;
        RobotoTextView tripIconDate;
        RobotoTextView tripIconDay;
        LinearLayout share;
        LinearLayout sync;
        TextView dividerLine;
        LinearLayout syncSection;
        ImageView syncIndicator;
        CircleImageView circleIcon;
        CustomFrameLayout shareSection;
        CustomFrameLayout reloadSection;
        LinearLayout newShareSection;
        TextView iconDivider;
        FrameLayout addLayout;
        ImageView shareIcon;
    }

    /**
     * A hook for subclasses. getView treats a null result the same as a missing image file and
     * shows the default icon.
     */
    protected ImageListItem getIconImage(String diaryId) {
        return DBWrapper.getFirstDiaryImage(diaryId);
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        return !diaries.get(position).isClientDoc();
    }

    /**
     * Keeps this adapter in diary mode. The document-mode branches run only in a subclass that
     * returns false.
     */
    protected boolean getIsDiary() {
        return true;
    }
}
