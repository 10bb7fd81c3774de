/*
 * Shows a locally stored PDF in a tab, with a strip of page thumbnails, a slide-in page list and a
 * toolbar email button. onCreate reads the path and name from the arguments, and onViewCreated
 * wires the views and starts loading. The load-complete callback builds one thumbnail frame per
 * page and starts ThumbnailCreationTask, whose rendered images arrive through thumbnailProgress.
 * Swipes, thumbnail taps and side-menu picks all pass through changeThumbBorders, which highlights
 * the current page's frame. The full-screen button hands the same arguments, plus the section and
 * current page, to a document fragment that HomeActivity swaps in.
 */
package au.com.pelnovan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.SideMenuPageAdapter;
import au.com.pelnovan.async.ThumbnailCreationTask;
import au.com.pelnovan.interfaces.ThumbnailJobListener;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.pdfview.PDFView;
import au.com.pelnovan.ui.pdfview.listener.OnLoadCompleteListener;
import au.com.pelnovan.ui.pdfview.listener.OnPageChangeListener;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.EmailManager;

import java.io.File;
import java.util.ArrayList;

public class DocumentViewFragmentTab extends Fragment implements View.OnClickListener, ThumbnailJobListener, OnPageChangeListener {

    private PDFView pdfView;
    private LinearLayout reload, bottomLayout;
    private ImageView fullScreen;
    private View view;
    private HomeActivity baseActivity;
    private LayoutInflater layoutInflater;
    private HorizontalScrollView pdfLegendSection;
    private Bundle bundle;
    private String localFilePath, documentName;
    /**
     * Thumbnail images and their border frames are added in page order, so index i in both lists
     * belongs to page i + 1; both are rebuilt on each load.
     */
    private ArrayList<ImageView> thumbs = new ArrayList<>();
    private ArrayList<FrameLayout> thumbBorders = new ArrayList<>();
    /**
     * Set when the first load completes; until then changeThumbBorders does nothing, because the
     * border list can still be empty.
     */
    private boolean thumbInitiated = false;
    private String fileName;
    private EmailManager emailManager;
    private FrameLayout sideMenuOpener;
    private LinearLayout sideMenuSection;
    private RecyclerView sideMenuRecycler;
    private TabFragmentBase tabFragmentBase;
    private RobotoTextView sideMenuDocumentName;
    /**
     * Reset in initView because each new view has a fresh RecyclerView with no adapter.
     */
    private boolean isSideMenuPrepared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast to HomeActivity is needed for the toolbar and fragment-swapping calls below; it
        // fails if any other activity hosts this fragment.
        baseActivity = (HomeActivity) getActivity();
        // Arguments must be set before the fragment is created; without them the bundle is null
        // and the reads below throw.
        Bundle bundle = getArguments();
        localFilePath = bundle.getString("documentLocalPath");
        documentName = bundle.getString("documentName");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved for createThumbNails, which inflates one thumbnail layout per page after loading.
        layoutInflater = inflater;
        view = inflater.inflate(R.layout.document_view_fragment_tab, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void closeSideMenu() {
        sideMenuSection.setVisibility(View.GONE);
        sideMenuOpener.setVisibility(View.VISIBLE);
    }

    private void openSideMenu() {
        sideMenuSection.setVisibility(View.VISIBLE);
        sideMenuOpener.setVisibility(View.GONE);
        // The page list is built on first opening so it can read the page count of the loaded
        // document.
        if (!isSideMenuPrepared)
            prepareSideMenu();
    }

    /**
     * Built only on the first opening for each view. The page count is read at that moment and the
     * menu is not rebuilt after that while the view lives.
     */
    private void prepareSideMenu() {
        sideMenuDocumentName.setText(documentName);
        SideMenuPageAdapter sideMenuPageAdapter = new SideMenuPageAdapter(baseActivity, pdfView.getPageCount(), new SideMenuPageAdapter.PageClickListener() {
            @Override
            public void onPageClicked(int pageNumber) {
                // Shifted up by one to match the thumbnails, where the first page is 1; position 0
                // becomes page 1 for both the jump and the border highlight.
                pageNumber++;
                pdfView.jumpTo(pageNumber);
                changeThumbBorders(pageNumber);
                closeSideMenu();
            }
        });
        sideMenuRecycler.setLayoutManager(new LinearLayoutManager(baseActivity));
        sideMenuRecycler.setAdapter(sideMenuPageAdapter);
        isSideMenuPrepared = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Run in onStart so the email button comes back each time the tab is shown again after
        // onStop hid it.
        updateToolbar();
    }

    private void updateToolbar() {
        baseActivity.setToolbarTabEmailVisibility(true);
        baseActivity.setToolbarTabEmailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDocument();
            }
        });
    }

    private void shareDocument() {
        // Created on the first share and reused after that.
        if (emailManager == null)
            emailManager = new EmailManager(baseActivity);
        String subject = documentName;
        String message = "Please check the document " + subject;
        ArrayList<File> attachments = new ArrayList<>();
        // The attachment is the same local file the viewer loaded.
        attachments.add(new File(localFilePath));
        emailManager.sendEmail(null, null, subject, message, attachments);
    }

    @Override
    public void onStop() {
        super.onStop();
        baseActivity.setToolbarTabEmailVisibility(false);
    }

    private void initView() {
        pdfView = (PDFView) view.findViewById(R.id.pdf_view);
        reload = (LinearLayout) view.findViewById(R.id.reload);
        bottomLayout = (LinearLayout) view.findViewById(R.id.pdf_legends_layout);
        fullScreen = (ImageView) view.findViewById(R.id.full_screen);
        fullScreen.setColorFilter(ThemeSettings.getColorPrimary(baseActivity));
        pdfLegendSection = (HorizontalScrollView) view.findViewById(R.id.pdf_legends);
        sideMenuOpener = (FrameLayout) view.findViewById(R.id.side_menu_opener);
        sideMenuSection = (LinearLayout) view.findViewById(R.id.side_menu_section);
        sideMenuRecycler = (RecyclerView) view.findViewById(R.id.side_menu_recycler_view);
        View sideMenuBuffer = view.findViewById(R.id.side_menu_buffer);
        sideMenuDocumentName = (RobotoTextView) view.findViewById(R.id.side_menu_document_name);
        isSideMenuPrepared = false;
        reload.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
        // Kept in a field because the load callback reads the requested page from it and the
        // full-screen handler adds to it.
        bundle = getArguments();
        // Loading starts on every view creation, so returning to the tab reloads the file and
        // rebuilds the thumbnails.
        loadFile(localFilePath);

        sideMenuOpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSideMenu();
            }
        });
        // The buffer is the area beside the open menu, and tapping it closes the menu.
        sideMenuBuffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSideMenu();
            }
        });
    }

    private void changeDocumentBackground(FrameLayout layoutBackground, boolean selected) {
        Drawable background = layoutBackground.getBackground();
        if (background instanceof GradientDrawable) {
            // mutate gives this view its own drawable state, so changing the stroke does not also
            // change other frames inflated from the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) background.mutate().getCurrent();
            // Selected frames get a stroke in the primary colour and the others a white one, both
            // at the padding_twodp width; backgrounds that are not gradients are left unchanged.
            gradientDrawable.setStroke(baseActivity.getResources().getDimensionPixelSize(R.dimen.padding_twodp), selected ? ThemeSettings.getColorPrimary(baseActivity) : Color.WHITE);
        }
    }

    private void loadFile(String localFilePath) {
        try {
            final File file = new File(localFilePath);
            fileName = file.getName();
            System.out.println(fileName);
            pdfView.fromFile(file)
                    .enableDoubletap(true)
                    .enableSwipe(true)
                    .showMinimap(false).swipeVertical(false)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            // Marks the thumbnail lists as usable before anything calls
                            // changeThumbBorders.
                            thumbInitiated = true;
                            // The reload button is hidden only here, so after a failed load it
                            // stays available to retry.
                            reload.setVisibility(View.GONE);
                            createThumbNails(file);
                            // A one-page document has nothing to navigate, so its thumbnail strip
                            // stays hidden.
                            if (pdfView.getPageCount() > 1)
                                showLegends();
                            // A page passed in the arguments is shifted up by one before the jump,
                            // so a stored 2 opens page 3.
                            if (bundle.containsKey("page"))
                                pdfView.jumpTo(bundle.getInt("page") + 1);
                        }
                    }).onPageChange(this)
                    .load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLegends() {
        // Fades to full opacity over 300 ms and makes the strip visible when the animation ends.
        pdfLegendSection.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pdfLegendSection.setVisibility(View.VISIBLE);
            }
        });
    }

    private void createThumbNails(File file) {
        try {
            int count = pdfView.getPageCount();
            // Clearing the views and both lists first lets a reload rebuild the strip without
            // duplicates and keeps list indexes equal to page indexes.
            bottomLayout.removeAllViews();
            thumbs.clear();
            thumbBorders.clear();
            for (int i = 0; i < count; i++) {
                // Captured on each pass so each tap jumps to its own page, counted from 1.
                final int finalIndex = i + 1;
                View view = layoutInflater.inflate(R.layout.thumb_image, null, false);
                ImageView image = (ImageView) view.findViewById(R.id.thumb_image);
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.thumbnail);
                bottomLayout.addView(view);
                thumbs.add(image);
                thumbBorders.add(frameLayout);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pdfView.jumpTo(finalIndex);
                        changeThumbBorders(finalIndex);
                    }
                });
                // The first page starts highlighted, matching the page shown after loading.
                if (i == 0) {
                    changeDocumentBackground(frameLayout, true);
                } else {
                    changeDocumentBackground(frameLayout, false);
                }
            }
            // Renders the page images in the background; this fragment receives each finished
            // index through thumbnailProgress.
            new ThumbnailCreationTask(baseActivity, this, file, count).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Reload retries the whole load with the stored path.
        if (reload == view)
            loadFile(localFilePath);
        else if (view == fullScreen) {

            // getSection decides the target: a subclass returning "guide" gets
            // GuideDocumentViewFragment, and this class gets DocumentViewFragment.
            DocumentViewFragment docFrag = getSection().equals("guide") ? new GuideDocumentViewFragment() : new DocumentViewFragment();
            // The argument bundle is updated in place and handed on, so the new fragment also
            // receives the path and name along with the page being viewed.
            bundle.putString("section", getSection());
            bundle.putInt("page", pdfView.getCurrentPage());
            docFrag.setArguments(bundle);
            baseActivity.replaceFragment(docFrag, true);

        }
    }

    @Override
    public void thumbnailProgress(int index) {
        // The image path is the app's external files folder plus the PDF's file name, the index
        // and .jpg; for report.pdf and index 2 that gives report.pdf2.jpg, shown in the third
        // thumbnail.
        File file = new File(baseActivity.getExternalFilesDir(null).getAbsolutePath() + "/" + fileName + Integer.toString(index) + ".jpg");
        // Missing images are skipped, leaving that thumbnail empty.
        if (file.exists()) {
            String file_uri = Uri.fromFile(file).toString();
            System.out.println(file_uri);
            MainApplication.getInstance().getImageLoader().displayImage(file_uri, thumbs.get(index));
        }
    }

    @Override
    public void thumbnailCreated() {
    }

    @Override
    public void onPageChanged(int currentPage, int totalPage) {
        // Swipes and jumps both report here, so the highlighted thumbnail follows the page on
        // screen.
        changeThumbBorders(currentPage);
    }

    private void changeThumbBorders(int currentPage) {
        // Ignored until the first load finishes and the border list exists.
        if (!thumbInitiated)
            return;
        int count = pdfView.getPageCount();
        for (int i = 0; i < count; i++) {
            FrameLayout frameLayout = thumbBorders.get(i);
            // Pages are counted from 1 here, so page 3 highlights border index 2 and clears the
            // rest.
            changeDocumentBackground(frameLayout, i == (currentPage - 1));
        }
    }

    /**
     * Overridable section name; it is stored in the arguments and chooses the full-screen fragment
     * type.
     */
    protected String getSection() {
        return "document";
    }
}
