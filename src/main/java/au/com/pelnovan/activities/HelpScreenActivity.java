/*
 * Runs an onboarding walkthrough: a ViewPager shows six full-screen images whose drawables are
 * found by name, while a header and footer caption, a row of indicator dots and next/previous
 * buttons follow the selected page. initView sets things up in a fixed order: getIntentData fills
 * imageList first, because the adapter, the dots and the page listener all size themselves from
 * it. currentPosition is the shared index that the page listener writes and the buttons read. The
 * skip, continue and last-page next buttons start LoginActivity and finish this activity, while
 * the terms and privacy links open HelpScreenContentActivity on top with a "section" extra.
 */
package au.com.pelnovan.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.pelnovan.R;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.transformer.ReaderViewPagerTransformer;
import au.com.pelnovan.ui.roboto.RobotoTextView;

import java.util.ArrayList;

/**
 * A HelpScreenActivity class to display the help screen activity.
 */
public class HelpScreenActivity extends AppCompatActivity {

    /**
     * Holds the five bottom tabs in display order; initTabItems colours index 0 differently from
     * the rest.
     */
    protected RelativeLayout[] tabElements;
    protected RelativeLayout tabDocs;
    protected RelativeLayout tabGuide;
    protected RelativeLayout tabMessage;
    protected RelativeLayout tabMaps;
    protected RelativeLayout tabInfo;

    private RobotoTextView headerText;
    private RobotoTextView footerText;

    /**
     * Drawable ids for the pages, one per screen; its size sets the page count for the adapter,
     * the dots and the last-page checks.
     */
    private ArrayList<Integer> imageList;
    private LinearLayout bottomLayout;
    private ViewPager viewPager;
    private boolean isTablet;
    private Resources resources;
    /**
     * Indicator dots in the same order as imageList, so index i in onPageSelected addresses the
     * dot for page i.
     */
    private ArrayList<ImageView> imageViews;
    /**
     * Index of the selected page, kept in step by onPageSelected and read by the next and previous
     * buttons.
     */
    private int currentPosition;
    private int margin;
    private int selectedHeight;
    private int height;
    private RobotoTextView nextButton;
    private RobotoTextView previousButton;
    private View view;


    public HelpScreenActivity() {
        tabElements = new RelativeLayout[5];
        imageList = new ArrayList<Integer>();
        currentPosition = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.help_veiw_pager, null, false);
        setContentView(view);
        resources = getResources();
        // isTablet comes from a boolean resource, so the locked orientation follows the resource
        // set chosen for the device: landscape on tablets, portrait otherwise.
        isTablet = resources.getBoolean(R.bool.isTablet);
        setOrientation();
        imageViews = new ArrayList<>();

