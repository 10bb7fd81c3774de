/*
 * Edit text that sets itself up in its constructor. It reads the font constant and a padding flag
 * from the RobotoTextView attributes, then applies the font from Roboto, a fixed translucent hint
 * colour, and a reflective write to the private cursor drawable field. All three constructors call
 * parseAttributes after super.
 */
package au.com.pelnovan.ui.roboto;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import au.com.pelnovan.R;

import java.lang.reflect.Field;

public class RobotoEditText extends AppCompatEditText {
    public RobotoEditText(Context context) {
        super(context);

        // Layout-editor previews skip the setup, so no asset fonts or reflection are loaded there.
        if (isInEditMode()) return;
        parseAttributes(null);
    }

    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;
        parseAttributes(attrs);
    }

    public RobotoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) return;
        parseAttributes(attrs);
    }

    /**
     * With no attributes, the defaults are font 1 (ROBOTO_REGULAR) and the flag off, which turns
     * font padding on.
     */
    private void parseAttributes(AttributeSet attrs) {
        //Conjunto de atributos inicial
        int typefaceValue = 1;
        boolean includePadding = false;

        if (attrs != null) {
            //Tratamos de recibir los parametros de atributos
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            // Index 5 holds a Roboto constant. Index 3 is any integer, and every nonzero value
            // counts as set.
            typefaceValue = values.getInt(5, 1);
            int atributo = values.getInt(3, 0);
            includePadding = (atributo != 0);

            // Recycled only after every read, because the TypedArray must not be used afterwards.
            values.recycle();
        }

        setTypeface(Roboto.getRoboto(getContext(), typefaceValue));
        // Inverted: a nonzero attribute turns font padding off, and absent or 0 leaves it on.
        setIncludeFontPadding(!includePadding);

        // ARGB value: alpha 0x80 (about half opacity) over light grey.
        setHintTextColor(Color.parseColor("#80d3d3d3"));

        // Clears the private cursor drawable resource via reflection; ignored where unavailable
        try{

            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(this,null);
        }
        catch(Exception e){

        }
    }

}
