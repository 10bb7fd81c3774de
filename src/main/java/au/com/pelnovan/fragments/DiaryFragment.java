/*
 * Shows one trip's diaries in a swipe-to-delete list. Unless the activity is in admin client
 * login, a blank Diary is appended as the add row. onStart registers with the activity and
 * DBWrapper, then loads rows through setDataToList, which reads on an io thread and refills the
 * shared diaries list on the main thread; onStop undoes those registrations. DB sync callbacks for
 * the matching operation trigger a reload, and the selected row is carried across reloads by diary
 * id. Protected hooks let subclasses change the adapter, data source, texts, tutorial and
 * operations.
 */
package au.com.pelnovan.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.DiaryListAdapter;
import au.com.pelnovan.db.DBOperations;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.DataBaseOperationListener;
import au.com.pelnovan.interfaces.DiaryAddListener;
import au.com.pelnovan.interfaces.DiaryItemSelectedListener;
import au.com.pelnovan.interfaces.OnKeyboardListener;
import au.com.pelnovan.interfaces.TutorialListener;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.MetricsHelper;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenu;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenuCreator;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenuItem;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenuListView;
import au.com.pelnovan.ui.tutorial.TutorialDialog;
import au.com.pelnovan.utils.EmailManager;
import au.com.pelnovan.webservice.ApplicationApi;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DiaryFragment extends Fragment implements View.OnClickListener, DiaryItemSelectedListener,
        ViewTreeObserver.OnDrawListener,OnKeyboardListener, SwipeMenuListView.OnMenuItemClickListener ,
        DataBaseOperationListener, DiaryAddListener{

    protected RobotoTextView defaultMessage;
    private LinearLayout addNote,addNoteSection;
    protected HomeActivity baseActivity;
    public DiaryListAdapter diaryListAdapter;
    private SwipeMenuListView listView;
    protected EmptyPlaceHolder emptyPlaceHolder;
    /**
     * Shared with the adapter, so it must only change on the main thread followed by
     * notifyDataSetChanged; outside admin client login its last element is the blank add row.
     */
    public ArrayList<Diary> diaries = new ArrayList<>();
    private View view;
    /**
     * Empty string when the argument is absent; used both as the DB query key and as the argument
     * for a new diary.
     */
    private String tripId;
    private BlankFragment blankFragment;
    /**
     * Reset on every onStart, so the tutorial check can run again once per start.
     */
    private boolean tutorialShown = false;
    private TutorialDialog addNoteTutorial;
    /**
     * Index into diaries of the selected row, or -1 for none; stale after any list change until
     * recomputed from the diary id.
     */
    private int currentSelection = -1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with a ClassCastException if the host activity is not a HomeActivity.
        baseActivity = (HomeActivity) getActivity();
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("tripId")){
            tripId = bundle.getString("tripId");
        }else{
            tripId = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.diary_view,container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every draw of this view calls handleTutorial, which is how the tutorial waits until the
        // add row has been laid out.
        view.getViewTreeObserver().addOnDrawListener(this);
        initView();
    }

    /**
     * Builds the BlankFragment once with the default text and reuses that instance on later calls.
     */
    protected void replaceBlankFragment() {
        if(blankFragment == null){
            blankFragment = new BlankFragment();
            blankFragment.setTextToDefault(getDefaultText());
        }
        baseActivity.replaceFragmentTab(blankFragment);
    }

    public void hideAddButton(){
        addNoteSection.setVisibility(View.GONE );
    }

    @Override
    public void onDestroyView() {
        // The view is already detached here, so the listener is removed from the window's
        // observer, which it joined when the view was attached.
        baseActivity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keyboard and DB listeners are set here and cleared in onStop, so callbacks only arrive
        // while the fragment is started.
        baseActivity.setKeyboardListener(this);
        baseActivity.lockDrawer(true);
        updateToolbar();
        tutorialShown = false;
        // Registered before the load so a sync completing during the read still triggers another
        // reload.
        DBWrapper.registerListener(this);
        setDataToList();
    }

    @Override
    public void onStop() {
        super.onStop();
        baseActivity.setOverRideKeyboardListener(false);
        baseActivity.setKeyboardListener(null);
        DBWrapper.unregisterListener();
    }

    /**
     * Runs on every view creation, but the add row is only added when the adapter does not exist
     * yet; a recreated view reuses the existing adapter and list.
     */
    private void initView() {
        addNote = view.findViewById(R.id.add_note_button);
        listView = view.findViewById(R.id.diary_list_view);
        addNoteSection = view.findViewById(R.id.add_note_section);
        RobotoTextView addNoteText = view.findViewById(R.id.add_note_text);
        ImageView addButtonIcon =   view.findViewById(R.id.add_button_icn);
        emptyPlaceHolder = view.findViewById(R.id.empty_placeholder);
        addButtonIcon.setColorFilter( ThemeSettings.getColor(baseActivity, 0));
        addNoteText.setText(getLabelText());
        // Admin client logins get no add button and no add row.
        if(baseActivity.isAdminClientLogin) hideAddButton();
        if(diaryListAdapter == null) {
            if(!baseActivity.isAdminClientLogin){
                diaries.add(new Diary());
            }
             diaryListAdapter = getAdapter();
        }
        listView.setAdapter(diaryListAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(baseActivity);
                deleteItem.setBackground(R.color.error_color);
                deleteItem.setWidth(baseActivity.getResources().getDimensionPixelSize(R.dimen.item_height));
                deleteItem.setTitle(baseActivity.resources.getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);

        // The adapter reports taps on rows back through diarySelected.
        diaryListAdapter.setListener(this);
        addNote.setOnClickListener(this);
    }

    /**
     * Also stores the new adapter in the field; subclasses override this to supply their own
     * adapter over the same list.
     */
    protected DiaryListAdapter getAdapter(){
        diaryListAdapter = new DiaryListAdapter(baseActivity, diaries, this);
        return diaryListAdapter;
    }

    public void setDataToList(){
        // Read on the io scheduler into a list of its own; the shown list is refilled and the
        // adapter notified together on the main thread, so the ListView never sees it change.
        final ArrayList<Diary> fetched = new ArrayList<>();
        // Captures the selected diary's id before the reload, because the index may point
        // elsewhere once the list is refilled; the size check guards against an index beyond the
        // list.
        final String selectedId = currentSelection != -1 && currentSelection < diaries.size()
                ? diaries.get(currentSelection).getDiaryId() : null;
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                fetchData(fetched);
                // Case-insensitive match; only the first matching diary gets the selected flag.
                if(selectedId != null){
                    for(Diary d : fetched){
                        if(selectedId.equalsIgnoreCase(d.getDiaryId())){
                            d.setSelected(true);
                            break;
                        }
                    }
                }
                // Appended after the fetched rows so the add row stays last.
                if(!baseActivity.isAdminClientLogin){
                    fetched.add(new Diary());
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        diaries.clear();
                        diaries.addAll(fetched);
                        // Becomes -1 if the selected diary is no longer in the fetched data.
                        currentSelection = selectedId == null ? -1 : findIndexFromList(selectedId);
                        diaryListAdapter.notifyDataSetChanged();
                        // Outside admin client login the add row alone gives size 1, so zero
                        // fetched diaries plus the add row shows the placeholder; in admin client
                        // login it takes a size of 0.
                        if(diaries.size() == (baseActivity.isAdminClientLogin ? 0 : 1)){
                            showPlaceHolder();
                        }else{
                            emptyPlaceHolder.setVisibility(View.GONE);
                        }
                    }

                    // Because onComplete is skipped on error, the shown list and adapter stay as
                    // they were.
                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Runs on the io scheduler and appends to the given list rather than touching diaries;
     * subclasses override it to read other data.
     */
    protected void fetchData(ArrayList<Diary> into){
        into.addAll(DBWrapper.getDiaryList(tripId));
    }

    @Override
    public void onClick(View view) {
        // Every click is forwarded to the activity before this fragment's own handling.
        baseActivity.onClick(view);
        if(view == addNote){
            addButtonClicked();
        }else if(view == baseActivity.toolbar.getToolbarReload() ){
            baseActivity.changeMenuIcon(R.drawable.message);
            String userName = SessionManager.getUserName();
            String userId = SessionManager.getUserId();
            String companyId = SessionManager.getCompanyId();
            String title = userName + "'s collection of diaries" ;
            String link = ApplicationApi.DIARY_DOWNLOAD_LINK + "userid="+ userId + "&companyid=" + companyId;
            String message = "Hello, \n\nPlease follow the link for downloading all your diaries. \n\n " + link + "\n\n Thanks.";
            EmailManager manager = new EmailManager(baseActivity);
            // The first two arguments are passed as null; only the title and message are set here.
            manager.sendEmail(null, null, title, message);
        }
    }

    /**
     * Opens the editor with the trip id, which adds a new diary to this trip.
     */
    protected void addButtonClicked() {
        AddDiaryFragment fragment = new AddDiaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tripId", tripId);
        fragment.setArguments(bundle);
        baseActivity.replaceFragment(fragment);
    }

    protected void updateToolbar() {
        baseActivity.setHeaderText(R.string.diary);
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setNavigationIcon(R.drawable.ic_back);
        baseActivity.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.popFragment();
            }
        });
        baseActivity.noMenuIcon();
        baseActivity.setToolbarHomeVisibility(false);
    }

    @Override
    public void diarySelected(Diary item) {
        String diaryId = item.getDiaryId();
        // Tapping the row that is already selected does nothing; any other row opens the editor
        // with its diaryId.
        if(findIndexFromList(diaryId) != currentSelection) {
            AddDiaryFragment fragment = new AddDiaryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("diaryId", diaryId);
            fragment.setArguments(bundle);
            baseActivity.replaceFragment(fragment);
        }
    }

    @Override
    public void onDraw() {
        handleTutorial();
    }

    /**
     * Shows the add tutorial at most once per start, only when the list holds nothing but the
     * optional add row and the session still requires it.
     */
    private void handleTutorial() {
        if(!tutorialShown) {
            if(diaries.size() == (baseActivity.isAdminClientLogin ? 0 : 1)) {
                if (isItFirstTime() ) {
                    // The dialog is positioned from the add row's on-screen bounds, so it is only
                    // built once that row's view exists, and it is built once per fragment
                    // instance.
                    if(addNoteTutorial == null && diaryListAdapter.getAddView() != null) {
                        addNoteTutorial = new TutorialDialog(baseActivity,
                                MetricsHelper.getRelativeTop(diaryListAdapter.getAddView()),
                                MetricsHelper.getRelativeLeft(diaryListAdapter.getAddView()),
                                diaryListAdapter.getAddView().getHeight(), diaryListAdapter.getAddView().getWidth(),
                                getTutorialMessage(TutorialDialog.Category.ADD_CONTENT),
                                TutorialDialog.Position.BOTTOM,
                                new TutorialListener() {

                                    // Clicking the highlighted row or dismissing the dialog both
                                    // clear the session flag, so isItFirstTime returns false after
                                    // that.
                                    @Override
                                    public void onTutorialObjectClicked() {
                                        invalidate();
                                    }

                                    @Override
                                    public void onTutorialDismiss() {
                                        invalidate();
                                    }
                                });
                    }
                    if (addNoteTutorial != null) {
                        addNoteTutorial.showTutorial();
                    }
                    // Set even when no dialog could be built, so if the add row was not yet
                    // available on this draw, no tutorial appears until the next start.
                    tutorialShown = true;
                }
            }
        }
    }

    protected void invalidate() {
        SessionManager.invalidateDiaryTutorialRequired();
    }

    protected boolean isItFirstTime() {
        return SessionManager.isDiaryTutorialRequired();
    }

    /**
     * Any category other than these two yields an empty string.
     */
    protected String getTutorialMessage(TutorialDialog.Category category) {
        switch (category){
            case ADD_CONTENT:
                return baseActivity.resources.getString(R.string.click_here_to_add_a_diary);
            case DEFAULT:
                return baseActivity.resources.getString(R.string.no_diary_available_add_your_first_diary);
        }
        return "";
    }

    /**
     * On tablets the add section is hidden while the keyboard is shown.
     */
    @Override
    public void keyboardShown() {
        if(baseActivity.isTablet()) {
            addNoteSection.setVisibility(View.GONE);
        }
    }

    /**
     * On tablets the add section is hidden here as well.
     */
    @Override
    public void keyboardHidden() {
        if(baseActivity.isTablet()){
            addNoteSection.setVisibility(View.GONE);
        }
    }

    /**
     * position indexes into diaries; the menu index is not used since the menu holds just the
     * delete item.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // The DB is marked first; if that call or the lookup throws, the row is not removed
            // and the exception is only printed.
            DBWrapper.markDiaryAsDeleted(diaries.get(position).getDiaryId());
            diaries.remove(position);
            diaryListAdapter.notifyDataSetChanged();
            // Same empty test as setDataToList: only the add row left, or nothing in admin client
            // login, shows the placeholder.
            if(diaries.size() == (baseActivity.isAdminClientLogin ? 0 : 1)){
                showPlaceHolder();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    protected void showPlaceHolder() {
        emptyPlaceHolder.setVisibility(View.VISIBLE);
            emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_diary, "No Memories Yet",
                    "Create a diary with notes and pictures of your trip.");
    }

    /**
     * Subclasses pick which sync operation triggers a reload; the reload is posted to the UI
     * thread because setDataToList reads diaries and currentSelection on the calling thread.
     */
    @Override
    public void onDBOperationCompletion(final DBOperations.DBOperation operation) {
        if(operation == getDBOperation()){
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setDataToList();
                }
            });
        }
    }

    protected DBOperations.DBOperation getDBOperation(){
        return DBOperations.DBOperation.DIARY_SYNCED;
    }

    /**
     * File sync events reload the list the same way, ignoring the file id and uri.
     */
    @Override
    public void onFileSyncOperation(DBOperations.DBOperation operation, String fileId,String localUri) {
        if(operation == getDBFileOperation()){
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setDataToList();
                }
            });
        }
    }

    protected DBOperations.DBOperation getDBFileOperation(){
        return DBOperations.DBOperation.DIARY_FILE_SYNCED;
    }

    /**
     * Marks exactly the row matching diaryId as selected; an unknown id sets currentSelection to
     * -1, leaves every flag as it was, and still refreshes the adapter.
     */
    public void setDiarySelected(String diaryId){
       currentSelection = findIndexFromList(diaryId);
        int size = diaries.size();
       if(currentSelection != -1){
           for(int i = 0 ; i < size ; i++){
               diaries.get(i).setSelected(i == currentSelection);
           }
       }
       diaryListAdapter.notifyDataSetChanged();
    }

    /**
     * Linear, case-insensitive scan returning the first matching index, or -1 when none matches.
     */
    private int findIndexFromList(String diaryId){
        int size = diaries.size();
        for(int i = 0 ; i < size ; i++){
            if(diaries.get(i).getDiaryId().equalsIgnoreCase(diaryId)){
                return i;
            }
        }
        return  -1;
    }

    @Override
    public void onAddItem() {
        addButtonClicked();
    }

    protected String getDefaultText(){
        return "No diary selected";
    }

    protected String getLabelText(){
        return "Add Note";
    }

    /**
     * Fixed to true here; subclasses may override it.
     */
    protected boolean isDiary(){
        return true;
    }

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment.
     */
    public DiaryFragment(){
    }
}
