/*
 * Lists the portal's conversations and lets the user open or start chats. The base class delivers
 * OTMessagesPresenter through a loader; onResume asks it for data and, once per fragment instance,
 * whether contacts are allowed. The presenter answers through the anonymous OTMessagesView, which
 * fills DialogsAdapter, toggles the empty text, reports the unread total to the host and shows or
 * hides the contacts button. The contacts panel has its own presenter, adapter and endless-scroll
 * listener, built in onViewCreated and released in onDestroyView, and typing restarts a Timer
 * whose task returns to the UI thread to reload the first page. A conversation tap and a contact
 * pick both end in presenter.startChatWithUser.
 */
package com.ixsavan.android.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.dialogs.Dialog;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.mvp.presenter.OTContactsPresenter;
import com.ixsavan.android.mvp.presenter.OTMessagesPresenter;
import com.ixsavan.android.mvp.view.OTContactsView;
import com.ixsavan.android.mvp.view.OTMessagesView;
import com.ixsavan.android.mvp.view.impl.OTContactsViewImpl;
import com.ixsavan.android.mvp.view.impl.OTMessagesViewImpl;
import com.ixsavan.android.ui.activity.OTBaseActivity;
import com.ixsavan.android.ui.activity.OTChatActivity;
import com.ixsavan.android.ui.activity.OTPortalsActivity;
import com.ixsavan.android.ui.activity.OnFragmentInteractionListener;
import com.ixsavan.android.ui.adapter.ContactsAdapter;
import com.ixsavan.android.util.EndlessRecyclerViewScrollListener;
import com.ixsavan.android.util.GlideUtil;
import com.ixsavan.android.util.StringConvertingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

/**
 * The portal's conversations, with pull-to-refresh. A tapped conversation opens the chat. When
 * the portal lets the user start chats, a contacts button opens a searchable list of portal users;
 * picking one opens the chat with that user.
 */
public class OTMessagesFragment extends OTBaseFragment<OTMessagesView, OTMessagesPresenter> {

    /**
     * Each keystroke cancels the pending timer, so only the last one within this window runs a
     * search.
     */
    private static final long SEARCH_DELAY_MS = 400;

    @BindView(R.id.swipe_messages_container)
    SwipeRefreshLayout swipeMessagesRefreshLayout;
    @BindView(R.id.dialogs_rv)
    RecyclerView dialogsRecyclerView;
    @BindView(R.id.no_dialogs_tv)
    TextView noDialogsTextView;
    @BindView(R.id.contacts_btn)
    Button contactsButton;
    @BindView(R.id.contacts_ll)
    LinearLayout contactsLayout;
    @BindView(R.id.contacts_search_et)
    EditText contactsSearchEditText;
    @BindView(R.id.contacts_close_iv)
    ImageView contactsCloseImageView;
    @BindView(R.id.contacts_rv)
    RecyclerView contactsRecyclerView;

    /**
     * Set only when the host activity implements the interface; otherwise null, and
     * showMessagesBubble then does nothing.
     */
    private OnFragmentInteractionListener listener;
    private Portal portal;
    private DialogsAdapter dialogsAdapter;

