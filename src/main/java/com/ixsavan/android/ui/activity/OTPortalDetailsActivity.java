/*
 * Shows one portal's description and logo on a screen coloured with that portal's colours. Callers
 * open it through start, which passes the portal as a parcelable extra. onCreate reads the portal
 * back, makes the close icon finish the screen, applies the colours and loads the logo.
 * initPresenter gives the same portal to a presenter from ActivityFactory. The view built in
 * initView renders the description as HTML, or a fallback string when it is null, and sends tapped
 * links to WebActivity tinted with the portal colour.
 */
package com.ixsavan.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.presenter.OTPortalDetailsPresenter;
import com.ixsavan.android.mvp.view.OTPortalDetailsView;
import com.ixsavan.android.mvp.view.impl.OTPortalDetailsViewImpl;
import com.ixsavan.android.util.GlideUtil;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class OTPortalDetailsActivity extends OTBaseActivity<OTPortalDetailsView, OTPortalDetailsPresenter> {

    @BindView(R.id.portal_description)
    TextView portalDetails;

    @BindView(R.id.portal_details)
    ImageView closeImageView;

    @BindView(R.id.container_cl)
    ConstraintLayout container;

    @BindView(R.id.portal_logo_iv)
    ImageView portalLogo;

    private Portal portal;

    /**
     * The portal travels under the key PORTAL_KEY, which onCreate reads back, so the two keys must
     * stay the same.
     */
    public static void start(Context context, Portal portal) {
        Intent portalDetailsIntent = new Intent(context, OTPortalDetailsActivity.class);
        portalDetailsIntent.putExtra("PORTAL_KEY", portal);
        context.startActivity(portalDetailsIntent);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick up its attributes.
        setTheme(R.style.Registration);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_details);
        // Binding must follow setContentView because the lookups search the inflated decor view,
        // and every field use below depends on it.
        ButterKnife.bind(this);
        // The colour lines below dereference portal with no check, so the extra is required here.
        // A portal without colours keeps the layout's colours.
        portal = getIntent().getParcelableExtra("PORTAL_KEY");
        closeImageView.setImageResource(R.drawable.close_cross);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so each of
        // the three colour strings must be in a form it accepts, such as #RRGGBB.
        if (portal.getColors() != null) {
            container.setBackgroundColor(Color.parseColor(portal.getColors().getFloatColor()));
            portalDetails.setTextColor(Color.parseColor(portal.getColors().getInversePortalColor()));
            setStatusBarColor();
        }
        setPortalLogo();
    }


    private void setStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21 on, so older devices keep the theme's
        // status bar colour. Adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw the
        // colour that is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // This is called only after onCreate has checked that getColors is not null.
            window.setStatusBarColor(Color.parseColor(portal.getColors().getPortalColor()));
        }
    }

    private void setPortalLogo() {
        // Only the entry keyed "logo" is used; when the map, that entry or its URL is missing, the
        // image view keeps whatever the layout gives it.
        if (portal.getLogos() != null) {
            Portal.Logo logo = portal.getLogos().get("logo");
            if (logo != null && logo.getUrl() != null) {
                GlideUtil.getImage(this, portalLogo, logo.getUrl(), 0);
            }
        }
    }


    @Override
    protected OTPortalDetailsView initView() {
        return new OTPortalDetailsViewImpl(this) {
            @Override
            public void showPortalDetails(String description) {
                // A null description shows the portal_description_is_absent string instead of
                // empty text.
                if (description != null) {
                    portalDetails.setText(Html.fromHtml(description));

                } else {
                    portalDetails.setText(OTPortalDetailsActivity.this.getResources().getString(R.string.portal_description_is_absent));
                }
                // linkifyHtml makes the text's links tappable. Returning true from onClick marks
                // the tap as handled, so only WebActivity opens the link.
                BetterLinkMovementMethod.linkifyHtml(portalDetails).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView textView, String uriString) {
                        Portal.Colors colors = OTPortalDetailsActivity.this.portal.getColors();
                        // The colours are read at tap time; a portal without colours passes null
                        // as the WebActivity colour.
                        WebActivity.start(OTPortalDetailsActivity.this, uriString, colors == null ? null : colors.getPortalColor());
                        return true;
                    }
                });
            }
        };
    }


    @Override
    protected OTPortalDetailsPresenter initPresenter() {
        // The presenter is built only on the first call and reused after that, so it keeps the
        // portal it was first built with.
        if (presenter == null) {
            presenter = ActivityFactory.providePortalDetailsPresenter(portal);
        }
        return presenter;
    }
}
