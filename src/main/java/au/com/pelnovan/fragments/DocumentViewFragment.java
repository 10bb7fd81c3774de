/*
 * Shows a locally stored PDF with a strip of page thumbnails, a side menu of pages and a
 * transparent toolbar whose back, share and full-screen-close buttons pass control to the host
 * activity. initView reads the arguments bundle: if documentLocalPath names an existing file,
 * loadFile runs after 200 ms; otherwise the close layout shows, and tapping reload may first
 * download the file with PdfDownloadTask and then load it. Once the PDF has loaded, thumbnail
 * frames are built and a ThumbnailCreationTask fills them through thumbnailProgress and
 * thumbnailCreated. Page changes from the view, from the thumbnails and from the side menu all
 * pass through changeThumbBorders, which highlights the frame of the current one-based page. Taps
 * on the PDF toggle the legends and toolbar through the shared isShowing flag.
 */
package au.com.pelnovan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.NotificationActivity;
import au.com.pelnovan.adapter.SideMenuPageAdapter;
import au.com.pelnovan.async.PdfDownloadTask;
import au.com.pelnovan.async.ThumbnailCreationTask;
import au.com.pelnovan.interfaces.FileDownloadListener;
import au.com.pelnovan.interfaces.SideMenuItemClickListener;
import au.com.pelnovan.interfaces.ThumbnailJobListener;
import au.com.pelnovan.listitem.DownloadItem;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.androidelements.CustomToolbar;
import au.com.pelnovan.ui.pdfview.PDFView;
import au.com.pelnovan.ui.pdfview.listener.BaseTouchListener;
import au.com.pelnovan.ui.pdfview.listener.OnLoadCompleteListener;
import au.com.pelnovan.ui.pdfview.listener.OnPageChangeListener;
import au.com.pelnovan.ui.pdfview.util.DragPinchListener;
import au.com.pelnovan.ui.progresshud.TripProgressHud;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.EmailManager;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is its own click, touch, thumbnail-job, page-change and side-menu-item listener, so
 * onClick and onTouch dispatch by comparing the view argument against the stored widget fields.
 */
public class DocumentViewFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        ThumbnailJobListener, OnPageChangeListener, SideMenuItemClickListener {

    private View view;
    private PDFView pdfView;
    private LinearLayout reload, bottomLayout, closeLayout;
    private ActivityBase baseActivity;
    /**
     * fileName is the loaded file's name and is the prefix of every thumbnail image path built in
     * thumbnailProgress.
     */
    private String documentLocalPath, documentName, fileName;
    private HorizontalScrollView pdfLegendSection;
    private ImageButton toolBarNavTrans;
    private TripProgressHud progressHud;
    private LayoutInflater layoutInflater;
    private LinearLayout sideMenuSection;
    private ImageView fullScreenClose;
    private ImageButton toolBarMenuTrans;
    private CustomToolbar toolbarTrans;
    private RobotoTextView headerTextTrans;
    private RobotoTextView sideMenuDocumentName, closeButton;
    private RecyclerView sideMenuRecycler;
    /**
     * Static, so every instance of this fragment shares one toggle state; true means the legends
     * and toolbar are meant to be visible, and the next tap hides them.
     */
    private static boolean isShowing = true;
    /**
     * Position of the last ACTION_DOWN on the PDF, compared at ACTION_UP to tell a tap from a
     * drag.
     */
    private float lastDownX, lastDownY;
    /**
     * The arguments bundle, which is also written to: downloadComplete stores documentLocalPath in
     * it, and closeFullScreenView stores "page" before handing the bundle to the tab fragment.
     */
    private Bundle bundle;
    private EmailManager emailManager;
    /**
     * Set while the share email is open so that onStop leaves the activity toolbar hidden; onStart
     * clears it again.
     */
    private boolean skipOnPause =false;
    /**
     * thumbs and thumbBorders are parallel lists indexed by zero-based page, rebuilt by
     * createThumbNails.
     */
    private ArrayList<ImageView> thumbs = new ArrayList<>();
    private ArrayList<FrameLayout> thumbBorders = new ArrayList<>();
    /**
     * Stays false until the first load completes; until then thumbBorders is empty and
     * changeThumbBorders returns at once.
     */
    private boolean thumbInitiated = false;
    private PdfDownloadTask downloadTask;
    private FragmentBase fragmentBase;
    private TabFragmentBase tabFragmentBase;
    private FrameLayout sideMenuOpener;
    /**
     * The side-menu adapter is built only on the first open and then reused.
     */
    private boolean isSideMenuPrepared = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not an ActivityBase; every later use
        // relies on this field.
        baseActivity = (ActivityBase) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.document_view_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (baseActivity != null) {
            if (baseActivity instanceof HomeActivity) {
                ((HomeActivity) baseActivity).setOverRideKeyboardListener(true);
            }
            // The drawer stays locked while this fragment is started; onStop unlocks it.
            baseActivity.lockDrawer(true);
        }
        updateToolbar();

