/*
 * Text view that reads its font, font padding, text colour, background colour and background mode
 * from styled attributes at construction. The colour attributes are keys that ThemeSettings turns
 * into actual colours. The background is either replaced with a flat colour or used to recolour an
 * existing GradientDrawable. All three constructors call parseAttributes after super.
 */
package au.com.pelnovan.ui.roboto;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import au.com.pelnovan.R;
import au.com.pelnovan.theme.ThemeSettings;

public class RobotoTextView extends AppCompatTextView {
    /**
     * CIRCLE/NO are compared with attribute index 1, and ROUNDED_RECTANGLE is the default for
     * index 2.
     */
    public static final int CIRCLE = 1;
    public static final int ROUNDED_RECTANGLE = 0;
    public static final int YES = 1;
    public static final int NO = 0;

    private boolean customDrawableRequired = false;
    private int drawableType;
    private int backgroundColor;


    public RobotoTextView(Context context) {
        super(context);

        if (isInEditMode()) return;
        parseAttributes(null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;
        parseAttributes(attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) return;
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        //Conjunto de atributos inicial
        int typefaceValue = 1;
        boolean includePadding = false;
        int textColor;

        // These defaults match the attribute path's fallbacks: text key 0 and colour key 2.
        if (attrs == null) {
            textColor = ThemeSettings.getTextColor(getContext(), 0);
            backgroundColor = ThemeSettings.getColor(getContext(), 2);
        } else {
            //Tratamos de recibir los parametros de atributos
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            typefaceValue = values.getInt(5, 1);
            int atributo = values.getInt(3, 0);
            includePadding = (atributo != 0);
            textColor = ThemeSettings.getTextColor(getContext(), values.getInt(4, 0));
            backgroundColor = ThemeSettings.getColor(getContext(), values.getInt(0, 2));
            // Only the value 1 enables recolouring. For example, 1 takes the GradientDrawable
            // path, while 0 or an absent attribute gives a plain colour.
            customDrawableRequired = (values.getInt(1, NO) == CIRCLE);
            drawableType = values.getInt(2, ROUNDED_RECTANGLE);

            values.recycle();
        }

        setTypeface(Roboto.getRoboto(getContext(), typefaceValue));
        // Inverted: a nonzero attribute turns font padding off.
        setIncludeFontPadding(!includePadding);

        // The plain path replaces any background with a colour drawable. The custom path needs a
        // background already set, for example in the layout, whose current drawable is a
        // GradientDrawable. Recolouring it keeps its shape.
        if (!customDrawableRequired) {
            setBackgroundColor(backgroundColor);
        } else {
            ((GradientDrawable) getBackground().getCurrent()).setColor(backgroundColor);
        }

        setTextColor(textColor);
    }
}
