/*
 * Lets the user create or edit a diary entry with a date, time, title, description and attached
 * images, and saves it through DBWrapper. onCreate reads diaryId and tripId from the arguments.
 * initView then fills the form with the current date and time and, when diaryId is set, overwrites
 * it with the stored entry and records those values as the baseline that determineChanged compares
 * against. Picked images are appended to listItems, which the image adapter shares, and deleted
 * ones move into deletedItems. saveDiaryDocument writes the entry, inserts new files and marks
 * stored ones deleted. onStart and onStop pair up toolbar, drawer, keyboard and database-listener
 * setup and teardown, and a chained tutorial runs on first draw for a new entry.
 */
package au.com.pelnovan.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.DiaryImageListAdapter;
import au.com.pelnovan.db.DBOperations;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.DataBaseOperationListener;
import au.com.pelnovan.interfaces.DatePickerListener;
import au.com.pelnovan.interfaces.DownloadCompletionListener;
import au.com.pelnovan.interfaces.GalleryImageDeleteListener;
import au.com.pelnovan.interfaces.ImagePickerListener;
import au.com.pelnovan.interfaces.OnKeyboardListener;
import au.com.pelnovan.interfaces.ToastListener;
import au.com.pelnovan.interfaces.TutorialListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.listitem.ImageItem;
import au.com.pelnovan.listitem.ImageListItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.MetricsHelper;
import au.com.pelnovan.ui.dialog.ConfirmationDialog;
import au.com.pelnovan.ui.dialog.DatePickerWindow;
import au.com.pelnovan.ui.dialog.ImagePickerDialog;
import au.com.pelnovan.ui.dialog.TimePickerWindow;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.ui.tutorial.TutorialDialog;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Acts as its own click, draw, keyboard, image-delete, database and download listener, so each
 * callback below is routed here by the host activity, the adapter or DBWrapper.
 */
