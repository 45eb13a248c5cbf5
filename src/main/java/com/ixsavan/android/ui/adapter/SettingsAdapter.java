/*
 * Shows the settings menu as a RecyclerView list with one row per Settings entry. Row 0 is the
 * profile row and shows the user avatar as a round image. Every other row shows its icon tinted
 * with the portal colour, and a tap calls the listener method chosen by that icon's drawable id.
 * setUserAvatarUrl stores the avatar URL and redraws only row 0 so the avatar loads.
 */
package com.ixsavan.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.util.GlideUtil;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    /**
     * Used as passed in; the adapter reads it but never changes it.
     */
    private List<Settings> settingsList;
    private Context context;
    /**
     * Icon inset for non-profile rows: the margin_small dimension cast to int, which drops any
     * fraction of a pixel.
     */
    private int padding;
    /**
     * Null until setUserAvatarUrl is called.
     */
    private String userAvatarUrl;
    /**
     * Parsed with Color.parseColor on each non-profile bind; a malformed value throws there.
     */
    private String portalColor;
    private SettingsClickListener settingsClickListener;

    public SettingsAdapter(List<Settings> settingsList, Context context, String portalColor, SettingsClickListener settingsClickListener) {
        this.settingsList = settingsList;
        this.context = context;
        this.portalColor = portalColor;
        this.settingsClickListener = settingsClickListener;
        this.padding = (int) context.getResources().getDimension(R.dimen.margin_small);
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_settings, viewGroup, false);
        return new SettingsViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder viewHolder, int position) {

        Settings settings = settingsList.get(position);
        viewHolder.settingsTitle.setText(settings.getSettingsName());

        // Holders are recycled between row 0 and the other rows, so each branch resets padding,
        // icon, colour filter and the click listener on every bind.
        if (position == 0) {
            // Row 0 ignores its entry's icon id. The avatar fills the icon with no inset and no
            // tint, undoing what a non-profile bind may have left on this holder.
            viewHolder.settingsIcon.setPadding(0, 0, 0, 0);
            viewHolder.settingsIcon.clearColorFilter();
            // The placeholder shows until setUserAvatarUrl supplies a URL.
            if (userAvatarUrl != null) {
                GlideUtil.getRoundImage(context, viewHolder.settingsIcon, userAvatarUrl, R.drawable.ic_avatar_placeholder);
            } else {
                GlideUtil.showRoundImage(context, viewHolder.settingsIcon, R.drawable.ic_avatar_placeholder);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingsClickListener.onProfileClick();
                }
            });
        } else {
            viewHolder.settingsIcon.setPadding(padding, padding, padding, padding);
            viewHolder.settingsIcon.setImageResource(settings.getSettingsIconId());
            // SRC_IN keeps the icon's shape and paints all of it in the portal colour.
            viewHolder.settingsIcon.setColorFilter(Color.parseColor(portalColor), PorterDuff.Mode.SRC_IN);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is chosen by icon id, so two entries with the same icon trigger
                    // the same callback, and an id not listed here does nothing.
                    switch (settings.getSettingsIconId()) {
                        case R.drawable.settings_cog:
                            settingsClickListener.onSettingsClick();
                            break;
                        case R.drawable.channels:
                            settingsClickListener.onChannelsClick();
                            break;
                        case R.drawable.community:
                            settingsClickListener.onCommunityClick();
                            break;
                        case R.drawable.questions:
                            settingsClickListener.onQuestionsClick();
                            break;
                        case R.drawable.learning:
                            settingsClickListener.onLearningClick();
                            break;
                        case R.drawable.ic_calendar:
                            settingsClickListener.onCalenderClick();
                            break;
                        case R.drawable.support:
                            settingsClickListener.onSupportClick();
                            break;
                        case R.drawable.reports:
                            settingsClickListener.onReportsClick();
                            break;
                        case R.drawable.log_out:
                            settingsClickListener.onLogOutClick();
                            break;
                        case R.drawable.ic_resources:
                            settingsClickListener.onResourcesClick();
                            break;
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return settingsList.size();
    }

    public void setUserAvatarUrl(String avatarUrl) {
        this.userAvatarUrl = avatarUrl;
        // Only row 0 shows the avatar, so only that row is redrawn.
        notifyItemChanged(0);
    }

    public interface SettingsClickListener {
        void onProfileClick();

        void onSettingsClick();

        void onChannelsClick();

        void onCommunityClick();

        void onQuestionsClick();

        void onLearningClick();

        void onCalenderClick();

        void onSupportClick();

        void onReportsClick();

        void onLogOutClick();

        void onResourcesClick();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    class SettingsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.settings_icon_iv)
        ImageView settingsIcon;

        @BindView(R.id.settings_title_tv)
        TextView settingsTitle;

        public SettingsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
