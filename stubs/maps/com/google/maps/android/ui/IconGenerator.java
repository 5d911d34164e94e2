// Stand-in for android-maps-utils IconGenerator (a map-marker helper whose map needs Google Play services): draws its content view into a Bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Renders a content view on a background into a marker bitmap. Without setContentView the
 * content is a plain TextView; with it, the text goes into the view with id "amu_text".
 */
public class IconGenerator {
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_WHITE = 2;
    public static final int STYLE_RED = 3;
    public static final int STYLE_BLUE = 4;
    public static final int STYLE_GREEN = 5;
    public static final int STYLE_PURPLE = 6;
    public static final int STYLE_ORANGE = 7;

    private final Context context;
    private final FrameLayout container;
    private View contentView;
    private TextView textView;

    public IconGenerator(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        textView = new TextView(context);
        setContentView(textView);
        setStyle(STYLE_DEFAULT);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
        this.contentView = contentView;
        // The text id is looked up by name, and when it is missing or not a TextView, a content
        // view that is itself a TextView takes the text; the library takes the text view only from
        // the amu_text id and otherwise has none.
        int id = context.getResources().getIdentifier("amu_text", "id", context.getPackageName());
        View found = id != 0 ? contentView.findViewById(id) : null;
        if (found instanceof TextView) {
            textView = (TextView) found;
        } else if (contentView instanceof TextView) {
            textView = (TextView) contentView;
        } else {
            textView = null;
        }
    }

    public void setTextAppearance(int resId) {
        if (textView != null) {
            textView.setTextAppearance(resId);
        }
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentView.setPadding(left, top, right, bottom);
    }

    /** A bubble colour per style, with dark text on the light ones and white text on the rest. */
    public void setStyle(int style) {
        int color;
        switch (style) {
            case STYLE_RED:
                color = 0xFFCC0000;
                break;
            case STYLE_BLUE:
                color = 0xFF0099CC;
                break;
            case STYLE_GREEN:
                color = 0xFF669900;
                break;
            case STYLE_PURPLE:
                color = 0xFF9933CC;
                break;
            case STYLE_ORANGE:
                color = 0xFFFF8800;
                break;
            case STYLE_WHITE:
                color = Color.WHITE;
                break;
            default:
                color = 0xFFEEEEEE;
                break;
        }
        // The background is a plain rectangle of this colour, where the library draws a
        // speech-bubble shape tinted with it.
        setBackground(new ColorDrawable(color));
        if (textView != null) {
            boolean light = style == STYLE_WHITE || style == STYLE_DEFAULT;
            textView.setTextColor(light ? Color.BLACK : Color.WHITE);
        }
    }

    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
        return makeIcon();
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
