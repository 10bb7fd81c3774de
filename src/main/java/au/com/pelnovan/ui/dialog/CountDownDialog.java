/*
 * Full-screen, transparent DialogFragment that pages through countdown cards for upcoming trips
 * read from the database, with a row of dot indicators beneath the pager. Setup follows the
 * fragment lifecycle: onCreate keeps the activity context, onCreateView inflates the layout,
 * onActivityCreated reads dimensions and calls formatDialog, and onStart stretches the window and
 * stores the Dialog used by isShowing and the tap-to-close handler. formatDialog loads trips,
 * keeps those still in the future, creates one CountdownFragment and one dot per kept trip, and
 * keeps the dots in step with the pager through a page-change listener.
 */
package au.com.pelnovan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.pelnovan.R;
import au.com.pelnovan.adapter.CountDownPagerAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.CountdownFragment;
import au.com.pelnovan.interfaces.CountDownCloseListener;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.transformer.ReaderViewPagerTransformer;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.DisplayManager;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CountDownDialog extends DialogFragment {

    private Context context;

    private View view;
    private DisplayManager displayManager;
    private ArrayList<Fragment> fragments;
    private CountDownPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ArrayList<Trip> listItems;
    private LinearLayout bottomLayout;
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private int margin;
    private int height;
    private int largeMargin;
    /**
     * Assigned in onStart, so it stays null until the dialog is first started.
     */
    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        displayManager = new DisplayManager(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.count_down_layout, container);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAppearAnim;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            // Stretches the window over the whole screen and clears its background so only the
            // inflated layout is visible.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);
        margin = getResources().getDimensionPixelSize(R.dimen.padding_fourdp);
        height = getResources().getDimensionPixelOffset(R.dimen.padding_eightdp);
        largeMargin = getResources().getDimensionPixelSize(R.dimen.large_horizontal_margin);
        // Tapping the root view closes the dialog; the handler reads the dialog field, which
        // onStart has set by the time the view can be tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        formatDialog();
    }

    /**
     * Order matters: listItems must be loaded before getFragments filters it, and bottomLayout
     * must be found before getFragments may hide it and setPointerImages fills it.
     */
    protected void formatDialog() {
        getData();
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        viewPager = (ViewPager) view.findViewById(R.id.countdown_view_pager);
        getFragments();
        setPointerImages();
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(displayManager.getCountDownWidth(), displayManager.getCountDownHeight());
        // On phones the pager gets weight 1, so it takes a share of the free space in its
        // LinearLayout parent; tablets keep the fixed size from DisplayManager.
        if (!displayManager.isTablet) {
            layoutParam.weight = 1;
        }
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParam.topMargin = layoutParam.bottomMargin = largeMargin;
        viewPager.setLayoutParams(layoutParam);
        viewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        pagerAdapter = new CountDownPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePointerImages(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void getData() {
        // Empties the previous list before the reference is replaced by a fresh query result.
        if (listItems != null)
            listItems.clear();
        listItems = DBWrapper.getUpcomingTrips();
    }

    /**
     * Marks only the dot at position as selected; with three pages and position 1, dot 1 turns
     * selected and dots 0 and 2 turn normal.
     */
    private void updatePointerImages(int position) {
        int size = imageViews.size();
        for (int i = 0; i < size; i++) {
            if (position == i) {
                imageViews.get(i).setImageResource(R.drawable.image_selected_circle);
            } else {
                imageViews.get(i).setImageResource(R.drawable.image_normal_circle);
            }
        }
    }

    private void getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        // Millisecond instants do not depend on zone, so the UTC DateTime only supplies the
        // current instant; trips at or before now get no card.
        long currentTime = new DateTime(DateTimeZone.UTC).getMillis();
        for (Trip item : listItems) {
            if (currentTime < item.getDateTime().getMillis()) {
                fragments.add(getFragment(item));
            }
        }
        // A single card needs no indicator, so the dot row is hidden while still keeping its space
        // in the layout.
        if (fragments.size() == 1) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one card per trip, passing its display strings as arguments; the card's close
     * callback dismisses the whole dialog.
     */
    private Fragment getFragment(Trip item) {
        CountdownFragment fragment = new CountdownFragment();
        fragment.setCloseListener(new CountDownCloseListener() {
            @Override
            public void closeCountDown() {
                dismiss();
            }
        });
        Bundle args = new Bundle();
        args.putString("duration", item.getDurationMessage());
        args.putString("tripname", item.getTripName());
        args.putString("tripdate", DateHelper.getCompleteDateTimeString(item.getDateTime()));
        args.putString("tripDescription", item.getDescription());
        // Uses the locally stored image once it has been downloaded, otherwise the remote URL.
        args.putString("tripImage", item.isImageDownloaded() ? item.getTripImageUri() : item.getS3ImageUrl());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds one square dot per card, sized from padding_eightdp with padding_fourdp on every side;
     * dot 0 starts selected to match the pager's first page.
     */
    private void setPointerImages() {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.image_normal_circle);
            LinearLayout.LayoutParams layount = new LinearLayout.LayoutParams(height, height);
            layount.setMargins(margin, margin, margin, margin);
            image.setLayoutParams(layount);
            bottomLayout.addView(image);
            imageViews.add(image);
            if (i == 0)
                image.setImageResource(R.drawable.image_selected_circle);
            // Copies i into a final local so the click handler can capture it; tapping a dot jumps
            // the pager to that card.
            final int finalI = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                }
            });
        }
    }


    /**
     * False until onStart has stored the dialog, and false again once that dialog is dismissed.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
