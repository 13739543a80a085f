/*
 * A text view that sets its typeface to the CircularStd Book asset font, loaded through FontCache.
 * Both constructors call applyCustomFont after super, so this font replaces the one the base class
 * set.
 */
package app.wm.beautyapp.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircularBookTextView extends AppCompatTextView {
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public CircularBookTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    public CircularBookTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    /**
     * attrs must be non-null because textStyle is read from it directly. A missing textStyle falls
     * back to Typeface.NORMAL.
     */
    private void applyCustomFont(Context context, AttributeSet attrs) {
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setTypeface(customFont);
    }

    /**
     * Both branches request the same asset, so a bold or italic textStyle gives the same Typeface
     * as a normal one.
     */
    private Typeface selectTypeface(Context context, int textStyle) {

        if (textStyle != Typeface.NORMAL) {
            return FontCache.getTypeface("fonts/CircularStd-Book.otf", context);
        } else {
            return FontCache.getTypeface("fonts/CircularStd-Book.otf", context);
        }
    }
}
