/*
 * Shows a countdown card for one trip: the days left until the trip date, the trip name,
 * description and image, and buttons to share the trip or close the card. All trip data comes from
 * the fragment arguments, which must be set before the view is created. initView finds the views,
 * tints the ring and share button with the theme's primary colour, fills in the data and starts
 * the ring's rotation. Closing is passed to a CountDownCloseListener, which the host sets through
 * setCloseListener.
 */
package au.com.pelnovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.CountDownCloseListener;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.ColorConversionUtils;
import au.com.pelnovan.utils.DateHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class CountdownFragment extends Fragment implements View.OnClickListener {


    private RobotoTextView countdownCount;
    private RobotoTextView countDownLabel;
    private RobotoTextView tripName;
    private RobotoTextView tripDescription;
    private LinearLayout tripShare;
    private View view;
    private String trpName;
    private String trpDate;
    /**
     * May stay null; the close button then does nothing.
     */
    private CountDownCloseListener closeListener;
    private Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Cached here for setData and onClick, which both run after onCreate.
        resources = activity.getResources();
    }

    public void setCloseListener(CountDownCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.countdown_single, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private ImageView tripImage;
    private ImageView closeCountdown;
    private ImageView sweepRingView;
    private Resources resources;

    private void initView() {
        // On tablets the card gets a fixed width from resources and full height, using ViewPager
        // layout params.
        if (activity.getResources().getBoolean(R.bool.isTablet)) {
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = activity.getResources().getDimensionPixelSize(R.dimen.countdown_width);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.view.setLayoutParams(layoutParams);
        }
        countdownCount = view.findViewById(R.id.countdown_count);
        countDownLabel = view.findViewById(R.id.countdown_count_days);
        tripName = view.findViewById(R.id.trip_name);
        tripDescription = view.findViewById(R.id.trip_description);
        tripShare = view.findViewById(R.id.share_trip);
        ImageView shareIcon = view.findViewById(R.id.share_icon);
        closeCountdown = view.findViewById(R.id.close_countdown);
        tripImage = view.findViewById(R.id.trip_image);
        sweepRingView = view.findViewById(R.id.sweep_ring_iv);

        // The ring gradient runs from the primary colour to 0, which is a fully transparent
        // colour.
        int[] colorsNew = new int[]{
                ThemeSettings.getColorPrimary(activity), 0};
        GradientDrawable gradientStatus = (GradientDrawable) sweepRingView.getBackground().getCurrent();
        // mutate gives this view its own drawable state, so recolouring does not change other
        // views that use the same background resource.
        gradientStatus.mutate();
        gradientStatus.setColors(colorsNew);
        tripDescription.setMovementMethod(new ScrollingMovementMethod());
        tripShare.setOnClickListener(this);
        closeCountdown.setOnClickListener(this);
        ((GradientDrawable) tripShare.getBackground().getCurrent()).setColor(ThemeSettings.getColorPrimary(activity));
        ((GradientDrawable) shareIcon.getBackground().getCurrent()).setColor(
                new ColorConversionUtils().darkenColor(ThemeSettings.getColorPrimary(activity), 0.20f));

        // Data is filled before the rotation starts, and both need the views found above.
        setData();
        startRotation();
    }

    private void startRotation() {
        Animation myRotation = AnimationUtils.loadAnimation(activity, R.anim.rotation_anim);
        sweepRingView.setAnimation(myRotation);
        sweepRingView.animate();
    }

    /**
     * Expects the arguments "tripname", "tripdate", "tripDescription" and "tripImage".
     */
    private void setData() {
        Bundle bundle = getArguments();
        trpName = bundle.getString("tripname");
        trpDate = bundle.getString("tripdate");
        String trpDes = bundle.getString("tripDescription");
        String trpImage = bundle.getString("tripImage");

        DateTime dateTime = DateHelper.formatServerDate(trpDate);
        // The current time in UTC is compared with the server date, and PeriodType.days counts
        // only whole days.
        DateTime startDate = new DateTime(DateTimeZone.UTC);
        Period period = new Period(startDate, dateTime, PeriodType.days());
        // the current day counts too
        int days = period.getDays() + 1;
        // With the trip 30 hours away, getDays is 1, so days is 2 with the plural label. At 10
        // hours away getDays is 0, so days is 1 with the singular label. days is 0 only when the
        // date is one whole day behind now; "TO" then replaces the number and the label is
        // upper-cased. Values below 0 also get the singular label.
        if (days > 1) {
            countDownLabel.setText(R.string.days);
        } else {
            if (days == 0) {
                countDownLabel.setText(resources.getString(R.string.day).toUpperCase());
            } else {
                countDownLabel.setText(R.string.day);

            }
        }
        String daysString = Integer.toString(days);
        if (days == 0) {
            countdownCount.setText("TO");
        } else {
            countdownCount.setText(daysString);
        }
        // The date line uses the countdown date format of the parsed date, not the raw argument.
        String tripNameString = resources.getString(R.string.until_you_go_to) + " " + trpName + " " + resources.getString(R.string.on) + "\n\n" + DateHelper.getFormattedDateOnlyCountDown(dateTime);
        tripName.setText(tripNameString);
        tripDescription.setText(trpDes);
        // The image URL is loaded into tripImage by the application's shared image loader.
        MainApplication.getInstance().getImageLoader().displayImage(trpImage, tripImage);

    }

    @Override
    public void onClick(View v) {
        // The shared text uses trpDate exactly as it came in the arguments, not the formatted date
        // shown on screen.
        if (v == tripShare) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "I am going to " + trpName + " trip, on " + trpDate);
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.send_to)));
        } else if (v == closeCountdown) {
            if (closeListener != null) {
                closeListener.closeCountDown();
            }
        }
    }
}
