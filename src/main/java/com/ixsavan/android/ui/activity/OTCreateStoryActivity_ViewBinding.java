/*
 * Looks up the create-story screen's views by id, stores them in the activity's fields, and clears
 * those fields again on unbind. Building the binding with only the activity searches the window's
 * decor view, while the two-argument constructor lets a caller search any other root view. Each
 * lookup requires its view, so a missing id or a view of another type makes the constructor throw,
 * with the field named in the message. unbind drops the activity reference before nulling the same
 * fields, so a binding can be cleared only once.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTCreateStoryActivity_ViewBinding implements Unbinder {
  private OTCreateStoryActivity target;

  @UiThread
  public OTCreateStoryActivity_ViewBinding(OTCreateStoryActivity target) {
    // The decor view is the root of the whole window, so views from the activity's content layout
    // are found under it. The content must already be set, or every lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTCreateStoryActivity_ViewBinding(OTCreateStoryActivity target, View source) {
    // The activity is kept so that unbind can later clear the same fields assigned below.
    this.target = target;

    // Each call finds the view by id under source and casts it to the given class. The quoted text
    // only names the field in the error thrown when the view is absent or of another type.
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.title_et, "field 'titleEditText'", EditText.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_et, "field 'descriptionEditText'", EditText.class);
    target.videoLinkEditText = Utils.findRequiredViewAsType(source, R.id.youtube_vimeo_link_et, "field 'videoLinkEditText'", EditText.class);
    target.galleryImageView = Utils.findRequiredViewAsType(source, R.id.gallery_iv, "field 'galleryImageView'", ImageView.class);
    target.cameraImageView = Utils.findRequiredViewAsType(source, R.id.camera_iv, "field 'cameraImageView'", ImageView.class);
    target.postInFeedSwitch = Utils.findRequiredViewAsType(source, R.id.post_in_feed_switch, "field 'postInFeedSwitch'", Switch.class);
    target.advantagesEditText = Utils.findRequiredViewAsType(source, R.id.advantages_et, "field 'advantagesEditText'", EditText.class);
    target.defaultAvatarEditText = Utils.findRequiredViewAsType(source, R.id.default_avatar_et, "field 'defaultAvatarEditText'", EditText.class);
    target.defaultBannerEditText = Utils.findRequiredViewAsType(source, R.id.default_banner_et, "field 'defaultBannerEditText'", EditText.class);
    target.selectedAvatarImageView = Utils.findRequiredViewAsType(source, R.id.selected_avatar_iv, "field 'selectedAvatarImageView'", ImageView.class);
    target.selectedBannerImageView = Utils.findRequiredViewAsType(source, R.id.selected_banner_iv, "field 'selectedBannerImageView'", ImageView.class);
    target.advantagesDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.advantages_description_et, "field 'advantagesDescriptionEditText'", EditText.class);
    // notesEditText is bound to the view with id micro_learning_description_et, not to an id named
    // after notes.
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.micro_learning_description_et, "field 'notesEditText'", EditText.class);
    target.addSkillsEditText = Utils.findRequiredViewAsType(source, R.id.add_skills_et, "field 'addSkillsEditText'", EditText.class);
    target.mediaAttachmentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.media_attachments_rv, "field 'mediaAttachmentsRecyclerView'", RecyclerView.class);
    target.videoImageView = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoImageView'", ImageView.class);
    target.titleRequired = Utils.findRequiredViewAsType(source, R.id.title_required, "field 'titleRequired'", TextView.class);
    target.descriptionRequired = Utils.findRequiredViewAsType(source, R.id.description_required, "field 'descriptionRequired'", TextView.class);
    target.advantagesRequired = Utils.findRequiredViewAsType(source, R.id.advantages_required, "field 'advantagesRequired'", TextView.class);
    target.advantagesDescriptionRequired = Utils.findRequiredViewAsType(source, R.id.advantages_description_required, "field 'advantagesDescriptionRequired'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTCreateStoryActivity target = this.target;
    // The reference is cleared before the fields, so a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even if the activity object outlives its
    // layout.
    target.titleEditText = null;
    target.descriptionEditText = null;
    target.videoLinkEditText = null;
    target.galleryImageView = null;
    target.cameraImageView = null;
    target.postInFeedSwitch = null;
    target.advantagesEditText = null;
    target.defaultAvatarEditText = null;
    target.defaultBannerEditText = null;
    target.selectedAvatarImageView = null;
    target.selectedBannerImageView = null;
    target.advantagesDescriptionEditText = null;
    target.notesEditText = null;
    target.addSkillsEditText = null;
    target.mediaAttachmentsRecyclerView = null;
    target.videoImageView = null;
    target.titleRequired = null;
    target.descriptionRequired = null;
    target.advantagesRequired = null;
    target.advantagesDescriptionRequired = null;
  }
}
