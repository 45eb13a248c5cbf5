/*
 * Shows a welcome text whose HTML links are made clickable, and the close icon finishes the
 * screen. A link on the same host as the portal's app URL opens in WebActivity through an
 * auto-login redirect URL. That URL carries the stored access token and the clicked URL. Any other
 * link goes to an external ACTION_VIEW handler. The portal comes from the PORTAL_KEY extra of the
 * launching intent.
 */
package com.ixsavan.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class OTWelcomeActivity extends AppCompatActivity {

    @BindView(R.id.close_iv)
    ImageView close;
    @BindView(R.id.text4_tv)
    TextView welcomeTextView;

    Portal portal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_ixsavan);

        ButterKnife.bind(this);

        // Any exception inside the link handler below, such as from a missing portal or a URL
        // without a host, is caught, and the click is then left to the TextView's own link
        // handling.
        portal = getIntent().getParcelableExtra("PORTAL_KEY");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // linkifyHtml turns the view's HTML into links and returns the movement method, whose
        // listener then receives each clicked URL.
        BetterLinkMovementMethod.linkifyHtml(welcomeTextView).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, String url) {
                try {
                    String appDomainUrl = portal.getAppUrl();
                    Uri appUri = Uri.parse(appDomainUrl);
                    Uri targetUri = Uri.parse(url);

                    if (targetUri.getHost().equals(appUri.getHost())) { //Same host

                        String token = OTUserLocalDataManagerImpl.getInstance().getAccessToken(portal);
                        // Uri.encode escapes the clicked URL, so its own ?, & and / stay inside
                        // the redirectTo value instead of splitting the query.
                        String redirectLink = String.format("%s/#/auto-login-redirect?token=%s&redirectTo=%s", appDomainUrl, token, Uri.encode(url));

                        // The colour resource is read as a string, which WebActivity later parses
                        // for its action bar and status bar.
                        WebActivity.start(getApplicationContext(), redirectLink, getResources().getString(R.color.color_primary_blue));
                    } else { // Outside link

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }catch(Exception e) {
                    return false;
                }
                // Returning true tells the movement method the click was handled here.
                return true;
            }
        });
    }
}