    /**
     * Separate from the loader-held presenter: it is tied to the view, created in setupContacts
     * and destroyed in onDestroyView, so it does not outlast the view.
     */
    private OTContactsPresenter contactsPresenter;
    private OTContactsView contactsView;
    private ContactsAdapter contactsAdapter;
    private EndlessRecyclerViewScrollListener contactsScrollListener;
    /**
     * Unsubscribed in onDestroyView so the adapter's click stream stops calling this fragment.
     */
    private Subscription contactsClickSubscription;
    /**
     * A Timer runs its task on its own background thread, which is why the task posts back to the
     * UI thread.
     */
    private Timer searchTimer;
    /**
     * Enabled while the people search is shown, so Back closes it instead of the screen.
     */
    private final OnBackPressedCallback closeContactsCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            hideContacts();
        }
    };

    /**
     * A fragment field, so it outlives view recreation and the visibility check is not repeated
     * when the view comes back.
     */
    private boolean isContactsVisibilityRequested;
    /**
     * Last answer from the presenter; hideContacts uses it to decide whether the contacts button
     * returns.
     */
    private boolean isContactsAllowed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a Portal under "PORTAL_KEY".
        portal = getArguments().getParcelable("PORTAL_KEY");
        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupSwipeMessagesRefreshLayout();
        setupDialogsRecyclerView();
        setupContacts();
        // Registered with the view's lifecycle owner, so the callback is removed when the view is
        // destroyed; it starts disabled.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), closeContactsCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_feed, menu);
        setMenuIconsColor(portal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.return_to_portals_action) {
            // Any item returns true, so the selection is treated as handled here.
            OTPortalsActivity.start(getContext());
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded each time the fragment comes back to the
        // front.
        presenter.getData(true);
        // Asked once: the check shows a blocking progress dialog.
        if (!isContactsVisibilityRequested) {
            isContactsVisibilityRequested = true;
            presenter.setContactsVisibility();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending search from firing after the view is gone.
        cancelSearchTimer();
        if (contactsClickSubscription != null) {
            contactsClickSubscription.unsubscribe();
            contactsClickSubscription = null;
        }
        if (contactsPresenter != null) {
            // Detached before destroy, in the same order as the fragment's other presenter
            // teardowns.
            contactsPresenter.detachView();
            contactsPresenter.destroy();
            contactsPresenter = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected OTMessagesView initView() {
        return new OTMessagesViewImpl(this) {
            @Override
            public void startChatWithUser(long userId, String avatar, String userName, ArrayList<Message> messages, long dialogId) {
                // The presenter passes the other user's id first and the dialog id last.
                OTChatActivity.start(getActivity(), userId, avatar, portal, userName, messages, dialogId);
            }

            @Override
            public void showDialogs(List<Dialog> dialogs) {
                dialogsAdapter.setDialogs(dialogs);
                // An empty list shows the no-conversations text instead of the list.
                noDialogsTextView.setVisibility(dialogs.isEmpty() ? View.VISIBLE : View.GONE);
                showMessagesBubble(dialogs);
            }

            @Override
            public void setContactsVisibility(boolean visibility) {
                // Stored even while the panel is open; the button itself is then left alone and
                // set by hideContacts when the panel closes.
                isContactsAllowed = visibility;
                if (contactsLayout.getVisibility() != View.VISIBLE) {
                    contactsButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void showLoading(boolean show) {
                // Progress is hidden only when loading ends, while the swipe spinner follows show
                // either way.
                if (!show) {
                    hideProgress();
                }
                swipeMessagesRefreshLayout.setRefreshing(show);
            }
        };
    }

    @Override
    protected OTMessagesPresenter initPresenter() {
        // Called by the loader through the base class; when the field already holds a presenter,
        // that one is returned instead of building a new one.
        if (presenter == null) {
            presenter = ActivityFactory.provideOtMessagesPresenter(portal, getContext());
        }
        return presenter;
    }

    /**
     * Opens the chat with the given user, with the history of an existing conversation if there
     * is one.
     */
    public void startChatWithUser(User user) {
        // Delegates to the presenter, which opens the chat through the view's startChatWithUser.
        presenter.startChatWithUser(user);
    }

    private void showMessagesBubble(List<Dialog> dialogs) {
        if (listener == null) {
            return;
        }
        // Sums unread counts over all conversations: counts 2, 0 and 3 give 5 and call
        // onShowMessagesBubbles(5), while all zeros or an empty list call onHideMessagesBubbles.
        int unViewedCount = 0;
        for (Dialog dialog : dialogs) {
            unViewedCount += dialog.getUnViewedMessagesCount();
        }
        if (unViewedCount > 0) {
            listener.onShowMessagesBubbles(unViewedCount);
        } else {
            listener.onHideMessagesBubbles();
        }
    }

    private void setupSwipeMessagesRefreshLayout() {
        swipeMessagesRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The same reload as in onResume, started by the swipe gesture.
                presenter.getData(true);
            }
        });
        swipeMessagesRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary_blue));
    }

    private void setupDialogsRecyclerView() {
        // The colour string is handed to the adapter and parsed there on every bind that shows an
        // unread badge.
        dialogsAdapter = new DialogsAdapter(portal.getColors().getPortalColor(), new DialogsAdapter.DialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog) {
                // A conversation without another user opens nothing.
                if (dialog.getSel() != null) {
                    presenter.startChatWithUser(dialog.getSel());
                }
            }
        });
        dialogsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialogsRecyclerView.setAdapter(dialogsAdapter);
    }

    /**
     * The contacts list has its own presenter, built and attached with the fragment's view. Its
     * messages and progress go through the host activity.
     */
    private void setupContacts() {
        // The host must be an OTBaseActivity, or this cast throws ClassCastException.
        contactsView = new OTContactsViewImpl((OTBaseActivity) getActivity()) {
            @Override
            public void showUsersList(List<User> users) {
                // Each page is appended; clearing the loading flag lets the scroll listener ask
                // for the next page.
                contactsAdapter.addUsers(users);
                contactsScrollListener.setLoading(false);
            }
        };
        contactsPresenter = ActivityFactory.provideOtContactsPresenter(portal, getContext());
        contactsPresenter.attachView(contactsView);

        contactsAdapter = new ContactsAdapter();
        contactsClickSubscription = contactsAdapter.getUserClicks().subscribe(user -> {
            // The user's own row starts no chat.
            if (contactsPresenter == null || contactsPresenter.isCurrentUser(user)) {
                return;
            }
            // The panel is closed before the chat starts, so Back no longer goes to it.
            hideContacts();
            presenter.startChatWithUser(user);
        });

        LinearLayoutManager contactsLayoutManager = new LinearLayoutManager(getActivity());
        // Later pages are asked for with false and the current query, while searchContacts asks
        // for the first page with true.
        contactsScrollListener = new EndlessRecyclerViewScrollListener(contactsLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (contactsPresenter != null) {
                    contactsPresenter.getContacts(false, getSearchQuery());
                }
            }
        };
        contactsRecyclerView.addOnScrollListener(contactsScrollListener);
        contactsRecyclerView.setLayoutManager(contactsLayoutManager);
        contactsRecyclerView.setAdapter(contactsAdapter);

        contactsButton.setBackgroundColor(Color.parseColor(portal.getColors().getPortalColor()));
        contactsButton.setOnClickListener(v -> showContacts());
        contactsCloseImageView.setOnClickListener(v -> hideContacts());

        contactsSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new search starts 400 ms after the last keystroke.
                cancelSearchTimer();
                // A new Timer each time, because a cancelled Timer cannot schedule again.
                searchTimer = new Timer();
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Null when the fragment has left its activity before the timer fires, so
                        // the search is dropped.
                        if (getActivity() != null) {
                            // searchContacts touches views and the adapter, so it must run on the
                            // UI thread.
                            getActivity().runOnUiThread(() -> searchContacts());
                        }
                    }
                }, SEARCH_DELAY_MS);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showContacts() {
        contactsLayout.setVisibility(View.VISIBLE);
        contactsButton.setVisibility(View.GONE);
        // From now on Back closes the panel instead of leaving the screen.
        closeContactsCallback.setEnabled(true);
        // Every opening reloads the first page for the text currently in the search field.
        searchContacts();
    }

    private void hideContacts() {
        // Drops a search still waiting on its timer, since the panel it would fill is closing.
        cancelSearchTimer();
        closeContactsCallback.setEnabled(false);
        contactsLayout.setVisibility(View.GONE);
        // The button comes back only if the last visibility answer allowed contacts.
        contactsButton.setVisibility(isContactsAllowed ? View.VISIBLE : View.GONE);
        if (getActivity() instanceof OTBaseActivity) {
            ((OTBaseActivity) getActivity()).hideKeyboard();
        }
    }

    /**
     * Starts the list again from the first page for the current search text.
     */
    private void searchContacts() {
        // A search already posted to the UI thread can still arrive after the panel closed; this
        // check drops it.
        if (contactsPresenter == null || contactsLayout == null
                || contactsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // Paging and the shown list are both reset first, so the new first page does not append to
        // earlier results.
        contactsPresenter.resetContacts();
        contactsAdapter.resetUsersList();
        contactsPresenter.getContacts(true, getSearchQuery());
    }

    /**
     * Null when the search field is empty, so the whole user list is asked for.
     */
    private String getSearchQuery() {
        String query = contactsSearchEditText.getText().toString().trim();
        // For example "  ann " becomes "ann", and "   " becomes null.
        return query.isEmpty() ? null : query;
    }

    private void cancelSearchTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    /**
     * Rows of conversations: the other user's avatar and name, the last message with its relative
     * date, and the unread count in the portal colour.
     */
    static class DialogsAdapter extends RecyclerView.Adapter<DialogsAdapter.DialogViewHolder> {

        private final List<Dialog> dialogs = new ArrayList<>();
        private final String portalColor;
        private final DialogClickListener dialogClickListener;

        DialogsAdapter(String portalColor, DialogClickListener dialogClickListener) {
            this.portalColor = portalColor;
            this.dialogClickListener = dialogClickListener;
        }

        /**
         * Replaces the contents of the adapter's own list; null leaves it empty.
         */
        void setDialogs(List<Dialog> newDialogs) {
            dialogs.clear();
            if (newDialogs != null) {
                dialogs.addAll(newDialogs);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dialog, parent, false);
            return new DialogViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DialogViewHolder holder, int position) {
            Dialog dialog = dialogs.get(position);
            Context context = holder.itemView.getContext();
            User user = dialog.getSel();

            // Rows without a user or avatar URL show the placeholder, so a recycled row does not
            // keep the previous avatar.
            if (user != null && user.getAvatarUrl() != null) {
                GlideUtil.getRoundImage(context, holder.avatarImageView, user.getAvatarUrl(), R.drawable.ic_avatar_placeholder);
            } else {
                GlideUtil.showRoundImage(context, holder.avatarImageView, R.drawable.ic_avatar_placeholder);
            }
            holder.nameTextView.setText(user != null ? user.getFullName() : "");

            Message lastMessage = dialog.getLastMessage();
            if (lastMessage != null) {
                holder.lastMessageTextView.setText(lastMessage.getText());
                // A missing date shows an empty string instead of calling convertDate.
                holder.dateTextView.setText(lastMessage.getCreatedAt() != null
                        ? StringConvertingUtil.convertDate(context, lastMessage.getCreatedAt()) : "");
            } else {
                holder.lastMessageTextView.setText("");
                holder.dateTextView.setText("");
            }

            int unViewed = dialog.getUnViewedMessagesCount();
            if (unViewed > 0) {
                // A new oval drawable is built on each bind, so badges do not share one drawable.
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(Color.parseColor(portalColor));
                holder.unreadTextView.setBackground(bg);
                holder.unreadTextView.setText(String.valueOf(unViewed));
                holder.unreadTextView.setVisibility(View.VISIBLE);
            } else {
                // Hidden at zero, so a recycled row does not keep an old badge.
                holder.unreadTextView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, so it matches the current list even when
                // rows have moved since binding.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && dialogClickListener != null) {
                    dialogClickListener.onDialogClick(dialogs.get(adapterPosition));
                }
            });
        }

        @Override
        public int getItemCount() {
            return dialogs.size();
        }

        interface DialogClickListener {
            void onDialogClick(Dialog dialog);
        }

        static class DialogViewHolder extends RecyclerView.ViewHolder {

            final ImageView avatarImageView;
            final TextView nameTextView;
            final TextView lastMessageTextView;
            final TextView dateTextView;
            final TextView unreadTextView;

            DialogViewHolder(View itemView) {
                super(itemView);
                avatarImageView = itemView.findViewById(R.id.dialog_avatar_iv);
                nameTextView = itemView.findViewById(R.id.dialog_name_tv);
                lastMessageTextView = itemView.findViewById(R.id.dialog_last_message_tv);
                dateTextView = itemView.findViewById(R.id.dialog_date_tv);
                unreadTextView = itemView.findViewById(R.id.dialog_unread_tv);
            }
        }
    }
}
