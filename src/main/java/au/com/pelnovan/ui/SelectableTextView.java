/*
 * A text view used as one segment of a segmented control, which keeps its own selected flag and
 * swaps backgrounds and text colors to match. The int flag given to setIsSelected and setTouched
 * picks the segment's position: 0 for the left end, -1 for the right end, and any other value for
 * a middle segment. setIsSelected sets the lasting selected or unselected look, while setTouched
 * swaps in pressed-state backgrounds. Tablet mode, chosen by isTablet, uses separate drawables
 * whose shapes are recolored at runtime with the theme's dark primary color, while phone drawables
 * are used as they are.
 */
package au.com.pelnovan.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;

import au.com.pelnovan.R;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.VersionController;

public class SelectableTextView extends RobotoTextView {

    /**
     * Kept apart from View's built-in selected state: isSelected() returns this flag, and only
     * setIsSelected changes it.
     */
    private boolean isSelected;
    private Context context;
    private Resources resources;
    /**
     * The pixel size of padding_tendp, read once per instance and applied to all four sides
     * whenever padding is reset.
     */
    private int dimensionPixelSize;
    /**
     * Picks the tab_ drawable set and swaps which of the two states gets white text; every
     * constructor starts it at false.
     */
    private boolean isTablet;

    public SelectableTextView(Context context) {
        super(context);
        this.context = context;
        resources = context.getResources();
        // Each constructor repeats the same setup: it caches the resources, reads the padding
        // size, starts in phone mode and applies equal padding.
        dimensionPixelSize = resources
                .getDimensionPixelSize(R.dimen.padding_tendp);
        isTablet = false;
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize,
                dimensionPixelSize);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = context.getResources();
        dimensionPixelSize = resources
                .getDimensionPixelSize(R.dimen.padding_tendp);
        isTablet = false;
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize,
                dimensionPixelSize);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        resources = context.getResources();
        dimensionPixelSize = resources
                .getDimensionPixelSize(R.dimen.padding_tendp);
        isTablet = false;
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize,
                dimensionPixelSize);
    }

    /**
     * Overrides View.isSelected so callers read this class's flag rather than the view's built-in
     * selected state.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Stores the flag, resets the padding, then picks a background from the selection, position
     * and mode and sets the text color. For example, setIsSelected(true, 1) on a phone takes the
     * middle branch, giving segmented_view_center_bg_active with dark-primary text.
     */
    public void setIsSelected(boolean isSelected, int flag) {
        this.isSelected = isSelected;
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize,
                dimensionPixelSize);
        if (isSelected) {
            // Flag 0 is the left end segment.
            if (flag == 0) {
                if (isTablet) {
                    // The tablet drawable is recolored after it is set. The first layer of its
                    // current state, which must be a GradientDrawable inside a LayerDrawable, is
                    // filled with the theme's dark primary so the active fill follows the theme.
                    setBackground(resources
                            .getDrawable(R.drawable.tab_segmented_view_left_bg_active));
                    ((GradientDrawable) ((LayerDrawable) getBackground()
                            .getCurrent()).getDrawable(0))
                            .setColor(ThemeSettings
                                    .getColorPrimaryDark(getContext()));
                } else {
                    setBackground(resources
                            .getDrawable(R.drawable.segmented_view_left_bg_active));
                }
            } else if (flag == -1) {
                if (isTablet) {
                    setBackground(resources
                            .getDrawable(R.drawable.tab_segmented_view_right_bg_active));
                    ((GradientDrawable) ((LayerDrawable) getBackground()
                            .getCurrent()).getDrawable(0))
                            .setColor(ThemeSettings
                                    .getColorPrimaryDark(getContext()));
                } else {
                    setBackground(resources
                            .getDrawable(R.drawable.segmented_view_right_bg_active));
                }
            } else {
                // Any other flag is a middle segment, which uses one drawable for both phone and
                // tablet and is not recolored.
                setBackground(resources
                        .getDrawable(R.drawable.segmented_view_center_bg_active));
            }

            // Selected text is white in tablet mode and dark primary on phones; the unselected
            // branch below swaps these two colors.
            if (isTablet) {
                setTextColor(VersionController.getProperColor(context,
                        android.R.color.white));
            } else {
                setTextColor(ThemeSettings.getColorPrimaryDark(getContext()));
            }
        } else {
            // The unselected look uses the plain, non-active drawables for the same three
            // positions.
            if (flag == 0) {
                if (isTablet) {
                    setBackground(resources
                            .getDrawable(R.drawable.tab_segmented_view_left_bg));
                    // Color 0 is fully transparent in ARGB, so the tablet segment shows only an
                    // outline: a stroke padding_twodp pixels wide in the theme's dark primary.
                    LayerDrawable shape = (LayerDrawable) this.getBackground()
                            .getCurrent();
                    ((GradientDrawable) shape.getDrawable(0)).setColor(0);
                    ((GradientDrawable) shape.getDrawable(0))
                            .setStroke(
                                    resources
                                            .getDimensionPixelSize(R.dimen.padding_twodp),
                                    ThemeSettings
                                            .getColorPrimaryDark(getContext()));
                } else {
                    setBackground(resources
                            .getDrawable(R.drawable.segmented_view_left_bg));
                }
            } else if (flag == -1) {
                if (isTablet) {
                    setBackground(resources
                            .getDrawable(R.drawable.tab_segmented_view_right_bg));
                    // Same outline treatment as the left segment: a transparent fill with a
                    // dark-primary stroke.
                    LayerDrawable shape = (LayerDrawable) this.getBackground()
                            .getCurrent();
                    ((GradientDrawable) shape.getDrawable(0)).setColor(0);
                    ((GradientDrawable) shape.getDrawable(0))
                            .setStroke(
                                    resources
                                            .getDimensionPixelSize(R.dimen.padding_twodp),
                                    ThemeSettings
                                            .getColorPrimaryDark(getContext()));
                } else {
                    setBackground(resources
                            .getDrawable(R.drawable.segmented_view_right_bg));
                }
            } else {
                setBackground(resources
                        .getDrawable(R.drawable.segmented_view_center_bg));
            }

            // The reverse of the selected text colors, so each mode shows the other color when
            // unselected.
            if (isTablet) {
                setTextColor(ThemeSettings.getColorPrimaryDark(getContext()));
            } else {
                setTextColor(VersionController.getProperColor(context,
                        android.R.color.white));
            }
        }

    }

    /**
     * Gives pressed feedback for the segment at position flag (0 left, -1 right, other middle)
     * without changing the isSelected flag. When touched, it shows active-style backgrounds and
     * sets the text color; when untouched, it only swaps the background and leaves the text color
     * as it was.
     */
    public void setTouched(boolean touched, int flag) {
        if (touched) {
            if (flag == 0) {
                if (isTablet) {
                    // Resources.getDrawable(int, Theme) exists from API 21, and null loads the
                    // drawable with no theme; older releases fall back to the one-argument form.
                    if (Build.VERSION.SDK_INT >= 21) {
                        setBackground(resources
                                .getDrawable(
                                        R.drawable.tab_segmented_view_left_bg_active,
                                        null));
                    } else {
                        setBackground(resources
                                .getDrawable(R.drawable.tab_segmented_view_left_bg_active));
                    }
                    // Padding is set again after the swap because View.setBackground adopts a new
                    // drawable's own padding when it has some, which would otherwise replace the
                    // padding_tendp spacing.
                    setPadding(dimensionPixelSize, dimensionPixelSize,
                            dimensionPixelSize, dimensionPixelSize);
                } else {
                    // Phones use dedicated _touch drawables for the pressed look instead of the
                    // selected ones.
                    if (Build.VERSION.SDK_INT >= 21) {
                        setBackground(resources
                                .getDrawable(
                                        R.drawable.segmented_view_left_bg_active_touch,
                                        null));
                    } else {
                        setBackground(resources
                                .getDrawable(R.drawable.segmented_view_left_bg_active_touch));
                    }
                    setPadding(dimensionPixelSize, dimensionPixelSize,
                            dimensionPixelSize, dimensionPixelSize);
                }
            } else if (flag == -1) {
                // The right end segment, mirroring the left-end choices.
                if (isTablet) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        setBackground(resources
                                .getDrawable(
                                        R.drawable.tab_segmented_view_right_bg_active,
                                        null));
                    } else {
                        setBackground(resources
                                .getDrawable(R.drawable.tab_segmented_view_right_bg_active));
                        setPadding(dimensionPixelSize, dimensionPixelSize,
                                dimensionPixelSize, dimensionPixelSize);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        setBackground(resources
                                .getDrawable(
                                        R.drawable.segmented_view_right_bg_active_touch,
                                        null));
                    } else {
                        setBackground(resources
                                .getDrawable(R.drawable.segmented_view_right_bg_active_touch));
                        setPadding(dimensionPixelSize, dimensionPixelSize,
                                dimensionPixelSize, dimensionPixelSize);
                    }
                }
            } else {
                // Middle segments use the selected center drawable as their pressed look in both
                // modes.
                if (Build.VERSION.SDK_INT >= 21) {
                    setBackground(resources
                            .getDrawable(
                                    R.drawable.segmented_view_center_bg_active,
                                    null));
                } else {
                    setBackground(resources
                            .getDrawable(R.drawable.segmented_view_center_bg_active));
                    setPadding(dimensionPixelSize, dimensionPixelSize,
                            dimensionPixelSize, dimensionPixelSize);
                }
            }

            // The same text colors as the selected state in setIsSelected.
            if (isTablet) {
                setTextColor(VersionController.getProperColor(context,
                        android.R.color.white));
            } else {
                setTextColor(ThemeSettings.getColorPrimaryDark(getContext()));
            }
        } else {
            // Releasing restores the unselected drawables in tablet mode, but on phones it uses
            // their _touch variants, unlike setIsSelected, which uses the plain ones.
            if (flag == 0) {
                if (isTablet) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        setBackground(resources
                                .getDrawable(R.drawable.tab_segmented_view_left_bg,
                                        null));
                    } else {
                        setBackground(resources
                                .getDrawable(R.drawable.tab_segmented_view_left_bg));
                        setPadding(dimensionPixelSize, dimensionPixelSize,
                                dimensionPixelSize, dimensionPixelSize);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        setBackground(resources
                                .getDrawable(R.drawable.segmented_view_left_bg_touch,
                                        null));
                    } else {
                        setBackground(resources
                                .getDrawable(R.drawable.segmented_view_left_bg_touch));
                        setPadding(dimensionPixelSize, dimensionPixelSize,
                                dimensionPixelSize, dimensionPixelSize);
                    }
                }
            } else if (flag == -1) {
                if (isTablet) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        setBackground(resources
                                .getDrawable(R.drawable.tab_segmented_view_right_bg,
                                        null));
                    } else {
                        setBackground(resources
                                .getDrawable(R.drawable.tab_segmented_view_right_bg));
                        setPadding(dimensionPixelSize, dimensionPixelSize,
                                dimensionPixelSize, dimensionPixelSize);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        setBackground(resources
                                .getDrawable(R.drawable.segmented_view_right_bg_touch,
                                        null));
                    } else {
                        setBackground(resources
                                .getDrawable(R.drawable.segmented_view_right_bg_touch));
                        setPadding(dimensionPixelSize, dimensionPixelSize,
                                dimensionPixelSize, dimensionPixelSize);
                    }
                }
            } else {
                // The middle segment returns to the plain center drawable in both modes.
                if (Build.VERSION.SDK_INT >= 21) {
                    setBackground(resources.getDrawable(
                            R.drawable.segmented_view_center_bg, null));
                } else {
                    setBackground(resources
                            .getDrawable(R.drawable.segmented_view_center_bg));
                    setPadding(dimensionPixelSize, dimensionPixelSize,
                            dimensionPixelSize, dimensionPixelSize);
                }
            }

        }
    }

}
