package com.ixsavan.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the tests read off the screen. */
public final class Views {

    private Views() {
    }

    /** The texts a view and its children show, one per line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(text(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
