package au.com.pelnovan.exif;

/** IFD types. */
public interface IfdId {
    /**
     * Values run from 0 to TYPE_IFD_COUNT - 1 without gaps.
     */
    int TYPE_IFD_0 = 0;

    int TYPE_IFD_1 = 1;

    int TYPE_IFD_EXIF = 2;

    int TYPE_IFD_INTEROPERABILITY = 3;

    int TYPE_IFD_GPS = 4;

    // Don't forget update this value while adding a new IFD type.
    int TYPE_IFD_COUNT = 5;
}
