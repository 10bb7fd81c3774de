package au.com.pelnovan.ui.pdfview.util;

public class NumberUtils {
    private NumberUtils() {}

    /**
     * <p>This method will return the limited value to the range. For example:</p>
     *
     * <p>NumberUtils.limit(-8, 0, 10); will return 0</p>
     *
     * <p>NumberUtils.limit(13, 0, 10); will return 10</p>
     *
     * @param value the value to ensure the range
     * @param min the lower bound
     * @param max the upper bound
     * @return If value is smaller than min, this method will return min.
     * If value is bigger than max, this method will return max.
     * Otherwise, value will return.
     */
    public static int limit(int value, int min, int max) {
        // Assumes min <= max; otherwise any value above min comes back as max.
        if (value <= min) {
            return min;
        }
        if (value >= max) {
            return max;
        }
        return value;
    }
}
