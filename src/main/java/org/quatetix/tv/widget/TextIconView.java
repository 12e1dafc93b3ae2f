/*
 * A text view that renders its text in an icon font, so characters appear as glyph icons. Every
 * constructor applies the font through init. loadTypeface reads "iconfont.ttf" from the app's
 * assets once and keeps it in a static field that all instances share.
 */
package org.quatetix.tv.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatTextView;

import org.quatetix.tv.common.Logs;

public class TextIconView extends AppCompatTextView {

    private static final String TYPEFACE_FILE_NAME = "iconfont.ttf";

    /**
     * Stays null if loading fails, so the next call tries again.
     */
    private static Typeface TYPEFACE;

    public TextIconView(Context context) {
        super(context);
        init(context);
    }

    public TextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        Typeface typeface = loadTypeface(context);
        // If the font could not be loaded, the view keeps its default typeface.
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }

    private void setKeycodeEnterAsClick() {
        if (this.isFocusable() && getKeyListener() == null) {
            setOnKeyListener((view, keyCode, keyEvent) -> {
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    view.callOnClick();
                    return true;
                }
                return false;
            });
        }
    }

    // The icon font is loaded once and shared by all instances.
    public static Typeface loadTypeface(Context context) {
        if (TYPEFACE == null) {
            try {
                TYPEFACE = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        TYPEFACE_FILE_NAME);
            } catch (Exception e) {
                // A failed load is logged and not rethrown, so constructing the view never fails
                // because of the font.
                Logs.error(e, "【IconView】", "loadTypeface");
            }
        }
        return TYPEFACE;
    }
}
