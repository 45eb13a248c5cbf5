/*
 * Holds a list header row, binding its single text view from portal_header_tv when the holder is
 * built so an adapter can set the title.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.portal_header_tv)
    TextView textViewHeader;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
