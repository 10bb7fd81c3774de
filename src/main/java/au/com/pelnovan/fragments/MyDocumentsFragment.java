/*
 * Lists personal documents in the list screen inherited from DiaryFragment. It fills the list from
 * DBWrapper.getMyDocumentList and gives the base document-specific texts, tutorial messages and
 * sync operation codes. Selecting an entry opens either a viewer for a client document's first
 * stored file or the add form for other documents, in the tab pane on tablets and the main
 * container on phones. Swipe deletion marks the record deleted on an IO thread, then rebuilds the
 * list on the main thread. sync() needs onActivityCreated to have cached the parent container,
 * whose sync manager calls syncCompleted back.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.adapter.DiaryListAdapter;
import au.com.pelnovan.adapter.MyDocumentsAdapter;
import au.com.pelnovan.db.DBOperations;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.listitem.ImageListItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenu;
import au.com.pelnovan.ui.tutorial.TutorialDialog;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MyDocumentsFragment extends DiaryFragment implements SyncListener {

    /**
     * Set from getParentFragment in onActivityCreated and null before then. sync and syncCompleted
     * dereference it, so the parent must be a DocumentContainerFragment.
     */
    DocumentContainerFragment documentContainerFragment;

    @Override
    public void onStart() {
        super.onStart();
        // The activity toolbar is hidden while this list shows on phones; tablets keep it.
        if (!baseActivity.isTablet()) {
            baseActivity.toolbar.setVisibility(View.GONE);
        }
        baseActivity.lockDrawer(false);
        // On tablets the detail pane is reset with replaceBlankFragment, unless the activity's
        // sideMenuFragment is an AddDiaryFragment, which is left in place.
        if (!(baseActivity.sideMenuFragment instanceof AddDiaryFragment) && baseActivity.isTablet()) {
            replaceBlankFragment();
        }
    }

    /**
     * Empty and without a super call, so no toolbar update runs for this screen.
     */
    @Override
    protected void updateToolbar() {

    }

    @Override
    protected void showPlaceHolder() {
        emptyPlaceHolder.setVisibility(View.VISIBLE);
        emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_documents,
                "Documents are yet to be created.",
                "Please tap on the Add Button to load your Personal Docs.");
    }

    @Override
    protected void fetchData(ArrayList<Diary> into) {
        // Appends to the caller's list without clearing it.
        into.addAll(DBWrapper.getMyDocumentList());
    }

    @Override
    protected boolean isDiary() {
        return false;
    }

    @Override
    protected DiaryListAdapter getAdapter() {
        // The adapter is built over the base class's shared diaries list, with this fragment as
        // its listener.
        return new MyDocumentsAdapter(baseActivity, diaries, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        documentContainerFragment = (DocumentContainerFragment) getParentFragment();
    }

    @Override
    protected void addButtonClicked() {
        MyDocumentsAddFragment myDocumentsFile = new MyDocumentsAddFragment();
        if (baseActivity.isTablet()) {
            baseActivity.replaceFragmentTab(myDocumentsFile);
        } else {
            baseActivity.replaceFragment(myDocumentsFile);
        }
    }

    @Override
    protected String getLabelText() {
        return "Add Document";
    }

    @Override
    protected String getDefaultText() {
        return "Select a Document";
    }

    @Override
    protected DBOperations.DBOperation getDBOperation() {
        return (DBOperations.DBOperation.MY_DOCUMENT_SYNCED);
    }

    @Override
    protected DBOperations.DBOperation getDBFileOperation() {
        return (DBOperations.DBOperation.MY_DOCUMENT_FILE_SYNCED);
    }

    @Override
    public void onPause() {
        super.onPause();
        baseActivity.lockDrawer(false);
    }

    @Override
    protected boolean isItFirstTime() {
        return SessionManager.isDocumentTutorialRequired();
    }

    @Override
    protected String getTutorialMessage(TutorialDialog.Category category) {
        // Any category other than DEFAULT or ADD_CONTENT yields an empty message.
        String Message = "";
        switch (category) {
            case DEFAULT:
                Message = baseActivity.getResources().getString(R.string.docs_default);
                break;
            case ADD_CONTENT:
                Message = "Tap to add new document";
                break;
        }
        return Message;
    }

    @Override
    public void diarySelected(Diary selectedDiary) {
        Fragment fileDisplayFragment;
        if (selectedDiary.isClientDoc()) {
            Bundle bundle = new Bundle();
            // Takes the first file row of the document. Index 0 requires the document to have at
            // least one stored file, and the row must be an ImageListItem for the cast.
            ImageListItem imageListItem = (ImageListItem) DBWrapper.getMyDocumentFiles(selectedDiary.getDiaryId()).get(0);
            System.out.println("ITEM FILE NAME: " + imageListItem.getFileName());
            bundle.putString("documentLocalPath", imageListItem.getFileName());
            // The viewer receives the table name and the file id as that row's key, along with the
            // local, server and S3 paths.
            bundle.putString("tableName", "mydocumentfiles");
            bundle.putString("tablePrimaryKey", imageListItem.getFileId());
            bundle.putString("documentServerPath", imageListItem.getFileServerPath());
            bundle.putString("documentS3UrlPath", imageListItem.getS3FileUrl());
            bundle.putString("fileName", imageListItem.getOnlyFileName());
            bundle.putString("documentName", selectedDiary.getTitle());
            if (baseActivity.isTablet()) {
                fileDisplayFragment = new DocumentViewFragmentTab();
            } else {
                fileDisplayFragment = new DocumentViewFragment();
            }
            fileDisplayFragment.setArguments(bundle);
        } else {
            // Documents that are not client documents open in the add form, with only their
            // diaryId as an argument; addButtonClicked opens the same form with none.
            String myDocumentId = selectedDiary.getDiaryId();
            fileDisplayFragment = new MyDocumentsAddFragment();
            Bundle arguments = new Bundle();
            arguments.putString("diaryId", myDocumentId);
            fileDisplayFragment.setArguments(arguments);
        }
        // The same tablet and phone routing as addButtonClicked.
        if (baseActivity.isTablet()) {
            baseActivity.replaceFragmentTab(fileDisplayFragment);
        } else {
            baseActivity.replaceFragment(fileDisplayFragment);
        }

    }

    @Override
    protected void invalidate() {
        SessionManager.invalidateDocumentTutorialRequired();
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        try {
            // position is read inside subscribe on the IO thread, so it is resolved against
            // diaries as they stand when the work runs.
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter e) throws Exception {
                    DBWrapper.markDocumentAsDeleted(diaries.get(position).getDiaryId());
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onComplete() {
                    // Runs on the main thread after the mark-as-deleted step, so the reload
                    // reflects the deletion.
                    setDataToList();
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void refreshList() {
        super.setDataToList();
    }

    public void sync() {
        ((DocumentContainerFragment)documentContainerFragment).syncManager.setSyncListener(this);
        ((DocumentContainerFragment)documentContainerFragment).syncManager.syncMydocuments();
    }

    @Override
    public void syncCompleted() {
        ((DocumentContainerFragment)documentContainerFragment).syncManager.getnewTripProgressHud().dismissProgress();
        refreshList();
    }
}
