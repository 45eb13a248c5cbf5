/*
 * Connects a NotificationsViewHolder to the views of one inflated notification row. The
 * constructor runs when ButterKnife.bind is called on the holder: it looks up each required view
 * by id under the source view and stores it in the holder's fields. unbind() clears those fields
 * again. The holder's fields and this binder's target reference are the shared state, and each
 * binding can be released only once.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class NotificationsAdapter$NotificationsViewHolder_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind(), which is how a second unbind() call is detected.
     */
    private NotificationsAdapter.NotificationsViewHolder target;

    @UiThread
    public NotificationsAdapter$NotificationsViewHolder_ViewBinding(
            NotificationsAdapter.NotificationsViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not in the layout or the view is not of the
        // given class, and the quoted field name appears in that error message.
        target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon_iv,
                "field 'userIcon'", ImageView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content'",
                TextView.class);
        target.responseLayout = Utils.findRequiredViewAsType(source, R.id.notification_response_ll,
                "field 'responseLayout'", LinearLayout.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'date'",
                TextView.class);
        target.declineButton = Utils.findRequiredViewAsType(source, R.id.decline_button,
                "field 'declineButton'", Button.class);
        target.acceptButton = Utils.findRequiredViewAsType(source, R.id.accept_button,
                "field 'acceptButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before being cleared, so the binder is marked unbound
        // first and the holder's fields can still be nulled; a repeated call throws instead of
        // passing silently.
        NotificationsAdapter.NotificationsViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.userIcon = null;
        target.content = null;
        target.responseLayout = null;
        target.date = null;
        target.declineButton = null;
        target.acceptButton = null;
    }
}
