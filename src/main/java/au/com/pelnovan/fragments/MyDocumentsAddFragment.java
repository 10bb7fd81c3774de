/*
 * Reuses the diary add-and-edit screen to create or edit a stored document that has only a title
 * and attached files. After the base initView builds the form, the description and date-time
 * sections are hidden. Their tutorial steps are skipped: date passes through time to title, and
 * description goes straight to file attachment. Saving writes the title, new attachments and
 * deletions through DBWrapper, keeps the new document id in diaryId and reloads the file list.
 * determineChanged compares only the title, either against the one loaded in setData or against an
 * empty one for a new document.
 */
package au.com.pelnovan.fragments;

import android.view.View;
import android.widget.LinearLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.adapter.DiaryImageListAdapter;
import au.com.pelnovan.adapter.MyDocumentsImageListAdapter;
import au.com.pelnovan.db.DBOperations;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ToastListener;
import au.com.pelnovan.interfaces.TutorialListener;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.listitem.ImageListItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.MetricsHelper;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.ui.tutorial.TutorialDialog;

import java.util.ArrayList;
import java.util.List;

public class MyDocumentsAddFragment extends AddDiaryFragment {
    /**
     * The title as loaded in setData; it is the baseline for determineChanged.
     */
    private String mPrevTitle;
    protected LinearLayout descriptionSection, dateTimeSection;

    @Override
    protected void initView() {
        // The base setup runs first; the two sections are then looked up in the same view and
        // hidden.
        super.initView();
        descriptionSection = view.findViewById(R.id.description_section);
        dateTimeSection = view.findViewById(R.id.date_time_section);

        descriptionSection.setVisibility(View.GONE);
        dateTimeSection.setVisibility(View.GONE);
    }

    @Override
    protected boolean isItFirstTime() {
        // This screen's tutorial depends on its own session flag, which invalidateRequirement
        // clears.
        return SessionManager.isMyDocAddTutorialRequired();
    }

    @Override
    protected void setAttachFileText() {
        attachFileTv.setText("Attach Document");
        diaryTitle.setHint("Enter title of Document");
    }

    @Override
    protected void updateToolbar() {
        // On tablets the base toolbar setup is skipped and only the header text is set. A null
        // diaryId means a new document.
        if (!baseActivity.isTablet())
            super.updateToolbar();
        if (diaryId == null) {
            baseActivity.setHeaderText("ADD DOCUMENT");
        } else {
            baseActivity.setHeaderText("EDIT DOCUMENT");
        }
    }

    @Override
    protected DiaryImageListAdapter getAdapterForImageList() {
        return new MyDocumentsImageListAdapter(listItems, baseActivity, noOfItems);
    }

    @Override
    protected void saveDiaryDocument() {
        // The title is trimmed, so a title made only of spaces counts as empty and nothing is
        // saved.
        String title = diaryTitle.getText().toString().trim();
        if (title.isEmpty()) {
            ToastHelper.showError(baseActivity, "Document title can not be empty");
            return;
        }
        // A new document gets its id from saveMyDocument. Keeping that id in diaryId makes a later
        // save edit this document instead of creating another one.
        if (diaryId == null) {
            diaryId = DBWrapper.saveMyDocument(title);
        } else {
            DBWrapper.editMyDocument(diaryId, title);
        }
        for (ImageListItem imageListItem : listItems) {
            // Files with no file id have not been stored yet, so only those are inserted.
            if (imageListItem.getFileId() == null) {
                DBWrapper.saveDocumentFile(diaryId, imageListItem.getFileName());
            }
        }
        List<ImageListItem> unsavedItems = new ArrayList<>();
        // Deleted files that were stored are marked deleted in the database. Files that were never
        // stored only need dropping, and only those are removed from deletedItems.
        for (ImageListItem item : deletedItems) {
            if (item.getFileId() != null) {
                DBWrapper.markDocumentFileAsDeleted(item.getFileId());
            } else {
                unsavedItems.add(item);
            }
        }
        deletedItems.removeAll(unsavedItems);
        // Reload the stored files so saved items carry their file ids.
        listItems.clear();
        listItems = DBWrapper.getMyDocumentFiles(listItems, diaryId);
        diaryImageListAdapter.notifyDataSetChanged();
        // After the toast closes, a tablet clears its detail tab with a BlankFragment, and on
        // every device the bottom panel moves to its first item.
        ToastHelper.showSuccess(baseActivity, "Document is saved", new ToastListener() {
            @Override
            public void toastShown() {

            }

            @Override
            public void toastDismissed() {
                if (baseActivity.isTablet()) {
                    baseActivity.replaceFragmentTab(new BlankFragment());
                }
                baseActivity.bottomPanel.selectItemAtIndexPath(0);
            }
        });
    }