        // Read before initView, because setPointerImages sizes the dots from margin and
        // selectedHeight.
        margin = getResources().getDimensionPixelSize(R.dimen.padding_twodp);
        height = getResources().getDimensionPixelOffset(R.dimen.padding_fourdp);
        selectedHeight = getResources().getDimensionPixelSize(R.dimen.padding_sixdp);
        initView();
    }

    private void setOrientation() {
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Initiate the view.
     */
    private void initView() {
        // Must run first: the adapter, the dots and the page listener all read imageList.
        getIntentData();
        bottomLayout = (LinearLayout) view.findViewById(R.id.viewpager_bottom);
        FrameLayout viewPagerFrame = (FrameLayout) view.findViewById(R.id.view_pager_frame);
        viewPager = (ViewPager) view.findViewById(R.id.image_view_pager);
        headerText = (RobotoTextView) view.findViewById(R.id.header_text);
        headerText.setTextColor(ThemeSettings.getColor(0));
        footerText = (RobotoTextView) view.findViewById(R.id.footer_text);
        tabDocs = (RelativeLayout) view.findViewById(R.id.tab_docs);
        tabGuide = (RelativeLayout) view.findViewById(R.id.tab_guide);
        tabMessage = (RelativeLayout) view.findViewById(R.id.tab_message);
        tabMaps = (RelativeLayout) view.findViewById(R.id.tab_maps);
        tabInfo = (RelativeLayout) view.findViewById(R.id.tab_info);
        LinearLayout bottomTabLayout = (LinearLayout) view.findViewById(R.id.bottom_layout_tab);
        RobotoTextView continueToLogin = (RobotoTextView)view.findViewById(R.id.continue_to_login);
        RobotoTextView termsOfService = (RobotoTextView)view.findViewById(R.id.terms_of_service);
        RobotoTextView privacyPolicy = (RobotoTextView)view.findViewById(R.id.privacy_policy);
        nextButton = (RobotoTextView)view.findViewById(R.id.next_button);
        previousButton = (RobotoTextView)view.findViewById(R.id.previous_button);
        RobotoTextView skipButton = (RobotoTextView) view.findViewById(R.id.skip_button);

        viewPagerFrame.setBackgroundColor(ThemeSettings.getColorPrimary(this));

        SpannableString content = new SpannableString("Terms of Service");
        // The span end equals the text length (16 characters), so the whole label is underlined;
        // changing the text means changing this index.
        content.setSpan(new UnderlineSpan(), 0, 16,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        termsOfService.setText(content);

        content = new SpannableString("Privacy Policy");
        // Likewise 14 is the full length of this label.
        content.setSpan(new UnderlineSpan(), 0, 14,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyPolicy.setText(content);

        // The array must be filled before initTabItems runs, which walks every slot and sets its
        // background.
        tabElements[0] = tabDocs;
        tabElements[1] = tabGuide;
        tabElements[2] = tabMessage;
        tabElements[3] = tabMaps;
        tabElements[4] = tabInfo;

        initTabItems();

        // Captions are indexed by page position, so both lists need as many entries as imageList
        // (six each); onPageSelected calls get(position) on them directly.
        final ArrayList<String> header = new ArrayList<>();
        final ArrayList<String> footer = new ArrayList<>();

        header.add(resources.getString(R.string.t1));
        header.add(resources.getString(R.string.t2));
        header.add(resources.getString(R.string.t3));
        header.add(resources.getString(R.string.t4));
        header.add(resources.getString(R.string.t5));
        header.add(resources.getString(R.string.t6));


        footer.add(resources.getString(R.string.f1));
        footer.add(resources.getString(R.string.f2));
        footer.add(resources.getString(R.string.f3));
        footer.add(resources.getString(R.string.f4));
        footer.add(resources.getString(R.string.f5));
        footer.add(resources.getString(R.string.f6));

        // Shows the captions for page 0, matching the starting value of currentPosition, before
        // any page change is reported.
        footerText.setText(footer.get(0));
        headerText.setText(header.get(0));

        viewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);


        // Continue and skip both open LoginActivity and finish this activity, so Back from the
        // login screen does not return to the walkthrough.
        continueToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpScreenActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpScreenActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates captions, dots and buttons for the new page; for example, with six
                // pages, selecting position 5 shows the previous button, labels next as LOGIN and
                // selects only the sixth dot.
                headerText.setText(header.get(position));
                footerText.setText(footer.get(position));
                currentPosition = position;
                int count = imageList.size();
                for (int index = 0 ; index < count ; index++) {
                    int pic = index == position ? R.drawable.view_pager_indicator_selected: R.drawable.view_pager_indicator_unselect;
                    imageViews.get(index).setImageResource(pic);
                }

                // INVISIBLE rather than GONE keeps the button's space on the first page, so the
                // row does not shift between pages.
                if (currentPosition == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                }

                // On the last page the next button reads as a LOGIN action in the primary colour;
                // its click handler makes the same last-page check on currentPosition.
                if (currentPosition == imageList.size()-1) {
                    nextButton.setText("LOGIN");
                    nextButton.setTextColor(ThemeSettings.getColorPrimary(HelpScreenActivity.this));
                } else {
                    nextButton.setText("NEXT");
                    nextButton.setTextColor(ThemeSettings.getColorMainText());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Builds one dot per entry in imageList, the same count the listener loops over.
        setPointerImages();

        // currentPosition is 0 here, reset by getIntentData.
        viewPager.setCurrentItem(currentPosition);

        /* On click privacy policy. */
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HelpScreenActivity.this, HelpScreenContentActivity.class);
                intent.putExtra("section", "Privacy Policy");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

       /* On click terms of service. */
        termsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HelpScreenActivity.this, HelpScreenContentActivity.class);
                intent.putExtra("section", "Terms of Service");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With six pages, positions 0 to 4 advance one page and position 5 opens
                // LoginActivity. The button never writes currentPosition itself; the page listener
                // updates it after the move.
                if (currentPosition < imageList.size()-1) {
                    viewPager.setCurrentItem(currentPosition + 1);
                } else if (currentPosition >= imageList.size()-1) {
                    Intent intent = new Intent(HelpScreenActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    finish();
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the first page; otherwise steps back one page and leaves
                // currentPosition to the page listener.
                if (currentPosition > 0) {
                    viewPager.setCurrentItem(currentPosition - 1);
                }
            }
        });

    }

    /**
     * Gives the first tab the dark primary colour and the other four the primary colour.
     */
    private void initTabItems() {
        int count = tabElements.length;
        int color;
        for (int index = 0 ; index < count ; index++) {
            color = index == 0 ? ThemeSettings.getColorPrimaryDark(this) :
                    ThemeSettings.getColorPrimary(this);
            tabElements[index].setBackgroundColor(color);
        }
    }

    /**
     * Adds one clickable dot per page to bottomLayout and to imageViews in the same order; tapping
     * a dot jumps straight to its page.
     */
    private void setPointerImages() {
        int count = imageList.size();
        for (int index = 0 ; index < count ; index++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.view_pager_indicator_unselect);
            // The size passed to the constructor is overwritten: each dot ends up selectedHeight
            // square, with margin on every side.
            LinearLayout.LayoutParams pramas = new LinearLayout.LayoutParams(margin, margin);
            pramas.width = selectedHeight;
            pramas.height = selectedHeight;
            pramas.setMargins(margin,margin,margin,margin);
            imageView.setLayoutParams(pramas);
            // Copies the loop index so each dot's listener jumps to its own page.
            final int finalIndex = index;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalIndex);
                }
            });
            bottomLayout.addView(imageView);
            imageViews.add(imageView);
            // Only dot 0 starts selected, matching the initial page.
            if (index == 0) {
                imageView.setImageResource(R.drawable.view_pager_indicator_selected);
            }
        }
    }

    /**
     * Load the help screen drawables from the resources.
     */
    private void getIntentData() {
        // Clears rather than appends, so a repeat call does not double the pages.
        if (imageList == null) {
            imageList = new ArrayList<Integer>();
        } else {
            imageList.clear();
        }
        int screenCount[] = {1,2,3,4,5,6};
        int length = screenCount.length;
        for (int index = 0 ; index < length ; index++) {
            // Builds the names screen_1 to screen_6 and looks each up at runtime, so the pager
            // depends on drawables with exactly these names.
            String name = "screen_" + Integer.toString(screenCount[index]);
            int uId = getResources().getIdentifier(name, "drawable", getPackageName());
            imageList.add(uId);
        }
        // Resets the shared page index to the first page of the freshly loaded list.
        currentPosition = 0;
    }

    /**
     * Supplies one inflated page view per entry in imageList; the view itself is the key object,
     * so isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            return imageList.size();
        }

        @NonNull
        @Override
        /* Instantiate the view. */
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = getLayoutInflater().inflate(R.layout.image_pager_item, container, false);
            ImageView imageView = view.findViewById(R.id.main_image);
            imageView.setImageResource(imageList.get(position));

            // The logo drawable is also looked up by name at runtime.
            int logoId = getResources().getIdentifier("tfit_logo", "drawable",
                    getPackageName());

            ImageView logo1 = (ImageView) view.findViewById(R.id.company_logo_1);
            ImageView logo6 = (ImageView) view.findViewById(R.id.company_logo_6);
            logo1.setImageResource(logoId);
            logo6.setImageResource(logoId);



            // Logo 1 shows only on page 0 and logo 6 only on page 5, the first and last of the six
            // pages.
            logo1.setVisibility(position == 0 ? View.VISIBLE :  View.GONE);
            logo6.setVisibility(position == 5 ? View.VISIBLE :  View.GONE);

            // A PagerAdapter must add the page to the container itself; ViewPager does not do it.
            container.addView(view);
            return view;
        }

        /**
         * Method to destroy the view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * Method to check view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
