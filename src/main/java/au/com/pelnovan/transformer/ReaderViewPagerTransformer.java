/*
 * transformPage gets each page's offset from the centre in page widths. Pages fully off screen are
 * hidden, the left page moves normally, and the right page is held in place, scaled and faded.
 */
package au.com.pelnovan.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page-change animation for ViewPager. DEPTH: the leaving page shrinks and fades behind the next. */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType { DEPTH }

    private static final float MIN_SCALE = 0.75f;
    private final TransformType type;

    public ReaderViewPagerTransformer(TransformType type) {
        this.type = type;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Example: at position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha 0.5; the
            // translation cancels the pager's own slide.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
