/*
 * Runs a one-to-one chat screen with a single receiver on a portal. `start` packs the receiver,
 * portal, initial messages and dialog id into an intent, and `onCreate` reads them back, builds a
 * file picker whose picks feed the attachment list, and reverses the message list in place. The
 * presenter, built from the portal and receiver id, drives the view that `initView` returns.
 * `setupUI` must run before `showMessages`, `onDownloadSuccess` or any file pick, because it
 * creates the chat adapter, attachment adapter, scroll listener and chat bar that those paths use.
 * Gallery and camera taps go through `requestPermissions`; a refused check stores a pending task
 * that `onRequestPermissionsResult` resumes once the permission is granted.
 */
package com.ixsavan.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.presenter.OTChatPresenter;
import com.ixsavan.android.mvp.view.OTChatView;
import com.ixsavan.android.mvp.view.impl.OTChatViewImpl;
import com.ixsavan.android.ui.adapter.AttachmentsAdapter;
import com.ixsavan.android.ui.adapter.ChatAdapter;
import com.ixsavan.android.ui.dialog.OTFollowDialog;
import com.ixsavan.android.util.EndlessRecyclerViewScrollListener;
import com.ixsavan.android.util.FilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OTChatActivity extends OTBaseActivity<OTChatView, OTChatPresenter> {
    /**
     * One request code is shared by the storage and camera requests, so
     * `onRequestPermissionsResult` tells them apart by permission name rather than by this code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 101;

    /**
     * Extra keys that `start` writes into the intent and `onCreate` reads back.
     */
    public static final String PORTAL_KEY = "PORTAL_KEY";
    public static final String RECEIVER_ID_KEY = "RECEIVER_ID_KEY";
    public static final String RECEIVER_NAME_KEY = "RECEIVER_NAME_KEY";
    public static final String MESSAGES_KEY = "MESSAGES_KEY";
    public static final String RECEIVER_AVATAR_URL = "RECEIVER_AVATAR_URL";
    public static final String DIALOG_ID = "DIALOG_ID";

    @BindView(R.id.chat_rv)
    RecyclerView messagesRecyclerView;
    @BindView(R.id.chat_bar)
    View chatView;
    @BindView(R.id.chat_et_message)
    EditText chatEditText;
    @BindView(R.id.chat_iv_clear)
    ImageView chatClearTextImageView;
    @BindView(R.id.chat_ll_atachment_buttons)
    LinearLayout chatAttachmentsLinearLayout;
    @BindView(R.id.chat_iv_gallery)
    ImageView galleryImageView;
    @BindView(R.id.chat_iv_camera)
    ImageView cameraImageView;
    @BindView(R.id.chat_cv_button)
    CardView sendButtonCardView;
    @BindView(R.id.chat_btn_send)
    Button sendButton;
    @BindView(R.id.file_attachments_rv)
    RecyclerView fileAttachmentsRv;

    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private ChatAdapter chatAdapter;
    private AttachmentsAdapter attachmentsAdapter;


    private Portal portal;
    private long receiverId;
    private String receiverName;
    private String receiverAvatarUrl;
    private long dialogId;

    /**
     * Starts as the intent's list, reversed in place by `onCreate`, and is handed to the presenter
     * in `setupUI`.
     */
    private List<Message> messages;
    /**
     * Holds 100 (pick a file) or 102 (capture an image) while a permission request is outstanding;
     * 0 means no task is pending.
     */
    private int pendingImageTask;

    private FilePicker filePicker;

    /**
     * A `dialogId` of 0 or less means `onResume` fetches nothing, and the screen starts from the
     * passed messages alone.
     */
    public static void start(@NonNull final Context context, final long receiverId, final String receiverAvatarUrl, final Portal portal, final String receiverName, final ArrayList<Message> messages, final long dialogId) {
        final Intent chatIntent = new Intent(context, OTChatActivity.class);
        chatIntent.putExtra(RECEIVER_ID_KEY, receiverId);
        chatIntent.putExtra(PORTAL_KEY, portal);
        chatIntent.putExtra(RECEIVER_NAME_KEY, receiverName);
        chatIntent.putExtra(RECEIVER_AVATAR_URL, receiverAvatarUrl);
        chatIntent.putExtra(DIALOG_ID, dialogId);
        chatIntent.putParcelableArrayListExtra(MESSAGES_KEY, messages);
        context.startActivity(chatIntent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        portal = getIntent().getParcelableExtra(PORTAL_KEY);
        // Missing numeric extras default to 0, the same value that `onResume` treats as having no
        // dialog.
        receiverId = getIntent().getLongExtra(RECEIVER_ID_KEY, 0);
        receiverName = getIntent().getStringExtra(RECEIVER_NAME_KEY);
        messages = getIntent().getParcelableArrayListExtra(MESSAGES_KEY);
        receiverAvatarUrl = getIntent().getStringExtra(RECEIVER_AVATAR_URL);
        dialogId = getIntent().getLongExtra(DIALOG_ID, 0);

        // A successful pick appends the file to the attachment list shown above the input; every
        // error is reported with the 10 MB size message, whatever its cause.
        filePicker = new FilePicker(this, new FilePicker.ImagePickerListener() {
            @Override
            public void onFilePick(final FileAttachment fileAttachment) {
                attachmentsAdapter.addAttachment(fileAttachment);
            }

            @Override
            public void onError(final Error error) {
                view.showMessage(R.string.max_10mb_file_size);
            }
        });
        // The list is reversed in place, so the presenter and adapter see the caller's order
        // flipped; for example, [m1, m2, m3] becomes [m3, m2, m1].
        invertMessagesSequence(messages);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarStyle();
        setStatusBarColor();
        // This runs on every resume, so returning to the screen refetches the dialog's messages
        // each time.
        if (dialogId > 0) {
            presenter.getMessagesById(dialogId);
        }
    }

    @Override
    protected OTChatView initView() {
        // These overrides are the callbacks the presenter invokes; each one reaches into this
        // activity's adapters and widgets.
        return new OTChatViewImpl(this) {

            @Override
            public void onUploadSuccess(final List<File> files) {
                // Once an upload completes, the sent files are passed back to the picker, which
                // deletes them.
                filePicker.deleteFiles(files);
            }

            @Override
            public void onDownloadSuccess(final long messageId) {
                chatAdapter.updateMessageFileStatus(messageId);
            }

            @Override
            public void setupUI(final User sender) {
                // The adapter draws with the receiver's name, avatar and portal color, and routes
                // link, file and avatar clicks through this listener.
                chatAdapter = new ChatAdapter(OTChatActivity.this, receiverName, receiverAvatarUrl, portal.getColors().getPortalColor(), new ChatAdapter.ChatListener() {
                    @Override
                    public void onLinkClick(final String link) {
                        WebActivity.start(OTChatActivity.this, link, portal.getColors().getPortalColor());
                    }

                    @Override
                    public boolean onFileDownloadClick(final long messageId, final int position, final String fileName, final String fileUrl) {
                        // READ_WRITE_FILE matches no case in requestPermissions, so this returns true and the
                        // download starts at once.
                        if (requestPermissions(DownloadDataManager.READ_WRITE_FILE)) {
                            presenter.downloadFile(messageId, position, fileName, fileUrl);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onFileCancelDownloadClick(final String fileName) {
                        presenter.cancelDownload(fileName);
                    }

                    @Override
                    public void onFileOpenClick(final String filePath, final String mimeType) {
                        OTPortalMainActivity.openFileInApp(filePath, mimeType, OTChatActivity.this);
                    }

                    @Override
                    public void onUserIconClick(long userId) {

                    }
                });
                // The presenter receives the reversed list before the recycler view and chat bar
                // are wired up.
                presenter.setMessagesList(messages);
                attachmentsAdapter = new AttachmentsAdapter(portal.getColors().getPortalColor());
                chatAdapter.setSender(sender);
                // Order matters here: both adapters must exist before these calls, because
                // `setupMessagesRecyclerView` attaches `chatAdapter` and `setupChatBar` attaches
                // `attachmentsAdapter`.
                setupMessagesRecyclerView();
                setupChatBar();
            }
            @Override
            public void showMessages(List<Message> messages, boolean isSending) {
                chatAdapter.addMessages(messages);
                // This resets the scroll listener's loading flag and relies on `setupUI` having
                // created the listener.
                endlessRecyclerViewScrollListener.setLoading(false);
                smoothScrollToBottom();
                // `isSending` marks messages produced by a send; only then are the typed text and
                // picked attachments cleared, so a failed send leaves them in place.
                if(isSending){
                    clearChatBar();
                    attachmentsAdapter.clearAttachments();
                }
            }

            @Override
            public void scrollToNextPosition(int position) {
                messagesRecyclerView.scrollToPosition(position);
            }

        };
    }

    @Override
    protected OTChatPresenter initPresenter() {
        // The presenter is built only once and then reused, from whatever `portal` and
        // `receiverId` hold at that moment.
        if (presenter == null) {
            presenter = ActivityFactory.provideOtChatPresenter(portal, receiverId, this);
        }
        return presenter;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any other item, including the home/up arrow, goes back; returning true consumes every
        // selection.
        if (item.getItemId() == R.id.follow_action) {
            OTFollowDialog.start(receiverId, portal, getSupportFragmentManager());
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the picker, whatever its request code.
        filePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the pending file picker or camera task once its permission is granted
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            // `grantResults` is indexed in parallel with `permissions`. For example, a camera tap
            // with CAMERA missing sets the pending task to 102; granting it calls `captureImage`
            // and resets the task to 0, while denying it leaves 102 in place.
            final boolean isPermissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted) {
                if (this.pendingImageTask == 100) {
                    filePicker.pickFile();
                }
                this.pendingImageTask = 0;
            } else if (permission.equals(Manifest.permission.CAMERA) && isPermissionGranted) {
                if (pendingImageTask == 102) {
                    filePicker.captureImage();
                }
                this.pendingImageTask = 0;
            }
        }
    }

    private void smoothScrollToBottom() {
        messagesRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
    }

    private void invertMessagesSequence(final List<Message> messageList) {
        // This mutates the list taken from the intent instead of making a copy.
        Collections.reverse(messageList);
    }

    private void setupMessagesRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this);
        // `onLoadMore` does nothing, so this listener's only effect is in `onScrolled`, which
        // marks messages as viewed.
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount,
                                   final RecyclerView view) {
                //Loading more messages not yet supported
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 items, a last visible index of 19 calls `viewMessages`; this repeats on
                // every scroll event while the bottom stays visible.
                if (lastVisiblePosition == (linearLayoutManager.getItemCount() - 1)) {
                    presenter.viewMessages(receiverId);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        // The listener and layout manager are attached before the adapter, so the first layout
        // already uses them.
        messagesRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        messagesRecyclerView.setLayoutManager(linearLayoutManager);
        messagesRecyclerView.setAdapter(chatAdapter);
    }

    private void setActionBarStyle() {
        // Without an action bar, the color, up arrow and title are all skipped.
        if (getSupportActionBar() == null) {
            return;
        }
        // `parseColor` throws `IllegalArgumentException` if the portal color string cannot be
        // parsed; the same string colors the send button and status bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(portal.getColors().getPortalColor())));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(receiverName);
    }

    private void setupChatBar() {
        fileAttachmentsRv.setLayoutManager(new LinearLayoutManager(this));
        fileAttachmentsRv.setAdapter(attachmentsAdapter);
        // The hint joins the localized "message" string and the receiver's name with one space.
        chatEditText.setHint(String.format("%s %s", getResources().getString(R.string.message), receiverName));
        sendButton.setBackgroundColor(Color.parseColor(portal.getColors().getPortalColor()));
        chatClearTextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                chatEditText.setText("");
                hideKeyboard();
            }
        });
        // The initial visibility is set from any existing text, because the watcher below reacts
        // only to later edits.
        chatClearTextImageView.setVisibility(chatEditText.getText().length() == 0 ? View.GONE : View.VISIBLE);
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                if (charSequence.toString().isEmpty()) {
                    chatClearTextImageView.setVisibility(View.GONE);
                } else {
                    chatClearTextImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A send needs non-empty text or at least one attachment; empty text with one
                // attachment sends an empty string together with that file.
                if ((!chatEditText.getText().toString().isEmpty() || (attachmentsAdapter.getAttachments().size() > 0))) {
                    presenter.sendMessage(chatEditText.getText().toString(), receiverId, attachmentsAdapter.getAttachments());
                }
            }
        });
        galleryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The picker runs at once if the permission is already held; otherwise it is
                // deferred until `onRequestPermissionsResult`.
                if (requestPermissions(100)) {
                    filePicker.pickFile();
                }
            }
        });
        cameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (requestPermissions(102)) {
                    filePicker.captureImage();
                }
            }
        });
    }

    private void setStatusBarColor() {
        // `setStatusBarColor` only exists from API 21, so older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(portal.getColors().getPortalColor()));
        }
    }

    private void showAttachmentView() {
        chatAttachmentsLinearLayout.setVisibility(View.VISIBLE);
    }

    private void hideAttachmentView() {
        chatAttachmentsLinearLayout.setVisibility(View.GONE);
    }

    /**
     * After a send, this empties the input, shows the attachment buttons and hides the keyboard.
     */
    private void clearChatBar() {
        chatEditText.setText("");
        showAttachmentView();
        hideKeyboard();
    }

    private boolean requestPermissions(final int requestCode) {
        // Below API 23, permissions are granted at install time, so every action may proceed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // 100 picks a file, 102 captures an image; other codes need no permission here
        switch (requestCode) {
            case 100:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // This calls the platform's `requestPermissions(String[], int)` overload, not
                    // this method.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_CODE);
                    // The code is recorded so the result callback knows which action to resume
                    // once the permission is granted.
                    pendingImageTask = requestCode;
                    return false;
                }
                break;
            case 102:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            PERMISSIONS_REQUEST_CODE);
                    pendingImageTask = requestCode;
                    return false;
                }
                break;
        }
        return true;
    }
}