        if (this.fragmentBase != null)
            this.fragmentBase.hideFooterTab();
        // Returning from the share email lands here, so the next onStop restores the activity
        // toolbar again.
        skipOnPause = false;
    }

    private void updateToolbar() {
        // On tablets the activity toolbar stays visible; on phones only the transparent toolbar is
        // shown.
        if (!baseActivity.isTablet())
            baseActivity.hideToolBar();
    }

    private void initView() {
        pdfView = view.findViewById(R.id.pdf_view);
        reload = view.findViewById(R.id.reload);
        bottomLayout = view.findViewById(R.id.pdf_legends_layout);
        pdfLegendSection = view.findViewById(R.id.pdf_legends);
        fullScreenClose = view.findViewById(R.id.full_screen_close);
        fullScreenClose.setColorFilter(ThemeSettings.getColorPrimary(baseActivity));
        headerTextTrans = view.findViewById(R.id.toolbar_title_trans);
        toolBarNavTrans = view.findViewById(R.id.toolbar_nav_trans);
        toolbarTrans = view.findViewById(R.id.toolbar_trans);
        toolBarMenuTrans = view.findViewById(R.id.toolbar_menu_trans);
        sideMenuOpener = view.findViewById(R.id.side_menu_opener);
        sideMenuSection = view.findViewById(R.id.side_menu_section);
        sideMenuRecycler = view.findViewById(R.id.side_menu_recycler_view);
        View sideMenuBuffer = view.findViewById(R.id.side_menu_buffer);
        sideMenuDocumentName = view.findViewById(R.id.side_menu_document_name);
        closeLayout = view.findViewById(R.id.close_layout);
        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCloseButton();
            }
        });
        sideMenuOpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSideMenu();
            }
        });
        sideMenuBuffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSideMenu();
            }
        });
        // The full-screen close button appears only on a tablet inside HomeActivity, the only host
        // for which closeFullScreenView swaps in a tab variant.
        if (baseActivity.isTablet() && baseActivity instanceof HomeActivity) {
            fullScreenClose.setVisibility(View.VISIBLE);
        } else {
            fullScreenClose.setVisibility(View.GONE);
        }
        reload.setOnClickListener(this);
        reload.setOnTouchListener(this);
        toolBarNavTrans.setOnClickListener(this);
        fullScreenClose.setOnClickListener(this);
        toolBarMenuTrans.setOnClickListener(this);

        // The arguments must carry a non-null documentLocalPath; an empty string means the file
        // has not been downloaded yet, so only the close layout with reload is shown.
        bundle = getArguments();
        documentLocalPath = bundle.getString("documentLocalPath");

        if (documentLocalPath.isEmpty()) {
            showClose();
        } else if (new File(documentLocalPath).exists()) {
            // The Handler is created on the main thread, so loadFile runs there 200 ms later; by
            // then documentName, read below, has already been set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFile(documentLocalPath);
                }
            }, 200);
        } else {
            showClose();
        }
        documentName = bundle.getString("documentName");
        setTransHeader(documentName);
    }

    private void onClickCloseButton() {
        // The close button reuses the back-navigation branch of onClick.
        onClick(toolBarNavTrans);
    }

    /**
     * Hides the PDF, the thumbnail strip, the side-menu opener and the share button, leaving only
     * the close layout with its reload action.
     */
    private void showClose() {
        closeLayout.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        sideMenuOpener.setVisibility(View.GONE);
        toolBarMenuTrans.setVisibility(View.INVISIBLE);
    }

    private void closeSideMenu() {
        sideMenuSection.setVisibility(View.GONE);
        sideMenuOpener.setVisibility(View.VISIBLE);
    }

    private void openSideMenu() {
        sideMenuSection.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the opener's space in the layout.
        sideMenuOpener.setVisibility(View.INVISIBLE);
        if (!isSideMenuPrepared)
            prepareSideMenu();
    }

    private void prepareSideMenu() {
        sideMenuDocumentName.setText(documentName);
        // The page count is read when the menu first opens; because of isSideMenuPrepared the
        // adapter is not rebuilt afterwards.
        SideMenuPageAdapter sideMenuPageAdapter = new SideMenuPageAdapter(baseActivity, pdfView.getPageCount(), new SideMenuPageAdapter.PageClickListener() {
            @Override
            public void onPageClicked(int position) {
                // Adapter positions are zero-based, while jumpTo and changeThumbBorders take
                // one-based pages: position 0 becomes page 1.
                int page = position + 1;
                pdfView.jumpTo(page);
                changeThumbBorders(page);
                closeSideMenu();
            }
        });
        sideMenuRecycler.setLayoutManager(new LinearLayoutManager(baseActivity));
        sideMenuRecycler.setAdapter(sideMenuPageAdapter);
        isSideMenuPrepared = true;
    }

    public void setTransHeader(String title) {
        // Titles longer than 16 characters are cut to their first 16; the title must not be null.
        title = title.length() > 16 ? title.substring(0, 16) : title;
        headerTextTrans.setText(title);
    }

    private void loadFile(final String path) {
        try {
            final File file = new File(path);
            fileName = file.getName();
            System.out.println("FILE NAME: " + fileName);
            // Pages swipe horizontally, double tap is enabled and the minimap is off; the listener
            // below runs once loading is complete.
            pdfView.fromFile(file)
                    .enableDoubletap(true)
                    .enableSwipe(true)
                    .showMinimap(false)
                    .swipeVertical(false)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            // Set before createThumbNails so that border updates work from now on.
                            thumbInitiated = true;
                            reload.setVisibility(View.GONE);
                            createThumbNails(file);
                            // The keyboard listener stays detached while the document is shown;
                            // onDestroy attaches it again.
                            baseActivity.detachKeyboardListener();
                            hideBars();
                            if (pdfView.getPageCount() > 1)
                                showLegends();
                            // The legends show now, so the first tap hides them.
                            isShowing = true;
                            // The saved page gets +1 because jumpTo is one-based, the same offset
                            // pageItemClicked applies to a zero-based index.
                            if (bundle.containsKey("page"))
                                pdfView.jumpTo(bundle.getInt("page") + 1);
                        }
                    })
                    .onPageChange(this)
                    .load();
            // Installed right after load() is started; it only watches raw touch events, and
            // panning and zooming stay with the PDF view.
            pdfView.setBaseTouchListener(new BaseTouchListener() {
                @Override
                public void onTouchEvent(MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastDownX = event.getX();
                            lastDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // a tap toggles the page legends and the toolbar
                            if (DragPinchListener.isClick(event, lastDownX, lastDownY, event.getX(), event.getY())) {
                                if (!isShowing) {
                                    showLegends();
                                } else {
                                    hideLegends();
                                }
                                isShowing = !isShowing;
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // A failed load is only printed, so the screen keeps whatever visibility it had.
            e.printStackTrace();
        }
    }

    private void hideLegends() {
        // The strip fades to transparent over 300 ms, and INVISIBLE, also applied to the side-menu
        // opener, takes effect only when the fade ends.
        pdfLegendSection.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pdfLegendSection.setVisibility(View.INVISIBLE);
                sideMenuOpener.setVisibility(View.INVISIBLE);
            }
        });
        // The toolbar hides at once, without the fade.
        hideTransToolbar();
    }

    private void hideTransToolbar() {
        // With one page the toolbar never hides, so taps only flip isShowing.
        if (pdfView.getPageCount() > 1)
            toolbarTrans.setVisibility(View.INVISIBLE);
    }

    private void showLegends() {
        // Single-page documents get no strip animation, but the toolbar is still shown.
        if (pdfView.getPageCount() > 1) {
            pdfLegendSection.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pdfLegendSection.setVisibility(View.VISIBLE);
                    sideMenuOpener.setVisibility(View.VISIBLE);
                }
            });
        }
        showTransToolbar();
    }

    private void showTransToolbar() {
        toolbarTrans.setVisibility(View.VISIBLE);
    }

    /**
     * The activity's own toolbar is hidden while the document is displayed; showBars restores it
     * and resets isShowing.
     */
    private void hideBars() {
        baseActivity.hideToolBar(false);
    }

    private void showBars() {
        baseActivity.showToolBar();
        isShowing = true;
    }

    private void createThumbNails(File f) {
        int pagesCount = pdfView.getPageCount();
        // Clearing first lets a reload rebuild the strip without duplicating frames or list
        // entries.
        bottomLayout.removeAllViews();
        thumbs.clear();
        thumbBorders.clear();
        for (int i = 0; i < pagesCount; i++) {
            // One-based page for this thumbnail: i = 0 gives page 1.
            final int finalIndex = i + 1;
            View thumbView = layoutInflater.inflate(R.layout.thumb_image, null, false);
            ImageView img = thumbView.findViewById(R.id.thumb_image);
            FrameLayout thumbFrame = thumbView.findViewById(R.id.thumbnail);
            bottomLayout.addView(thumbView);
            thumbs.add(img);
            thumbBorders.add(thumbFrame);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pdfView.jumpTo(finalIndex);
                    changeThumbBorders(finalIndex);
                }
            });
            // The first page's frame starts with a primary-colour stroke and the rest with white;
            // a later page change recolours them.
            if(i == 0){
                changeDocumentBackground(thumbFrame, true);
            } else {
                changeDocumentBackground(thumbFrame, false);
            }
        }
        // The task is given the file and page count, and reports back through thumbnailProgress
        // and thumbnailCreated.
        new ThumbnailCreationTask(baseActivity, DocumentViewFragment.this, f, pagesCount).execute();
    }

    private void changeDocumentBackground(FrameLayout changingFrame, boolean isSelected) {
        Drawable drawable = changingFrame.getBackground();
        if (drawable instanceof GradientDrawable) {
            // mutate() gives this frame its own drawable state, so changing the stroke does not
            // recolour other frames that share the same background resource.
            GradientDrawable gd = (GradientDrawable) (drawable.mutate().getCurrent());
            gd.setStroke(baseActivity.getResources().getDimensionPixelSize(R.dimen.padding_twodp), isSelected ? ThemeSettings.getColorPrimary(baseActivity) : Color.WHITE);
        }
    }

    @Override
    public void onClick(View view) {
        if (reload == view) {
            reloadDocument();
        } else if (view == toolBarNavTrans) {
            // Back pops the fragment in HomeActivity or notifies NotificationActivity; any other
            // host does nothing.
            if (baseActivity instanceof HomeActivity)
                ((HomeActivity) baseActivity).popFragment();
            else if(baseActivity instanceof NotificationActivity)
                ((NotificationActivity)baseActivity).fragmentClosed();
        } else if (view == fullScreenClose) {
            closeFullScreenView();
        } else if (view == toolBarMenuTrans) {
            shareDocument();
        }
    }

    private void reloadDocument() {
        // Re-read on every call because downloadComplete writes the new path into the bundle
        // before calling this method again, and that second pass then takes the loadFile branch.
        documentLocalPath = bundle.getString("documentLocalPath");
        if (documentLocalPath != null && documentLocalPath.isEmpty()) {
            progressHud = new TripProgressHud(baseActivity, null);
            String tableName = bundle.getString("tableName");
            String tablePrimaryKey = bundle.getString("tablePrimaryKey");
            String documentS3UrlPath = bundle.getString("documentS3UrlPath");
            String fileName = bundle.getString("fileName");
            // documentS3UrlPath is passed as both the path and the url of the download.
            downloadDocumentFirst(tableName, tablePrimaryKey, documentS3UrlPath, fileName, documentS3UrlPath);
        } else {
            loadFile(documentLocalPath);
        }
    }

    private void shareDocument() {
        skipOnPause = true;
        if (emailManager == null) {
            emailManager = new EmailManager(baseActivity);
        }
        ArrayList<File> files = new ArrayList<>();
        // Attaches the file at documentLocalPath, with documentName as the subject.
        files.add(new File(documentLocalPath));
        String message = "Please check the document " + documentName;
        emailManager.sendEmail(null, null, documentName, message, files);
    }

    /**
     * This fragment is popped first and then replaced by the tab variant of its "section", which
     * gets the same arguments with the current page.
     */
    private void closeFullScreenView() {
        if (baseActivity instanceof HomeActivity) {
            ((HomeActivity) baseActivity).popFragment();
            // The page is stored after the pop; the same bundle object becomes the tab fragment's
            // arguments, and a "section" of "guide" selects the guide variant.
            bundle.putInt("page", pdfView.getCurrentPage());
            DocumentViewFragmentTab documentViewFragmentTab = "guide".equals(bundle.getString("section")) ? new GuideDocumentViewFragmentTab() : new DocumentViewFragmentTab();
            documentViewFragmentTab.setArguments(bundle);
            ((HomeActivity) baseActivity).replaceFragmentTab(documentViewFragmentTab);
        } else
            closeFragment();
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Gives press feedback by changing the reload row's background on DOWN and restoring white
        // on UP or CANCEL.
        if (v == reload) {
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(baseActivity.getResources().getColor(android.R.color.white));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(baseActivity.getResources().getColor(R.color.message_bg_color));
            }
        } else if (v == fullScreenClose) {
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                fullScreenClose.setImageResource(R.drawable.smallscreen);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                fullScreenClose.setImageResource(R.drawable.smallscreen_tap);
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still gets the tap.
        return false;
    }

    @Override
    public void thumbnailCreated() {
        // After one second the legends are shown for multi-page documents and hidden otherwise;
        // the work is posted to the UI thread because it touches views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (pdfView.getPageCount() <= 1) {
                                hideLegends();
                            } else {
                                showLegends();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }, 1000);
    }

    @Override
    public void thumbnailProgress(int page) {
        // The thumbnail path is the app's external files directory, then fileName, the page number
        // and ".jpg"; for example page 3 of "a.pdf" is ".../a.pdf3.jpg". The page is used directly
        // as the zero-based index into thumbs.
        File imageFile = new File(baseActivity.getExternalFilesDir(null).getAbsolutePath() + "/" + fileName + Integer.toString(page) + ".jpg");
        if (imageFile.exists()) {
            String imageURI = Uri.fromFile(imageFile).toString();
            System.out.println(imageURI);
            // The application's image loader puts the bitmap into the matching thumbnail view.
            MainApplication.getInstance().getImageLoader().displayImage(imageURI, thumbs.get(page));
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The page here is one-based, as changeThumbBorders expects.
        changeThumbBorders(page);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skipped while sharing, so the activity toolbar does not flash back behind the email
        // screen.
        if (!skipOnPause)
            showBars();
        // Undoes onStart: unlocks the drawer and releases the keyboard override.
        baseActivity.lockDrawer(false);
        if (baseActivity instanceof HomeActivity)
            ((HomeActivity) baseActivity).setOverRideKeyboardListener(false);
    }

    private void changeThumbBorders(int page) {
        if (!thumbInitiated)
            return;
        int pageCount = pdfView.getPageCount();
        for (int i = 0; i < pageCount; i++) {
            FrameLayout changingFrame = thumbBorders.get(i);
            // Only frame page − 1 gets the primary-colour stroke: page 3 highlights index 2 and
            // every other frame turns white.
            if (i == page - 1)
                changeDocumentBackground(changingFrame, true);
            else
                changeDocumentBackground(changingFrame, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(baseActivity != null) {
            // Reattaches the keyboard listener detached when loading completed.
            baseActivity.attachKeyboardListeners();
        }
    }

    private void downloadDocumentFirst(final String tableName, final String tablePrimaryKey, final String path, final String fileName, final String url) {
        downloadTask = new PdfDownloadTask(new DownloadItem(path, fileName, tableName, tablePrimaryKey, url), new FileDownloadListener() {
            @Override
            public void downloadStart() {
                // progressHud is created in reloadDocument just before this download starts.
                progressHud.showProgress();
            }

            @Override
            public void downloadProgress(int cuurentBytes, int totalBytes, int completion) {
            }

            @Override
            public void downloadComplete() {
                progressHud.dismissProgress();
                // The progress HUD is always dismissed; the rest runs only if a file path came
                // back and the fragment is still attached.
                if (downloadTask.getDownloadedFilePath() == null || !isAdded())
                    return;
                // Storing the path lets reloadDocument's re-read find a non-empty value and load
                // the file instead of downloading again.
                bundle.putString("documentLocalPath", downloadTask.getDownloadedFilePath());
                closeLayout.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                toolBarMenuTrans.setVisibility(View.VISIBLE);
                reloadDocument();
            }
        }, baseActivity);
        downloadTask.execute();
    }

    @Override
    public void pageItemClicked(int index) {
        // index is zero-based, compared with getCurrentPage and shifted by one for jumpTo; the
        // activity's side menu is then closed if it is showing.
        if (pdfView != null) {
            if (pdfView.getCurrentPage() != index)
                pdfView.jumpTo(index + 1);
            if (baseActivity.isShowingSideMenu())
                baseActivity.hideSideMenu();
        }
    }

    /**
     * Called by closeFullScreenView for hosts other than HomeActivity; it does nothing here, and
     * subclasses may override it.
     */
    protected void closeFragment(){

    }
}