public class AddDiaryFragment extends Fragment implements View.OnClickListener, ImagePickerListener, ViewTreeObserver.OnDrawListener,
                                                          OnKeyboardListener, GalleryImageDeleteListener, DataBaseOperationListener,DownloadCompletionListener {

    /**
     * Null for a new entry. saveDiaryDocument fills it with the id returned by the first save, so
     * later saves edit rather than insert. updateToolbar, onDraw and determineChanged all branch
     * on it.
     */
    public String           diaryId;
    /**
     * Trip the new entry belongs to; only read when inserting a new diary.
     */
    public String           tripId;
    public FragmentBase     fragmentBase;
    /**
     * The adapter is built over this same list in getAdapterForImageList, so changes here followed
     * by notifyDataSetChanged update the grid.
     */
    public ArrayList<ImageListItem> listItems     = new ArrayList<>();
    /**
     * Images removed in onImageDelete; saveDiaryDocument marks the stored ones deleted and drops
     * unsaved ones from this list.
     */
    public ArrayList<ImageListItem> deletedItems  = new ArrayList<>();
    public boolean          mChanged;
    /**
     * textChanged is recomputed by determineChanged; fileChanged is set when an image is picked
     * and recomputed in onImageDelete. closeFragment prompts to save when either is true.
     */
    public boolean          textChanged;
    public boolean          fileChanged;
    public TutorialDialog   tutorialDialog;

    protected TabFragmentBase     tabFragmentBase;
    protected RobotoEditText      diaryTitle;
    protected RobotoEditText      diaryDescription;
    protected ScrollView          rootScrollView;
    protected LinearLayout        addFileSection;
    protected RecyclerView        imageRecyclerView;
    protected DiaryImageListAdapter diaryImageListAdapter;
    protected RobotoTextView      diaryDate;
    protected RobotoTextView      diaryTime;
    protected RobotoTextView      saveButton;
    protected RobotoTextView      attachFileTv;
    protected LinearLayout        addFile;
    protected LinearLayout        downloadAll;
    protected ImageView           addFileIcon;
    protected ImageView           downloadAllIcon;
    protected HomeActivity      baseActivity;
    /**
     * Grid column count: 8 on tablets, 4 on phones. It is set in onCreate before initView uses it
     * for the layout manager and the adapter.
     */
    protected int                 noOfItems;
    protected RobotoTextView      dTitle;
    protected RobotoTextView      dDescription;
    /**
     * Assigned from outside this class and may be null, in which case side-list selection and
     * refresh are skipped.
     */
    protected DiaryFragment       sideMenuFragment;
    protected View                view;

    private ImagePickerDialog   imagePickerDialog;
    private DatePickerWindow    datePickerDialog;
    private TimePickerWindow    timePickerDialog;
    private BlankFragment       blankFragment;
    /**
     * Baseline values for change detection. Date and time come from setCurrentDateTime and, for an
     * existing entry, from setData; title and description come only from setData.
     */
    private String              mPrevDate;
    private String              mPrevTime;
    private String              mPrevTitle;
    private String              mPrevDescription;
    /**
     * Stops the tutorial from being shown on every draw pass; reset to false in onStart.
     */
    private boolean             tutorialShown;
    /**
     * Remembers which picked items were already inserted, since nothing here gives them a fileId
     * after insertion.
     */
    private ArrayList<ImageListItem> savedNewItems = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChanged            = false;
        textChanged         = false;
        fileChanged         = false;
        tutorialShown       = false;
        baseActivity        = (HomeActivity) getActivity();
        // The column count is chosen before the view exists because initView builds the grid and
        // adapter from it.
        if (baseActivity.isTablet())
            noOfItems       = 8;
        else
            noOfItems       = 4;

        Bundle args = getArguments();
        // Both arguments are optional; a missing diaryId leaves the fragment in add mode.
        if (args != null && args.containsKey("diaryId")) {
            diaryId     = args.getString("diaryId");
        }
        if (args != null && args.containsKey("tripId")) {
            tripId     = args.getString("tripId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the view field because initView looks up children through it and onClick treats
        // taps on it as keyboard dismissal.
        view            = inflater.inflate(R.layout.add_note_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draw callbacks drive handleTutorial, since the tutorial reads view positions and heights
        // that are only known after layout.
        view.getViewTreeObserver().addOnDrawListener(this);
        initView();
    }

    @Override
    public void onDestroyView() {
        // The view is already detached here, so the listener is removed from the window's
        // observer, which it joined when the view was attached.
        baseActivity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
        super.onDestroyView();
    }

    protected void setData(String diaryId) {
        // Fills the form from the stored diary and records each displayed value as the baseline,
        // so reopening and closing without edits counts as unchanged.
        Diary diary             = DBWrapper.getDiaryContent(diaryId);
        System.out.println(diary.toString());
        diaryDate.setText(diary.getDiaryDate());
        mPrevDate               = diaryDate.getText().toString();
        diaryTime.setText(diary.getDiaryTime());
        mPrevTime               = diaryTime.getText().toString();
        diaryTitle.setText(diary.getTitle());
        mPrevTitle              = diaryTitle.getText().toString();
        diaryDescription.setText(diary.getDescription());
        mPrevDescription        = diaryDescription.getText().toString();
        /* Files Querying. */
        listItems   = DBWrapper.getDiaryFiles(listItems, diaryId);
        diaryImageListAdapter.notifyDataSetChanged();
        // Download-all stays visible only while the adapter reports some attached image as not yet
        // downloaded.
        if(diaryImageListAdapter.isAllImagesDownloaded()){
            downloadAll.setVisibility(View.GONE);
        }else {
            downloadAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On phones the activity's own keyboard handling is overridden, so keyboardShown and
        // keyboardHidden below can hide the add-file section.
        if (!baseActivity.isTablet())
            baseActivity.setOverRideKeyboardListener(true);
        baseActivity.setKeyboardListener(this);
        // The drawer is locked and the toolbar switched to close mode while editing; onStop undoes
        // each of these steps.
        baseActivity.lockDrawer(true);
        updateToolbar();
        // Registered here and unregistered in onStop, so file-sync callbacks only arrive while the
        // fragment is started.
        DBWrapper.registerListener(this);
        // Lets the tutorial be offered again after the fragment restarts, if SessionManager still
        // requires it.
        tutorialShown   = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        baseActivity.lockDrawer(false);
        baseActivity.setOverRideKeyboardListener(false);
        baseActivity.setToolbarHomeVisibility(true);
        baseActivity.setKeyboardListener(null);
        rebaseToolbar();
        DBWrapper.unregisterListener();
    }

    protected void initView() {
        imagePickerDialog               = new ImagePickerDialog(baseActivity, this);
        diaryDate                       = view.findViewById(R.id.diary_date);
        attachFileTv                    = view.findViewById(R.id.attach_file_tv);
        diaryTime                       = view.findViewById(R.id.diary_time);
        saveButton                      = view.findViewById(R.id.diary_save);
        diaryTitle                      = view.findViewById(R.id.diary_title);
        diaryDescription                = view.findViewById(R.id.diary_description);
        addFile                         = view.findViewById(R.id.diary_add_file);
        addFileIcon                     = view.findViewById(R.id.diary_add_file_icon);
        imageRecyclerView               = view.findViewById(R.id.image_list_view);
        dTitle                          = view.findViewById(R.id.add_note_title);
        dDescription                    = view.findViewById(R.id.add_note_description);
        addFileSection                  = view.findViewById(R.id.save_section);
        downloadAll                     = view.findViewById(R.id.download_all);
        downloadAllIcon                 = view.findViewById(R.id.download_all_icon);
        rootScrollView                  = view.findViewById(R.id.root_scroll_view);
        // Runs after the lookups because it writes to attachFileTv and diaryTitle; subclasses may
        // override it with other labels.
        setAttachFileText();
        // Tablets get a fixed-width save button with vertical margins; phones get a full-width one
        // with side and vertical margins.
        if (baseActivity.isTablet()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(baseActivity.getResources().getDimensionPixelSize(R.dimen.countdown_width)
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin                = baseActivity.resources.getDimensionPixelSize(R.dimen.trip_8_dp);
            params.bottomMargin             = baseActivity.resources.getDimensionPixelSize(R.dimen.trip_8_dp);
            saveButton.setLayoutParams(params);

        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin               = baseActivity.resources.getDimensionPixelSize(R.dimen.trip_16_dp);
            params.rightMargin              = baseActivity.resources.getDimensionPixelSize(R.dimen.trip_16_dp);
            params.topMargin                = baseActivity.resources.getDimensionPixelSize(R.dimen.trip_8_dp);
            params.bottomMargin             = baseActivity.resources.getDimensionPixelSize(R.dimen.trip_8_dp);
            saveButton.setLayoutParams(params);
        }
        // The grid is noOfItems columns wide, the same count passed to the adapter.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(baseActivity, noOfItems));
        diaryImageListAdapter           = getAdapterForImageList();
        // The adapter reports deletions to onImageDelete and finished downloads to
        // downloadCompleted.
        diaryImageListAdapter.setDeleteListener(this);
        diaryImageListAdapter.setCompletionListener(this);
        diaryTitle.setHintTextColor(Color.GRAY);
        diaryDescription.setHintTextColor(Color.GRAY);
        imageRecyclerView.setAdapter(diaryImageListAdapter);
        System.out.println("diaryImageListAdapter.getItemCount()beginning: "+diaryImageListAdapter.getItemCount());
        datePickerDialog                = new DatePickerWindow(baseActivity, new DatePickerListener() {
            @Override
            public void dateSelected(String day, String month, String year) {
                // Joins the parts as "day month, year", the layout setCurrentDateTime uses,
                // because the shown date is compared as plain text against mPrevDate.
                day         = day + " " + month + ", " + year;
                diaryDate.setText(day);
            }
        });
        timePickerDialog                = new TimePickerWindow(baseActivity, new DatePickerListener() {
            @Override
            public void dateSelected(String hour, String min, String amPm) {
                // Joined as "hour:min amPm"; getDateTime later stores this text as is.
                hour        = hour + ":" + min + " " + amPm;
                diaryTime.setText(hour);
            }
        });
        addFile.setOnClickListener(this);
        diaryDate.setOnClickListener(this);
        diaryTime.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        view.setOnClickListener(this);
        downloadAll.setOnClickListener(this);

        // Defaults run first; for an existing entry setData then overwrites both the fields and
        // the date and time baselines.
        setCurrentDateTime();
        if (diaryId != null) {
            setData(diaryId);
            makeSelectionInSideTab(diaryId);
        }else{
            // A new entry has no stored images to download.
            downloadAll.setVisibility(View.GONE);
        }
        /**
         *Disable Components If its  Admin client Login
         */
        saveButton.setEnabled(!baseActivity.isAdminClientLogin);
        diaryDate.setEnabled(!baseActivity.isAdminClientLogin);
        diaryTime.setEnabled(!baseActivity.isAdminClientLogin);
        diaryTitle.setEnabled(!baseActivity.isAdminClientLogin);
        diaryDescription.setEnabled(!baseActivity.isAdminClientLogin);
        addFile.setEnabled(!baseActivity.isAdminClientLogin);

        /**
         *Dim Components If its  Admin client Login
         */
        saveButton.setAlpha((float) (baseActivity.isAdminClientLogin ? 0.5 : 1.0));
        diaryDate.setAlpha((float) (baseActivity.isAdminClientLogin ? 0.5 : 1.0));
        diaryTime.setAlpha((float) (baseActivity.isAdminClientLogin ? 0.5 : 1.0));
        diaryTitle.setAlpha((float) (baseActivity.isAdminClientLogin ? 0.5 : 1.0));
        diaryDescription.setAlpha((float) (baseActivity.isAdminClientLogin ? 0.5 : 1.0));
        addFile.setAlpha((float) (baseActivity.isAdminClientLogin ? 0.5 : 1.0));
    }

    protected void setAttachFileText(){
        attachFileTv.setText("Attach a file");
        diaryTitle.setHint("Add a title");
    }


    protected void makeSelectionInSideTab(String diaryId) {
        if (sideMenuFragment != null)
            sideMenuFragment.setDiarySelected(diaryId);
    }

    protected DiaryImageListAdapter getAdapterForImageList() {
        return new DiaryImageListAdapter(listItems, baseActivity, noOfItems);
    }

    private void setCurrentDateTime() {
        // Example: at 9:05 on the 7th, the day formats as "07" through the "00" pattern, the month
        // as the first three letters of its name, and the minute as "05".
        DateTime currentTime    = new DateTime(DateTimeZone.getDefault());
        DecimalFormat twoDigits = new DecimalFormat("00");
        String day              = twoDigits.format(currentTime.getDayOfMonth());
        String month            = DateHelper.getMonthName(currentTime.getMonthOfYear()).substring(0, 3);
        String year             = Integer.toString(currentTime.getYear());
        String date             = day + " " + month + ", " + year;
        mPrevDate               = date;
        diaryDate.setText(date);

        // The hour of day is passed through DateHelper.getProperHour and then padded to two
        // digits; getAmPm supplies the suffix, which is uppercased here.
        String hour             = twoDigits.format(DateHelper.getProperHour(currentTime.hourOfDay().get()));
        String min              = twoDigits.format(currentTime.getMinuteOfHour());
        String amPm             = DateHelper.getAmPm(currentTime.hourOfDay().get());
        String time             = hour + ":" + min + " " + amPm.toUpperCase();
        diaryTime.setText(time);
        mPrevTime               = time;
    }

    protected void updateToolbar() {
        // The header shows add for a new entry and edit once diaryId is set.
        if(diaryId==null) {
            baseActivity.setHeaderText(R.string.add_note);
        }else{
            baseActivity.setHeaderText(R.string.edit_note);
        }
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setNavigationVisibility(false);
        baseActivity.setToolbarHomeVisibility(false);
        baseActivity.changeNotificationVisibility(false);
        // The menu icon becomes a close button wired to this fragment, and onClick maps it to
        // closeFragment. rebaseToolbar restores the reload icon and the activity's listener.
        baseActivity.changeMenuIcon(R.drawable.close);
        baseActivity.setMenuClickListener(this);
    }

    protected void rebaseToolbar() {
        baseActivity.setNavigationVisibility(true);
        baseActivity.changeNotificationVisibility(true);
        baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
        baseActivity.setMenuClickListener(baseActivity.menuOnClickListener);
    }

    @Override
    public void onClick(View view) {
        // While this fragment is started, the toolbar reload view serves as its close button.
        if (view == baseActivity.toolbar.getToolbarReload()) {
            closeFragment();
        } else if (view == addFile) {
            imagePickerDialog.showDialog();
        } else if (view == diaryDate) {
            datePickerDialog.showDialog();
        } else if (view == diaryTime) {
            timePickerDialog.showDialog();
        } else if (view == saveButton) {
            saveDiaryDocument();
        } else if (view == this.view) {
            // Tapping empty space on the root view dismisses the soft keyboard.
            CommonHelper.hideSoftKeyboard(baseActivity);
        }else if (view == downloadAll) {
            diaryImageListAdapter.downloadAllImages();
        }
    }

    private void closeFragment() {
        closeFragment(false);
    }

    /**
     * forcedClose skips change detection. It is used after a successful save, when the form
     * already matches storage.
     */
    private void closeFragment(boolean forcedClose) {
        if (forcedClose) {
            popFragment();
            return;
        }
        determineChanged();
        // Yes runs saveDiaryDocument, which closes only after its success toast, so a failed
        // validation leaves the form open. No discards the edits and pops.
        if (fileChanged ||textChanged) {
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(baseActivity, getConfirmationText(), new YesNoListener() {
                @Override
                public void onYesClick() {
                    saveDiaryDocument();
                }

                @Override
                public void onNoClick() {
                    popFragment();
                }
            });
            confirmationDialog.showDialog();
        } else {
            popFragment();
        }
    }

    /**
     * Title and description are trimmed before comparison, so added surrounding whitespace does
     * not count. Example: for a new entry the baselines are empty, so typing "Trip" makes
     * titleChanged and thus textChanged true.
     */
    protected void determineChanged() {
        boolean titleChanged        = false;
        boolean descriptionChanged  = false;
        boolean dateChanged         = false;
        boolean timeChanged         = false;
        String title                = diaryTitle.getText().toString().trim();
        String description          = diaryDescription.getText().toString().trim();
        String date                 = diaryDate.getText().toString();
        String time                 = diaryTime.getText().toString();
        // A new entry has no stored title or description, so the empty string is the baseline.
        if(diaryId==null) {
            mPrevTitle          = "";
            mPrevDescription    = "";
        }
        if (!title.equals(mPrevTitle)) {
            titleChanged        = true;
        }
        if (!description.equals(mPrevDescription)) {
            descriptionChanged  = true;
        }
        // Date and time are compared untrimmed against the text captured at setup. Re-picking a
        // value counts as unchanged only if the picker produces identical text.
        if (!date.equals(mPrevDate)) {
            dateChanged         = true;
        }
        if (!time.equals(mPrevTime)) {
            timeChanged         = true;
        }

        textChanged = (titleChanged || descriptionChanged || dateChanged || timeChanged);
    }

    protected String getConfirmationText() {
        return "There is an unsaved Document, would you like to save the changes?";
    }



    private void popFragment() {
        CommonHelper.hideSoftKeyboard(baseActivity);
        // The pop is posted to a Handler on the calling thread's looper and runs 100 ms after the
        // keyboard hide request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                baseActivity.popFragment();
            }
        }, 100);
    }

    protected void saveDiaryDocument() {
        String title        = diaryTitle.getText().toString().trim();
        String description  = diaryDescription.getText().toString().trim();
        // Title is checked before description, so only the first failing field's error is shown
        // and nothing is written.
        if (title.isEmpty()) {
            ToastHelper.showError(baseActivity, baseActivity.resources.getString(R.string.title_can_not_be_empty));
        } else if (description.isEmpty()) {
            ToastHelper.showError(baseActivity, baseActivity.resources.getString(R.string.description_can_not_be_empty));
        } else {
            String date     = getDateTime();
            // The id returned by the insert is kept, so a second save in the same session edits
            // this entry.
            if (diaryId == null) {
                diaryId     = DBWrapper.saveDiaryDocument(tripId, title, description, date);
            } else {
                DBWrapper.editDiaryDocument(diaryId, title, description, date);
            }
            // Files loaded from the database carry a fileId. Picked images do not, so only those
            // are inserted, each once.
            for (ImageListItem item : listItems) {
                if (item.getFileId() == null && !savedNewItems.contains(item)) {
                    DBWrapper.saveDiaryFile(diaryId, item.getFileName(), item.getImageWidth(), item.getImageHeight());
                    savedNewItems.add(item);
                }
            }
            // An iterator is used so unsaved items can be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<ImageListItem> deletedIterator = deletedItems.iterator();
            while (deletedIterator.hasNext()) {
                ImageListItem item = deletedIterator.next();
                // Only stored files, which have a fileId, are marked deleted in the database. A
                // picked image removed before saving was never written, so it is just dropped.
                if (item.getFileId() != null)
                    DBWrapper.markDiaryFileAsDeleted(item.getFileId());
                else
                    deletedIterator.remove();
            }
            // The fragment closes only when the success toast is dismissed, through a forced close
            // that skips the unsaved-changes prompt.
            ToastHelper.showSuccess(baseActivity, baseActivity.resources.getString(R.string.diary_is_saved), new ToastListener() {
                @Override
                public void toastShown() {
                }

                @Override
                public void toastDismissed() {
                    closeFragment(true);
                }
            });
        }
    }

    /**
     * Stores date and time as one string: the shown date text, then "~", then the shown time text.
     */
    private String getDateTime() {
        String date         = diaryDate.getText().toString();
        date                += "~";
        date                += diaryTime.getText().toString();
        return date;
    }

    @Override
    public void onSelectGallery() {
        // activityResult handles the REQUEST_GALLERY and REQUEST_CAPTURE results of these two
        // choices.
        baseActivity.imageUtils.openGallery();
    }

    @Override
    public void onSelectCamera() {
        baseActivity.imageUtils.openCamera();
    }

    /**
     * Public rather than an override, so results reach it only when forwarded by the host. Both
     * handled request codes build the same kind of item, a null ImageItem is ignored, and any
     * other request code does nothing.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ImageUtils.REQUEST_CAPTURE: {
                ImageItem imageItem     = baseActivity.imageUtils.retrieveBitmap(requestCode, resultCode, data);
                if (imageItem != null) {
                    String path         = imageItem.getFile().getAbsolutePath();
                    ImageListItem item  = new ImageListItem();
                    item.setFileName(path);
                    item.setImageWidth(imageItem.getWidth());
                    item.setImageHeight(imageItem.getHeight());
                    // Picked images are local files, so they are marked downloaded and new. isNew
                    // feeds the fileChanged logic in onImageDelete.
                    item.setDownloaded("1");
                    item.setNew(true);
                    listItems.add(item);
                    diaryImageListAdapter.notifyDataSetChanged();
                    fileChanged   = true;
                    scrollToBottom();
                }
                break;
            }
            case ImageUtils.REQUEST_GALLERY: {
                ImageItem imageItem1    = baseActivity.imageUtils.retrieveBitmap(requestCode, resultCode, data);
                if (imageItem1 != null) {
                    String path         = imageItem1.getFile().getAbsolutePath();
                    ImageListItem item  = new ImageListItem();
                    item.setImageHeight(imageItem1.getHeight());
                    item.setImageWidth(imageItem1.getWidth());
                    item.setDownloaded("1");
                    item.setFileName(path);
                    item.setNew(true);
                    listItems.add(item);
                    diaryImageListAdapter.notifyDataSetChanged();
                    fileChanged   = true;
                    scrollToBottom();
                }
                break;
            }
        }
    }

    private void scrollToBottom() {
        // Runs 200 ms later through the scroll view's queue and scrolls to the bottom of the form.
        rootScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 200);
    }

    @Override
    public void onDraw() {
        // Only the add flow offers the tutorial. This runs on every draw, so handleTutorial relies
        // on tutorialShown to show it once.
        if (diaryId == null)
            handleTutorial();
    }

    private void handleTutorial() {
        // isItFirstTime reads a SessionManager flag that the tutorial steps clear through
        // invalidateRequirement.
        if (!tutorialShown && isItFirstTime()) {
            showDateTutorial();
            tutorialShown   = true;
        }
    }

    /**
     * Overridable so subclasses can use a different first-time flag.
     */
    protected boolean isItFirstTime(){
        return SessionManager.isDiaryAddTutorialRequired();
    }

    protected void showDateTutorial(){
        // First step of a chain: date, time, title, description, attach and save. Each step's
        // click or dismiss opens the next, and a dismiss also clears the first-time flag so the
        // tutorial is not offered again.
        tutorialDialog  = new TutorialDialog(baseActivity, MetricsHelper.getRelativeTop(diaryDate),
                MetricsHelper.getRelativeLeft(diaryDate),
                diaryDate.getHeight(),
                diaryDate.getHeight(),
                getTutorialMessage(TutorialDialog.Category.DATE),
                TutorialDialog.Position.BOTTOM_RIGHT,
                new TutorialListener() {
                    @Override
                    public void onTutorialObjectClicked() {
                        showTimeTutorial();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        showTimeTutorial();
                        invalidateRequirement();
                    }
                });
        tutorialDialog.showTutorial();
        tutorialShown   = true;
    }

    protected void showTimeTutorial() {
        tutorialDialog  = new TutorialDialog(baseActivity, MetricsHelper.getRelativeTop(diaryTime),
                MetricsHelper.getRelativeLeft(diaryTime),
                diaryTime.getHeight(),
                diaryTime.getHeight(),
                getTutorialMessage(TutorialDialog.Category.TIME),
                TutorialDialog.Position.TOP_RIGHT,
                new TutorialListener() {
                    @Override
                    public void onTutorialObjectClicked() {
                        showTitleTutorial();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        showTitleTutorial();
                        invalidateRequirement();
                    }
                });
        tutorialDialog.showTutorial();
    }

    protected void showTitleTutorial() {
        // The title step passes the label's height and width; the other steps pass the height
        // twice.
        tutorialDialog  = new TutorialDialog(baseActivity, MetricsHelper.getRelativeTop(dTitle), MetricsHelper.getRelativeLeft(dTitle),
                dTitle.getHeight(),
                dTitle.getWidth(),
                getTutorialMessage(TutorialDialog.Category.TITLE),
                TutorialDialog.Position.BOTTOM_RIGHT,
                new TutorialListener() {
                    @Override
                    public void onTutorialObjectClicked() {
                        showDescriptionTutorial();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        showDescriptionTutorial();
                        invalidateRequirement();
                    }
                });
        tutorialDialog.showTutorial();
    }

    protected void showDescriptionTutorial() {
        tutorialDialog  = new TutorialDialog(baseActivity, MetricsHelper.getRelativeTop(dDescription), MetricsHelper.getRelativeLeft(dDescription),
                dDescription.getHeight(),
                dDescription.getHeight(),
                getTutorialMessage(TutorialDialog.Category.DESCRIPTION),
                TutorialDialog.Position.BOTTOM_RIGHT,
                new TutorialListener() {
                    @Override
                    public void onTutorialObjectClicked() {
                        showFileAddTutorial();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        showFileAddTutorial();
                        invalidateRequirement();
                    }
                });
        tutorialDialog.showTutorial();
    }

    protected void showFileAddTutorial() {
        tutorialDialog  = new TutorialDialog(baseActivity, MetricsHelper.getRelativeTop(addFileIcon), MetricsHelper.getRelativeLeft(addFileIcon),
                addFileIcon.getHeight(),
                addFileIcon.getHeight(),
                getTutorialMessage(TutorialDialog.Category.ATTACHMENT),
                TutorialDialog.Position.TOP_MIDDLE,
                new TutorialListener() {
                    @Override
                    public void onTutorialObjectClicked() {
                        showSaveTutorial();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        showSaveTutorial();
                        invalidateRequirement();
                    }
                });
        tutorialDialog.showTutorial();
    }

    protected void showSaveTutorial() {
        tutorialDialog  = new TutorialDialog(baseActivity, MetricsHelper.getRelativeTop(saveButton), MetricsHelper.getRelativeLeft(saveButton),
                saveButton.getHeight(),
                saveButton.getHeight(),
                getTutorialMessage(TutorialDialog.Category.SAVE),
                TutorialDialog.Position.TOP_MIDDLE,
                new TutorialListener() {
                    // Last step: both callbacks only clear the first-time flag, which ends the
                    // chain.
                    @Override
                    public void onTutorialObjectClicked() {
                        invalidateRequirement();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        invalidateRequirement();
                    }
                });
        tutorialDialog.showTutorial();
    }

    protected void invalidateRequirement(){
        SessionManager.invalidateDiaryAddTutorialRequired();
    }

    /**
     * Maps each tutorial step to its string resource. ADD_CONTENT is not reached by this class's
     * own chain.
     */
    protected String getTutorialMessage(TutorialDialog.Category category){
        switch (category){
            case ADD_CONTENT:
                return  baseActivity.resources.getString(R.string.click_here_to_add_a_diary);
            case DATE:
                return baseActivity.resources.getString(R.string.give_a_date_to_your_diary);
            case TIME:
                return baseActivity.resources.getString(R.string.give_a_time_to_your_diary);
            case TITLE:
                return baseActivity.resources.getString(R.string.add_a_title_to_your_diary);
            case DESCRIPTION:
                return baseActivity.resources.getString(R.string.add_a_description_in_your_diary);
            case ATTACHMENT:
                return baseActivity.resources.getString(R.string.click_here_to_attach_images_to_your_diary);
            case SAVE:
                return baseActivity.resources.getString(R.string.click_here_to_save_your_diary);
            default:
                return "";
        }
    }

    @Override
    public void keyboardShown() {
        // Hides the save section while the keyboard is up, and keyboardHidden restores it. On
        // phones these calls rely on the override set in onStart.
        addFileSection.setVisibility(View.GONE);
    }

    @Override
    public void keyboardHidden() {
        addFileSection.setVisibility(View.VISIBLE);
    }

    /**
     * The removed item moves to deletedItems so saving can mark stored files deleted. fileChanged
     * is then recomputed as "any new image remains or any stored image was deleted".
     */
    @Override
    public void onImageDelete(int position) {
        // Example: with stored A and picked B in the list, deleting B leaves no new item in the
        // list, and B in deletedItems is new, so fileChanged becomes false. Deleting A instead
        // makes it true, because A is not new.
        ImageListItem item          = listItems.get(position);
        deletedItems.add(item);
        // The item is read before removal, and the adapter is notified because it shares this
        // list.
        listItems.remove(position);
        diaryImageListAdapter.notifyDataSetChanged();
        boolean newItem             = false;
        for (ImageListItem item1 : listItems) {
            if (item1.isNew()) {
                newItem             = true;
                break;
            }
        }
        // Every deleted item is checked, including earlier deletions, so any deleted stored file
        // keeps fileChanged true.
        for (ImageListItem item1 : deletedItems) {
            newItem                 = newItem || !item1.isNew();
        }
        fileChanged                 = newItem;
    }

    @Override
    public void onDBOperationCompletion(final DBOperations.DBOperation dbOperation) {

    }

    @Override
    public void onFileSyncOperation(DBOperations.DBOperation dbOperation, String diaryId, String fileId) {
        // Accepts only the operation type from getDBOperation, which subclasses can override, and
        // only for this entry, comparing ids case-insensitively.
        if(dbOperation == getDBOperation() && this.diaryId != null && this.diaryId.equalsIgnoreCase(diaryId)) {
            int position = findIndex(fileId);
            if (position != -1) {
                listItems.get(position).setSynced(true);
                // The callback may arrive off the main thread, so the adapter refresh is posted to
                // the UI thread.
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        diaryImageListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Subclasses override this to react to a different sync operation type.
     */
    protected DBOperations.DBOperation getDBOperation(){
        return DBOperations.DBOperation.DIARY_FILE_SYNCED;
    }

    /**
     * Linear scan with a case-insensitive id match. Items without a fileId never match, and -1
     * means the file is not in the list.
     */
    private int findIndex(String fileId){
        int index = 0;
        for(ImageListItem item : listItems){
            if(fileId.equalsIgnoreCase(item.getFileId())){
                return index;
            }
            index++;
        }
        return -1;
    }



    @Override
    public void downloadCompleted() {
        // Posted to the UI thread because it changes views; it hides download-all and refreshes
        // the side list when one is attached.
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadAll.setVisibility(View.GONE);
                if(AddDiaryFragment.this.sideMenuFragment != null){
                    sideMenuFragment.setDataToList();
                }
            }
        });
    }

    /**
     * Routes back presses through the unsaved-changes check. It always returns false, and any pop
     * is done by closeFragment itself.
     */
    public boolean onBackPressed() {
        closeFragment();
        return false;
    }
}
