/*
 * Shows one user's avatar, name and a follow toggle in a dialog fragment. start packs the user id
 * and Portal into the arguments, onCreate reads them back, and onViewCreated binds the views,
 * builds an anonymous OTFollowView, gets a presenter from ActivityFactory, attaches it and asks
 * for the profile. The presenter answers through that view: setupFollowView fills the avatar and
 * name, and showFollowed or showUnFollowed reveal the button. hideFollowButton raises a flag that
 * blocks every later reveal. A click hands the toggle to the presenter, and onDestroyView detaches
 * and destroys it.
 */
package com.ixsavan.android.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.presenter.OTFollowPresenter;
import com.ixsavan.android.mvp.view.OTFollowView;
import com.ixsavan.android.mvp.view.impl.OTFollowViewImpl;
import com.ixsavan.android.util.GlideUtil;

/**
 * A small profile card of one user with a Follow/Unfollow button. The button is shown only once
 * the profile has loaded, and never on the user's own profile.
 */
public class OTFollowDialog extends DialogFragment {

    /**
     * Also the tag under which show adds the dialog to the fragment manager.
     */
    private static final String TAG = "OTFollowDialog";
    /**
     * start writes these keys and onCreate reads them, so the two sides must use the same
     * constants.
     */
    private static final String USER_ID_KEY = "USER_ID_KEY";
    private static final String PORTAL_KEY = "PORTAL_KEY";

    @BindView(R.id.follow_avatar_iv)
    ImageView avatarImageView;
    @BindView(R.id.follow_name_tv)
    TextView nameTextView;
    @BindView(R.id.follow_btn)
    Button followButton;

    /**
     * Assigned in onViewCreated and cleared in onDestroyView, so it is null outside that span.
     */
    private OTFollowPresenter presenter;
    private OTFollowView view;
    private Portal portal;
    private long userId;
    /**
     * Set only by hideFollowButton and never reset, so once true it keeps showFollowButton from
     * showing the button for the rest of the dialog's life.
     */
    private boolean isFollowButtonHidden;

    /**
     * Does nothing without a fragment manager, or once its state is saved.
     */
    public static void start(long userId, Portal portal, FragmentManager fragmentManager) {
        // DialogFragment.show commits a transaction, and a commit after the state is saved throws
        // IllegalStateException.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        OTFollowDialog dialog = new OTFollowDialog();
        Bundle args = new Bundle();
        args.putLong(USER_ID_KEY, userId);
        // Portal travels as a Parcelable, so the system can restore it with the arguments when it
        // recreates the dialog.
        args.putParcelable(PORTAL_KEY, portal);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments from start; without them getArguments returns null and this line
        // throws.
        userId = getArguments().getLong(USER_ID_KEY);
        portal = getArguments().getParcelable(PORTAL_KEY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must come before the dialog's content is set, which DialogFragment does after this
        // method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_follow, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);

        // Stays hidden until the presenter reports a follow state.
        followButton.setVisibility(View.GONE);
        // Needs the portal's colours; Color.parseColor throws IllegalArgumentException on a string
        // it cannot parse.
        followButton.setBackgroundColor(Color.parseColor(portal.getColors().getPortalColor()));
        // The lambda reads the presenter field at click time, so it sees the presenter assigned a
        // few lines below.
        followButton.setOnClickListener(v -> presenter.setFollowed());
        GlideUtil.showRoundImage(getContext(), avatarImageView, R.drawable.ic_avatar_placeholder);

        view = initView();
        presenter = ActivityFactory.provideOtFollowPresenter(portal, getContext());
        // The presenter's subscriptions exist only after attach, and attaching loads nothing.
        presenter.attachView(view);
        presenter.getUserProfile(userId, portal);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window exists by onStart; it is stretched to the full width while its height
            // follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        view.hideProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view was never fully set up, so there is nothing to detach.
        if (presenter != null) {
            presenter.detachView();
            presenter.destroy();
            presenter = null;
        }
    }

    private OTFollowView initView() {
        return new OTFollowViewImpl(this) {
            @Override
            public void setupFollowView(String avatarUrl, String fullName) {
                // The presenter passes the avatar URL first and the full name second.
                if (avatarUrl != null) {
                    // With a null URL the placeholder set in onViewCreated stays.
                    GlideUtil.getRoundImage(getContext(), avatarImageView, avatarUrl, R.drawable.ic_avatar_placeholder);
                }
                nameTextView.setText(fullName);
            }

            @Override
            public void hideFollowButton() {
                // Stays hidden: the follow state arrives after this for the own profile too.
                isFollowButtonHidden = true;
                followButton.setVisibility(View.GONE);
            }

            @Override
            public void showFollowed() {
                // A followed user gets the unfollow label, and an unfollowed one the follow label.
                showFollowButton(R.string.unfollow);
            }

            @Override
            public void showUnFollowed() {
                showFollowButton(R.string.follow);
            }
        };
    }

    /**
     * Returns without touching the button once hideFollowButton has run.
     */
    private void showFollowButton(int textResId) {
        if (isFollowButtonHidden) {
            return;
        }
        followButton.setText(textResId);
        followButton.setVisibility(View.VISIBLE);
    }
}