    @Override
    protected void setData(String diaryId) {
        // Loads the stored title and files for the document. mPrevTitle records the loaded title
        // so determineChanged can detect edits.
        Diary item = DBWrapper.getMyDocumentContent(diaryId);
        System.out.println("ITEM: " + item.toString());
        diaryTitle.setText(item.getTitle());
        mPrevTitle = diaryTitle.getText().toString();
        listItems = DBWrapper.getMyDocumentFiles(listItems, this.diaryId);
        diaryImageListAdapter.notifyDataSetChanged();
        // The download-all button shows only while some attachment has not been downloaded yet.
        if (diaryImageListAdapter.isAllImagesDownloaded()) {
            downloadAll.setVisibility(View.GONE);
        } else {
            downloadAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void invalidateRequirement() {
        SessionManager.invalidateMyDocAddTutorialRequired();
    }

    /**
     * The date and time sections are hidden, so their steps pass straight on: date, then time,
     * then the title step.
     */
    @Override
    protected void showDateTutorial() {
        showTimeTutorial();
    }

    @Override
    protected void showTimeTutorial() {
        showTitleTutorial();
    }

    @Override
    protected void showDescriptionTutorial() {
        // The description step is skipped the same way and moves on to the attachment step.
        showFileAddTutorial();
    }

    @Override
    protected void showFileAddTutorial() {
        // The tutorial highlight is anchored at the attach icon's position and uses the icon's
        // height for both dimensions. Dismissing it or tapping the icon moves on to the save step.
        tutorialDialog = new TutorialDialog(baseActivity, MetricsHelper.getRelativeTop(addFileIcon), MetricsHelper.getRelativeLeft(addFileIcon),
                addFileIcon.getHeight(), addFileIcon.getHeight(), getTutorialMessage(TutorialDialog.Category.ATTACHMENT), TutorialDialog.Position.BOTTOM_RIGHT, new TutorialListener() {
            @Override
            public void onTutorialDismiss() {
                showSaveTutorial();
                SessionManager.invalidateDiaryTutorialRequired();
            }

            @Override
            public void onTutorialObjectClicked() {
                showSaveTutorial();
            }
        });
        tutorialDialog.showTutorial();
    }

    @Override
    protected String getTutorialMessage(TutorialDialog.Category category) {
        // Any category other than these three gets an empty message.
        switch (category) {
            case TITLE:
                return "Add a title to your document";

            case ATTACHMENT:
                return "Tap to attach images to your document";

            case SAVE:
                return "Tap to save your document";
        }
        return "";
    }

    @Override
    protected DBOperations.DBOperation getDBOperation() {
        return DBOperations.DBOperation.MY_DOCUMENT_FILE_SYNCED;
    }

    @Override
    protected void determineChanged() {
        String title = diaryTitle.getText().toString();
        // For a new document the baseline is empty, so any title counts as a change: "Visa"
        // against "" makes textChanged true. An edited document whose title is still the loaded
        // "Visa" gives false.
        if (diaryId == null)
            mPrevTitle = "";
        textChanged = !(title.equals(mPrevTitle));
    }

    @Override
    protected String getConfirmationText() {
        return "There is an unsaved Document, would you like to save the changes?";
    }
}
