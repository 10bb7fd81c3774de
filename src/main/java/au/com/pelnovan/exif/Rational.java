package au.com.pelnovan.exif;

/**
 * Immutable class describing a rational number as a numerator and a denominator.
 */
public class Rational {

    // Immutable, cannot be changed after construction
    private final long mNumerator;
    private final long mDenominator;

    /**
     * Create a new immutable Rational instance.
     *
     * @param numerator The numerator of the rational.
     * @param denominator The denominator of the rational.
     */
    public Rational(long numerator, long denominator) {
        mNumerator = numerator;
        mDenominator = denominator;
    }

    /**
     * Create an immutable Rational instance as a copy of an existing Rational.
     *
     * @param source The existing rational to copy from.
     */
    public Rational(Rational source) {
        mNumerator= source.mNumerator;
        mDenominator = source.mDenominator;
    }

    /**
     * Get the numerator of the rational
     *
     * @return The numerator of the rational.
     */
    public long getNumerator() {
        return mNumerator;
    }

    /**
     * Get the denominator of the rational.
     *
     * @return The denominator of the rational.
     */
    public long getDenominator() {
        return mDenominator;
    }

    /**
     * Floating-point division, so a zero denominator gives Infinity or NaN instead of throwing,
     * e.g. 1/0 gives Infinity and 0/0 gives NaN.
     */
    public double toDouble(){ return((double)mNumerator) / ((double) mDenominator); }

    /**
     * Check if this Rational is equal to another Rational.
     *
     * <p>
     * Two Rationals are equal if and only if both their numerator, and their denominator are equal
     * respectively. Here 1/2 and 2/4 are not equal as the numerator 1 and 2 are not equal.
     * </p>
     *
     * @return {@code true} if the objects were equal, {@code false} otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof Rational) {
            Rational other = (Rational) obj;
            // Fields are compared as stored, with no reduction.
            return (mNumerator == other.mNumerator) &&
                    (mDenominator == other.mDenominator);     }

        return false;
    }

    @Override
    public String toString() {
        // Prints the stored parts unreduced, e.g. new Rational(2, 4) gives "2/4".
        return mNumerator + "/" + mDenominator;
    }
}
