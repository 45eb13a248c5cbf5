package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsavan.android.mvp.model.entity.User;

import java.util.ArrayList;

/**
 * Suggestion list for @mentions. The users are searched on the server: the filter only reports
 * the typed text through OnMentionFiltering, and the caller fills the adapter with the reply
 * (clear, addAll, notifyDataSetChanged). Each row shows the user's full name, which is also the
 * text inserted when a user is picked.
 */
public class MentionsAdapter extends ArrayAdapter<User> {

    private final OnMentionFiltering onMentionFiltering;
    private final Filter mentionsFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread. The current list stays as it is until the server answers.
            FilterResults results = new FilterResults();
            results.count = getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (onMentionFiltering != null) {
                onMentionFiltering.onMentionFilteringTextChanged(constraint == null ? "" : constraint.toString());
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue instanceof User) {
                return ((User) resultValue).getFullName();
            }
            return super.convertResultToString(resultValue);
        }
    };

    public MentionsAdapter(Context context, OnMentionFiltering onMentionFiltering) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
        this.onMentionFiltering = onMentionFiltering;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        User user = getItem(position);
        if (user != null && view instanceof TextView) {
            ((TextView) view).setText(user.getFullName());
        }
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mentionsFilter;
    }

    public interface OnMentionFiltering {
        void onMentionFilteringTextChanged(String text);
    }
}
