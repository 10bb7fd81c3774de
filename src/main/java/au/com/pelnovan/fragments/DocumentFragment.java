/*
 * Lists one trip's documents under sticky date headers and opens whichever document the user taps.
 * onCreate reads the trip id argument and the parent container. onViewCreated wires the
 * RecyclerView to an adapter, and onStart reloads the rows from the local database on an io
 * thread. The reload then refills the shared documents list and rebuilds the headers map on the
 * main thread. Taps open a web view or a document viewer, either in the tablet detail pane or full
 * screen on phones. Adapter callbacks for web check-in and notes, and sync completions, also route
 * back through this fragment.
 */
package au.com.pelnovan.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.DocumentListAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.MyFragmentLifeCycle;
import au.com.pelnovan.interfaces.NotesClickListener;
import au.com.pelnovan.interfaces.RecyclerViewItemClickListener;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.interfaces.WebCheckinListener;
import au.com.pelnovan.listitem.Document;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.webservice.ApplicationApi;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Implements the check-in and notes listeners because it passes itself to the adapter twice, so
 * row buttons call back here. It implements SyncListener so a finished sync triggers a reload.
 */
public class DocumentFragment extends Fragment implements MyFragmentLifeCycle, WebCheckinListener, NotesClickListener, SyncListener {
    private StickyRecyclerHeadersDecoration recyclerHeadersDecoration;
    private RecyclerView documentRecyclerView;
    private DocumentListAdapter documentListAdapter;
    private RobotoTextView dateView;
    private View view;
    private HomeActivity baseActivity;
    private String tripId;
    /**
     * The adapter receives this exact list, so reloads must clear and refill it in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    public ArrayList<Document> documents = new ArrayList<>();
    /**
     * Maps each date header id, starting at 2, to the activity date in millis that the header
     * shows; shared with the adapter by reference like the documents list.
     */
    public SparseArray<Long> headers = new SparseArray<>();
    /**
     * Position of the row last opened in the tablet pane, or -1 for none; a tap on the position it
     * holds is ignored.
     */
    private int currentSelection = -1;
    private DocumentWebCheckinFragment documentWebCheckinFragment;
    private DocumentContainerFragment documentContainerFragment;
    private BlankFragment blankFragment;
    private EmptyPlaceHolder emptyPlaceHolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to HomeActivity and reads "tripid" from the arguments, so the fragment
        // must be created with arguments and hosted by that activity.
        baseActivity = ((HomeActivity) getActivity());
        documentContainerFragment = (DocumentContainerFragment) this.getParentFragment();
        tripId = getArguments().getString("tripid");
    }

    @Override
    public void onResumeFragment() {

    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from a viewer or check-in screen reloads the list
        // from the database.
        updateToolbar();
        setDataToList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.document_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On tablets the detail pane is reset to a placeholder until a row is chosen.
        if (baseActivity.isTablet()) {
            replaceBlankFragment();
        }
        initView();
    }

    private void replaceBlankFragment() {
        // The placeholder is built once and reused each time the view is recreated.
        if (blankFragment == null) {
            blankFragment = new BlankFragment();
            blankFragment.setTextToDefault("Select a Document");
        }
        baseActivity.replaceFragmentTab(blankFragment);
    }

    /**
     * Registers this fragment as the sync listener before starting the sync, so syncCompleted can
     * reload the list when the sync finishes.
     */
    public void sync() {
        ((DocumentContainerFragment) documentContainerFragment).syncManager.setSyncListener(this);
        ((DocumentContainerFragment) documentContainerFragment).syncManager.syncSingleTrip(tripId, true);
    }


    private void updateToolbar() {

    }

    private void initView() {
        documentRecyclerView = view.findViewById(R.id.document_recycler_view);
        emptyPlaceHolder = view.findViewById(R.id.empty_placeholder);

        // The adapter and header decoration survive view recreation; a new RecyclerView is
        // attached to the same adapter, which still holds the same documents list.
        if (documentListAdapter == null) {
            documentListAdapter = new DocumentListAdapter(baseActivity, documents, headers, this, this);
            recyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(documentListAdapter);
        }

        documentRecyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        documentRecyclerView.setAdapter(documentListAdapter);
        documentRecyclerView.addItemDecoration(recyclerHeadersDecoration);
        documentListAdapter.setOnItemClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // currentSelection is only updated on the tablet path, through
                // makeSelectionChanges. On phones it stays -1 unless something else sets it, so
                // every tap opens a screen.
                if (currentSelection != position) {
                    System.out.println("documentLocalPath: " + documents.get(position).getDocumentPath());
                    try {
                        System.out.println("documentLocalPath time: " + documents.get(position).getStartTime() + "and" + documents.get(position).getDateOfEvent() + "and" + documents.get(position).getActivityDate() + " and " + documents.get(position).getActivityDateTime() + " cat " + documents.get(position).getCategoryName() + " timezone " + documents.get(position).getTimeZone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On tablets the chosen row is highlighted and only the detail tab is
                    // replaced. On phones the whole content is replaced instead.
                    if (baseActivity.isTablet()) {
                        // Documents in the city-guide category, matched ignoring case, open in a
                        // web view at BASE_URL plus the document's server path, not in the
                        // document viewer.
                        if (documents.get(position).getCategoryName().equalsIgnoreCase("SmartTrips Recommended City Guides")) {
                            makeSelectionChanges(position);
                            WebViewFragment guideWebViewFragment = new WebViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("documentname", documents.get(position).getDocumentName());
                            bundle.putString("url", ApplicationApi.BASE_URL + documents.get(position).getDocumentServerPath());
                            guideWebViewFragment.setArguments(bundle);
                            baseActivity.replaceFragmentTab(guideWebViewFragment);
                        } else {
                            makeSelectionChanges(position);
                            // Hands the viewer the local path, display and file names, source
                            // table, document id, server path and S3 URL as string arguments.
                            DocumentViewFragmentTab documentViewFragment1 = new DocumentViewFragmentTab();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("documentLocalPath", documents.get(position).getDocumentPath());
                            bundle1.putString("documentName", documents.get(position).getDocumentName());
                            bundle1.putString("fileName", documents.get(position).getFileName());
                            bundle1.putString("tableName", documents.get(position).getTableName());
                            bundle1.putString("tablePrimaryKey", documents.get(position).getDocumentId());
                            bundle1.putString("documentServerPath", documents.get(position).getDocumentServerPath());
                            bundle1.putString("documentS3UrlPath", documents.get(position).getS3DocumentUrl());
                            documentViewFragment1.setArguments(bundle1);
                            baseActivity.replaceFragmentTab(documentViewFragment1);
                        }
                    } else {
                        // Same category split as the tablet branch, but without highlighting the
                        // row.
                        if (documents.get(position).getCategoryName().equalsIgnoreCase("SmartTrips Recommended City Guides")) {
                            WebViewFragment guideWebViewFragment = new WebViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("documentname", documents.get(position).getDocumentName());
                            bundle.putString("url", ApplicationApi.BASE_URL + documents.get(position).getDocumentServerPath());
                            guideWebViewFragment.setArguments(bundle);
                            baseActivity.replaceFragment(guideWebViewFragment);
                        } else {
                            DocumentViewFragment documentViewFragment = new DocumentViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("documentLocalPath", documents.get(position).getDocumentPath());
                            bundle.putString("documentName", documents.get(position).getDocumentName());
                            bundle.putString("fileName", documents.get(position).getFileName());
                            bundle.putString("tableName", documents.get(position).getTableName());
                            bundle.putString("tablePrimaryKey", documents.get(position).getDocumentId());
                            bundle.putString("documentServerPath", documents.get(position).getDocumentServerPath());
                            bundle.putString("documentS3UrlPath", documents.get(position).getS3DocumentUrl());
                            documentViewFragment.setArguments(bundle);
                            // Unlike the web-view branch, the phone viewer uses the two-argument
                            // replaceFragment overload with true.
                            baseActivity.replaceFragment(documentViewFragment, true);
                        }
                    }

                }
            }
        });
    }

    private void setDataToList() {
        // The database read runs on the io scheduler; the list refill, header build and view
        // updates happen in onComplete on the main thread. fetchHeaders must follow the refill
        // because headers are computed from the loaded documents.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                fetchData();
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after fetchData has finished, so the list the
                        // adapter reads changes only on the thread that draws it.
                        documents.clear();
                        documents.addAll(fetchedDocuments);
                        fetchHeaders();
                        // An empty result hides the list and shows the vouchers placeholder;
                        // otherwise the adapter and the sticky headers are refreshed.
                        if (documents.size() > 0) {
                            emptyPlaceHolder.setVisibility(View.GONE);
                            documentRecyclerView.setVisibility(View.VISIBLE);
                            documentListAdapter.notifyDataSetChanged();
                            recyclerHeadersDecoration.invalidateHeaders();
                        } else {
                            documentRecyclerView.setVisibility(View.GONE);
                            emptyPlaceHolder.setVisibility(View.VISIBLE);
                            emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_vouchers,
                                    "Vouchers will display here","so you can easily view once they are available.");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Distinct activity-date millis of the non-important documents, in first-seen order; index i
     * corresponds to header id i + 2.
     */
    ArrayList<Long> times = new ArrayList<>();

    /**
     * Gives each non-important document the header id of its date. For example, dates A, B, A, an
     * important document, then B give times [A, B] and headers {2: A, 3: B}. Those rows get ids 2,
     * 3, 2, unchanged and 3. Important documents keep the header id they already had, because this
     * method never sets ids below 2.
     */
    private void fetchHeaders() {
        prepareHeaderMap();
        for (int i = 0; i < documents.size(); i++) {
            if (!documents.get(i).isImportant()) {
                long time = documents.get(i).getActivityDate().getMillis();
                // Each non-important time was just added by prepareHeaderMap, so indexOf finds it
                // for those documents. The lookup is a linear scan over the distinct dates.
                int id = times.indexOf(time);
                if (id >= 0) {
                    documents.get(i).setHeaderId(id + 2);
                }
            }
        }
    }

    /**
     * Clears both collections first, so repeated reloads do not pile up stale dates or header
     * entries.
     */
    private void prepareHeaderMap() {
        headers.clear();
        times.clear();
        for (Document s : documents) {
            if (!s.isImportant()) {
                long time = s.getActivityDate().getMillis();

                // contains compares boxed Long values with equals. Documents on the same date
                // therefore share one entry, and the list order follows the order of the
                // documents.
                if (!times.contains(time)) {
                    times.add(time);
                }
            }
        }
        // Date header ids start at 2
        int i = 2;
        for (Long l : times) {
            headers.put(i, l);
            i++;
        }

    }

    /**
     * Assigned on the io thread in fetchData and read in onComplete on the main thread.
     */
    private volatile ArrayList<Document> fetchedDocuments = new ArrayList<>();

    protected void fetchData() {
        // Loads into a separate list; the adapter's list is cleared and refilled from it on the
        // main thread, so the adapter keeps seeing the current contents.
        fetchedDocuments = new ArrayList<>(DBWrapper.getDocumentList(tripId));
    }

    /**
     * Records the position and flags only that document as selected, clearing the flag on all
     * others. After that the adapter and the header cache are refreshed on the main thread, so the
     * highlight moves to the tapped row.
     */
    private void makeSelectionChanges(final int position) {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                currentSelection = position;
                int size = documents.size();
                for (int i = 0; i < size; i++) {
                    documents.get(i).setSelected(i == position);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        documentListAdapter.notifyDataSetChanged();
                        recyclerHeadersDecoration.invalidateHeaders();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void webCheckinClicked(final String documentId, final String flightName, final String flightUrl, final String pnr) {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentSelection = -1;
                documentWebCheckinFragment = new DocumentWebCheckinFragment();
                Bundle bundle = new Bundle();
                bundle.putString("documentid", documentId);
                bundle.putString("flightname", flightName);
                bundle.putString("PNR", pnr);
                bundle.putString("flighturl", flightUrl);
                bundle.putString("tripid", tripId);
                documentWebCheckinFragment.setArguments(bundle);
                // Check-in gets the document id, flight name, PNR, flight URL and this trip's id
                // as arguments, and always replaces the full screen, even on tablets.
                baseActivity.replaceFragment(documentWebCheckinFragment);
            }
        });
    }

    @Override
    public void syncCompleted() {
        // Sync callbacks may arrive off the main thread; setDataToList touches views in
        // onComplete, so the reload is posted to the UI thread.
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDataToList();
            }
        });
    }

    @Override
    public void notesClicked(String documentId, String documentName, String detail, String time, String date, String notes) {
        showPopupForNotes(documentId, documentName, detail, time, date, notes);
    }

    /**
     * Builds a bottom-anchored, full-width notes dialog for one document. It sets cancelable and
     * canceled-on-touch-outside to false, so the dialog closes only through the tinted circle
     * button.
     */
    private void showPopupForNotes(String documentId, String documentName, String detail, String time, String date, String notes) {
        final Dialog popUpDialog = new Dialog(baseActivity);
        popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popUpDialog.setContentView(R.layout.custom_notes_popoup);
        RobotoTextView mDocumentName = popUpDialog.findViewById(R.id.document_name);
        RobotoTextView mDocumentDate = popUpDialog.findViewById(R.id.item_date);
        RobotoTextView mDocumentTime = popUpDialog.findViewById(R.id.item_time);

        RobotoTextView mNotesDate = popUpDialog.findViewById(R.id.notes);
        FrameLayout mCircleLayout = popUpDialog.findViewById(R.id.notes_circle);
        // Tints the circle's background drawable with the theme's primary colour through SRC_IN,
        // so it follows the active theme.
        mCircleLayout.getBackground().setColorFilter(ThemeSettings.getColorPrimary(baseActivity), PorterDuff.Mode.SRC_IN);

        mDocumentDate.setTextColor(Color.parseColor("#6f7889"));
        mDocumentTime.setTextColor(Color.parseColor("#6f7889"));
        mNotesDate.setTextColor(Color.parseColor("#6f7889"));

        mDocumentName.setText(documentName);
        mDocumentDate.setText(date);
        mDocumentTime.setText(time);
        // A null, empty or literal "null" note leaves the notes view with its layout default text.
        if (notes != null && !notes.isEmpty() && !notes.equalsIgnoreCase("null")) {
            mNotesDate.setText(notes);
        }
        mCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpDialog.dismiss();
            }
        });

        Window window = popUpDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popUpDialog.setCanceledOnTouchOutside(false);
        popUpDialog.setCancelable(false);
        // Copies the dialog's current window attributes and overrides the width, height and
        // gravity. After the dialog is shown, the bottom-entry animation style is added and the
        // attributes are applied to the window.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(popUpDialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        // show is wrapped so that an exception from it is printed and the dialog is simply not
        // shown; the attributes below are still set on the window.
        try {
            if (!popUpDialog.isShowing()) {
                popUpDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        wlp.windowAnimations = R.style.DialogAnimationFromBottom1;
        popUpDialog.getWindow().setAttributes(wlp);

    }
}
