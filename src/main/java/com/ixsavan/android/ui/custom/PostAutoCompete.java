package com.ixsavan.android.ui.custom;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * Post and comment input that suggests users after an "@". The adapter set on it decides which
 * users are offered; picking one inserts the user's full name after the "@".
 */
public class PostAutoCompete extends AppCompatMultiAutoCompleteTextView {

    public PostAutoCompete(Context context) {
        super(context);
    }

    public PostAutoCompete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostAutoCompete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A token is the text between the last "@" before the cursor and the cursor, so names with
     * spaces can be typed. Text without an "@" on the current line is no token at all.
     */
    public static class MentionedTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        private static final char MENTION_SIGN = '@';

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > 0) {
                char c = text.charAt(i - 1);
                if (c == MENTION_SIGN) {
                    return i;
                }
                if (c == '\n') {
                    break;
                }
                i--;
            }
            // No "@": the token is empty, so nothing is filtered.
            return cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();
            while (i < len) {
                char c = text.charAt(i);
                if (c == MENTION_SIGN || c == '\n') {
                    return i;
                }
                i++;
            }
            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();
            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }
            if (i > 0 && i < text.length()) {
                return text;
            }
            // The chosen name is followed by a space, keeping any spans it carries.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            }
            return text + " ";
        }
    }
}
