package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

/**
 * Binds the views of OTCreateChannelActivity's layout into its fields and clears them in unbind.
 * Each instance serves one target and can be unbound once.
 */
public class OTCreateChannelActivity_ViewBinding implements Unbinder {
  private OTCreateChannelActivity target;

  @UiThread
  public OTCreateChannelActivity_ViewBinding(OTCreateChannelActivity target) {
    // Looks views up from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTCreateChannelActivity_ViewBinding(OTCreateChannelActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.channel_avatar_iv, "field 'avatarImageView'", ImageView.class);
    target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.channel_banner_iv, "field 'bannerImageView'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.channel_name_et, "field 'nameEditText'", EditText.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.channel_description_et, "field 'descriptionEditText'", EditText.class);
    target.anyoneCanPostSwitch = Utils.findRequiredViewAsType(source, R.id.channel_anyone_can_post_switch, "field 'anyoneCanPostSwitch'", Switch.class);
    target.postsBroadcastSwitch = Utils.findRequiredViewAsType(source, R.id.channel_posts_broadcast_switch, "field 'postsBroadcastSwitch'", Switch.class);
    target.paymentLayout = Utils.findRequiredViewAsType(source, R.id.channel_payment_ll, "field 'paymentLayout'", LinearLayout.class);
    target.feeEditText = Utils.findRequiredViewAsType(source, R.id.channel_fee_et, "field 'feeEditText'", EditText.class);
    target.taxEditText = Utils.findRequiredViewAsType(source, R.id.channel_tax_et, "field 'taxEditText'", EditText.class);
    target.currencyEditText = Utils.findRequiredViewAsType(source, R.id.channel_currency_et, "field 'currencyEditText'", EditText.class);
    target.insertAllFieldsTextView = Utils.findRequiredViewAsType(source, R.id.channel_insert_all_fields_tv, "field 'insertAllFieldsTextView'", TextView.class);
    target.moreThan10SymbolsTextView = Utils.findRequiredViewAsType(source, R.id.channel_more_than_10_symbols_tv, "field 'moreThan10SymbolsTextView'", TextView.class);
    target.taxLimitTextView = Utils.findRequiredViewAsType(source, R.id.channel_tax_limit_tv, "field 'taxLimitTextView'", TextView.class);
    target.minimumFeeTextView = Utils.findRequiredViewAsType(source, R.id.channel_minimum_fee_tv, "field 'minimumFeeTextView'", TextView.class);
    target.createChannelButton = Utils.findRequiredViewAsType(source, R.id.create_channel_btn, "field 'createChannelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTCreateChannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.bannerImageView = null;
    target.nameEditText = null;
    target.descriptionEditText = null;
    target.anyoneCanPostSwitch = null;
    target.postsBroadcastSwitch = null;
    target.paymentLayout = null;
    target.feeEditText = null;
    target.taxEditText = null;
    target.currencyEditText = null;
    target.insertAllFieldsTextView = null;
    target.moreThan10SymbolsTextView = null;
    target.taxLimitTextView = null;
    target.minimumFeeTextView = null;
    target.createChannelButton = null;
  }
}
