package com.ixsavan.android.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.util.GlideUtil;

/**
 * Holder for the hub row (item_portal_hub): the hub portal with its four quick sign-in buttons, in
 * the order e-mail, Facebook, Google, LinkedIn, each with its icon at the same index.
 */
public class HubViewHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final ImageView logo;
    final Button[] buttons;
    final ImageView[] icons;

    public HubViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.hub_portal_title);
        logo = view.findViewById(R.id.hub_portal_logo);
        buttons = new Button[]{view.findViewById(R.id.hub_email_btn), view.findViewById(R.id.hub_facebook_btn),
                view.findViewById(R.id.hub_google_btn), view.findViewById(R.id.hub_linkedin_btn)};
        icons = new ImageView[]{view.findViewById(R.id.hub_email_iv), view.findViewById(R.id.hub_facebook_iv),
                view.findViewById(R.id.hub_google_iv), view.findViewById(R.id.hub_linkedin_iv)};
    }

    /** Shows the hub and has each button start its sign-in to the hub through the listener. */
    void bind(Portal portal, PortalsAdapter.PortalItemClickListener listener) {
        title.setText(portal.getPortalName());
        Portal.Logo icon = portal.getIcon();
        if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
            GlideUtil.getImage(itemView.getContext(), logo, icon.getUrl(), R.drawable.image_missing);
        }
        buttons[0].setOnClickListener(v -> listener.onPortalItemLoginEmailClicked(portal));
        buttons[1].setOnClickListener(v -> listener.onPortalItemLoginFacebookClicked(portal));
        buttons[2].setOnClickListener(v -> listener.onPortalItemLoginGoogleClicked(portal));
        buttons[3].setOnClickListener(v -> listener.onPortalItemLoginLinkedInClicked(portal));
    }
}
