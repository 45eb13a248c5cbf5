/*
 * Shows portal rows in a RecyclerView, where each PortalWrapper is a section header, the hub row
 * or a portal row. getItemViewType picks the row kind from the wrapper's flags, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from the wrapper at that position.
 * The wrapper list is the shared state. refreshPortals and clearPortals replace it,
 * setPortalNotificationsCount edits one entry, and each of them redraws every row. Taps and logout
 * on portal rows go to one PortalItemClickListener, which is also handed to the hub holder's bind.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class PortalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder matches; they must stay
     * distinct.
     */
    private static final int IXSAVAN_HUB = 2;
    private static final int ITEM = 1;
    private static final int HEADER = 0;
    /**
     * Rows in display order; an adapter position indexes straight into this list.
     */
    private List<PortalWrapper> portalWrappers = new ArrayList<>();
    private Context context;
    private PortalItemClickListener portalItemClickListener;
    /**
     * Keeps each swipe row's open or closed state keyed by the portal's app URL, so a recycled
     * SwipeRevealLayout shows the state of the portal now bound to it.
     */
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public PortalsAdapter(Context context, PortalItemClickListener portalItemClickListener) {
        this.context = context;
        this.portalItemClickListener = portalItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == HEADER) {
            View header = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_header, viewGroup, false);
            return new HeaderViewHolder(header);
        } else if (viewType == ITEM) {
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_portal, viewGroup, false);
            return new PortalViewHolder(item);
        } else if (viewType == IXSAVAN_HUB) {
            return new HubViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_portal_hub, viewGroup, false));
        }
        // getItemViewType only ever returns the three codes above.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        PortalWrapper portalWrapper = portalWrappers.get(position);
        if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewHolder).textViewHeader.setText(portalWrapper.getHeader());
        } else if (viewHolder instanceof PortalViewHolder) {
            // A hidden portal keeps its place in the list but is drawn as a gone, zero-size row,
            // so adapter positions still match list indexes.
            if (!portalWrapper.getPortal().isHide()) {
                PortalViewHolder holder = (PortalViewHolder) viewHolder;
                // A recycled row may have been collapsed for a hidden portal.
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                // Only signed-in portals can be swiped open to reach the logout button. Other rows
                // are locked and snapped shut, so a recycled row cannot stay open on a signed-out
                // portal.
                if (portalWrapper.isLoggedIn()) {
                    ((SwipeRevealLayout) holder.itemView).setLockDrag(false);
                    viewBinderHelper.bind((SwipeRevealLayout) viewHolder.itemView, portalWrapper.getPortal().getAppUrl());
                    holder.logoutButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This captures the wrapper from this bind, unlike the foreground tap
                            // below, which looks it up at click time.
                            portalItemClickListener.onPortalItemLogoutClick(portalWrapper.getPortal());
                        }
                    });
                } else {
                    ((SwipeRevealLayout) holder.itemView).setLockDrag(true);
                    ((SwipeRevealLayout) holder.itemView).close(true);

                }
                holder.textViewTitle.setText(portalWrapper.getPortal().getPortalName());


                // Reset first so a recycled row does not show the previous portal's logo while the
                // new one loads.
                holder.logoImageView.setImageResource(R.drawable.image_missing);

                Portal.Logo logo = portalWrapper.getPortal().getIcon();

                // With no logo, or a logo with an empty URL, the placeholder stays.
                if (logo != null && !TextUtils.isEmpty(logo.getUrl())) {
                    GlideUtil.getImage(context, holder.logoImageView, logo.getUrl(), R.drawable.image_missing);
                } else {
                    holder.logoImageView.setImageResource(R.drawable.image_missing);
                }


                // The wrapper is looked up by the holder's position at click time, because the
                // position captured at bind can be stale after list changes. While an update is
                // pending or the row is being removed there is no position, and the tap is ignored.
                holder.foreground.setOnClickListener(view -> {
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position was checked just above, so it indexes a current row.
                    PortalWrapper wrapper = portalWrappers.get(viewHolder.getAdapterPosition());
                    if (portalItemClickListener != null && wrapper.getPortal() != null) {
                        portalItemClickListener.onPortalItemClick(wrapper.getPortal());
                    }
                });
                // The badge shows only for a positive count, for example 3 shows "3"; zero or less
                // hides it.
                if (portalWrapper.getNotificationsCount() > 0) {
                    holder.notificationsRelativeLayout.setVisibility(View.VISIBLE);
                    holder.notificationsCountTextView.setText(String.valueOf(portalWrapper.getNotificationsCount()));
                    // mutate gives this row its own copy of the background state, so tinting it
                    // with one portal's colour does not recolour other rows that share the
                    // drawable.
                    GradientDrawable notificationCountContainer = (GradientDrawable) holder.notificationsBubbleView.getBackground().mutate();
                    // Color.parseColor throws IllegalArgumentException on a malformed colour
                    // string.
                    notificationCountContainer.setColor(Color.parseColor(portalWrapper.getPortal().getColors().getPortalColor()));

                } else {
                    holder.notificationsRelativeLayout.setVisibility(View.GONE);
                }

            } else {
                // Gone plus 0 by 0 layout params make the row take no space. The visible branch
                // above restores full width and wrapped height when the holder is reused.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        } else if (viewHolder instanceof HubViewHolder) {
            HubViewHolder hub = (HubViewHolder) viewHolder;
            hub.bind(portalWrapper.getPortal(), portalItemClickListener);
            // Buttons and icons are paired by index; each button gets the portal colour as text
            // and outline, and its icon is tinted with it.
            for (int i = 0; i < hub.buttons.length; i++) {
                setupButton(Color.parseColor(portalWrapper.getPortal().getColors().getPortalColor()),
                        context.getResources().getDimensionPixelSize(R.dimen.stroke_width), hub.buttons[i], hub.icons[i]);
            }
        }
    }


    @Override
    public int getItemCount() {
        return portalWrappers.size();
    }

    /**
     * Row actions, each given the portal of the row that was used.
     */
    public interface PortalItemClickListener {
        void onPortalItemClick(Portal portal);

        void onPortalItemLoginEmailClicked(Portal portal);

        void onPortalItemLoginFacebookClicked(Portal portal);

        void onPortalItemLoginGoogleClicked(Portal portal);

        void onPortalItemLoginLinkedInClicked(Portal portal);

        void onPortalItemLogoutClick(Portal portal);
    }

    /**
     * Its fields are filled from the item_portal row by ButterKnife.bind in the constructor and
     * cleared by the matching unbinder.
     */
    public static class PortalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_portal_title)
        TextView textViewTitle;

        @BindView(R.id.item_portal_logo)
        ImageView logoImageView;

        @BindView(R.id.logout_btn)
        Button logoutButton;

        @BindView(R.id.foreground_fl)
        FrameLayout foreground;

        @BindView(R.id.notifications_rl)
        RelativeLayout notificationsRelativeLayout;

        @BindView(R.id.notifications_count_tv)
        TextView notificationsCountTextView;

        @BindView(R.id.notifications_bubble_v)
        View notificationsBubbleView;


        public PortalViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

    }



    @Override
    public int getItemViewType(int position) {
        // The hub wrapper gets its own row, with the quick sign-in buttons.
        return portalWrappers.get(position).isHeader() ? HEADER : portalWrappers.get(position).isIxsavanHub() ? IXSAVAN_HUB : ITEM;
    }


    /**
     * The button background is cast to GradientDrawable, so any other background type throws
     * ClassCastException. MULTIPLY tints the icon by multiplying its pixels with the colour.
     */
    private void setupButton(int portalColorInt, int strokeWidth, Button button, ImageView imageView) {
        button.setTextColor(portalColorInt);

        GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
        gradientDrawable.setStroke(strokeWidth, portalColorInt);

        imageView.setColorFilter(portalColorInt, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Finds the first non-header wrapper whose portal matches on both app URL and environment,
     * stores the count and stops. If none matches, nothing changes, but every row is still
     * redrawn.
     */
    public void setPortalNotificationsCount(Portal newPortal, int notificationsCount) {
        for (PortalWrapper wrapper : portalWrappers) {
            if (!wrapper.isHeader()) {
                Portal portal = wrapper.getPortal();
                if (portal.getAppUrl().equals(newPortal.getAppUrl()) && portal.getEnv().equals(newPortal.getEnv())) {
                    wrapper.setNotificationsCount(notificationsCount);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public void clearPortals() {
        portalWrappers.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored and the current rows stay, so use clearPortals to empty the
     * adapter. The rows are copied into the adapter's own list, so the caller's list stays as it is.
     */
    public void refreshPortals(List<PortalWrapper> portalWrappers) {
        if (portalWrappers != null && portalWrappers.size() > 0) {
            this.portalWrappers.clear();
            this.portalWrappers.addAll(portalWrappers);
            notifyDataSetChanged();
        }
    }
}
