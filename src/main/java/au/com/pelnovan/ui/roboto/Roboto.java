/*
 * Loads font files from the app's assets as Typeface objects and caches them in static fields, one
 * field per int constant, so each face is created at most once for the life of the process.
 * Callers pass a constant to getRoboto, and the text widgets in this package use it to set their
 * font. Constants that name the same font file still have their own fields, so that file may be
 * loaded more than once.
 */
package au.com.pelnovan.ui.roboto;

import android.content.Context;
import android.graphics.Typeface;

public class Roboto {
    public static final int ROBOTO_MEDIUM =0;
    public static final int ROBOTO_REGULAR =1;
    public static final int ROBOTO_BOLD =2;
    public static final int ROBOTO_DEMI =3;
    public static final int ROBOTO_DEMI_BOLD =4;
    public static final int ROBOTO_UNDERLINED =5;
    public static final int ROBOTO_TUTORIAL =6;

    private static Typeface sRobotoMedium;
    private static Typeface sRobotoRegular;
    private static Typeface sRobotoBold;
    private static Typeface sRobotoDemi;
    private static Typeface sRobotoDemiBold;
    private static Typeface sRobotoUnderlined;
    private static Typeface sRobotoTutorial;

    /**
     * Returns the cached face for robotoType, building it from assets only on the first request
     * for that case; context is only used then. Any value outside 0 to 6 falls to the default
     * branch, so getRoboto(ctx, 9) returns the same object as getRoboto(ctx, ROBOTO_REGULAR).
     */
    public static Typeface getRoboto(Context context, int robotoType) {
        switch (robotoType){
            case ROBOTO_BOLD:

                if(sRobotoBold == null) {
                    sRobotoBold = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Muli-Bold.ttf");
                }

                return sRobotoBold;
            case ROBOTO_DEMI:

                // ROBOTO_DEMI (3) loads the semi-bold file and caches it in sRobotoDemiBold.
                if(sRobotoDemiBold == null){
                    sRobotoDemiBold = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Muli-SemiBold.ttf");
                }

                return sRobotoDemiBold;
            case ROBOTO_DEMI_BOLD:

                // ROBOTO_DEMI_BOLD (4) loads the same bold file as ROBOTO_BOLD, but into its own
                // field, so it becomes a separate Typeface instance.
                if(sRobotoDemi == null){
                    sRobotoDemi = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Muli-Bold.ttf");
                }

                return sRobotoDemi;
            case ROBOTO_UNDERLINED:

                if(sRobotoUnderlined == null){
                    sRobotoUnderlined = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Muli-Regular.ttf");
                }

                return sRobotoUnderlined;

            case ROBOTO_TUTORIAL:

                // The tutorial face is the only one here that is not from the Muli files.
                if(sRobotoTutorial == null){
                    sRobotoTutorial = Typeface.createFromAsset(context.getAssets(),
                            "fonts/LOTTSERG.TTF");
                }

                return sRobotoTutorial;

            case ROBOTO_MEDIUM:

                if(sRobotoMedium == null){

                    sRobotoMedium = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Muli-Regular.ttf");
                }

                return sRobotoMedium;


            case ROBOTO_REGULAR:
            // Unknown constants share the regular cache with ROBOTO_REGULAR instead of failing.
            default:

                if(sRobotoRegular == null){
                    sRobotoRegular = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Muli-Regular.ttf");
                }

                return sRobotoRegular;
        }
    }
}
