/*
 * Shows a registration consent dialog that asks for a birth date and three checkbox-style
 * agreements, and reports the outcome to an OTPortalsPresenter.UserPrivacyPolicyListener. Each
 * image toggles one boolean field and swaps its checked and unchecked drawables. The accept button
 * checks age, then the terms, then email notifications; only when all pass does it dismiss the
 * dialog and call onAccepted with the date and the optional marketing choice. Any other close ends
 * in onRejected. The flags live on the instance, not the dialog, so a second dialog from the same
 * object carries over earlier choices, including isAccepted.
 */
package com.ixsavan.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.presenter.OTPortalsPresenter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class PrivacyPolicyUtil {

    private boolean isPrivacyPolicyChecked = false;
    private boolean isEmailNotificationsChecked = false;
    private boolean isMarketingNotificationsChecked = false;
    private boolean isAccepted = false;
    private OTPortalsPresenter.UserPrivacyPolicyListener listener;
    private Context context;

    /**
     * Lets the caller decide how a link tapped in the agreement text is opened.
     */
    public interface UrlListener {
        void openLink(String url);
    }

    public PrivacyPolicyUtil(Context context, OTPortalsPresenter.UserPrivacyPolicyListener listener) {
        this.context = context;
        this.listener = listener;

    }

    public void showPrivacyPolicyDialog(boolean isAdmin, UrlListener urlListener) {
       
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(view);

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // Clears the default window background so only the inflated layout's own drawing is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // show() comes before the findViewById calls on the dialog so its content view is
        // installed when they run.
        dialog.show();

        DatePicker datePicker = dialog.findViewById(R.id.date_picker);
        // Future dates cannot be picked as a birth date.
        datePicker.setMaxDate(System.currentTimeMillis());

        ImageView privacyPolicy = dialog.findViewById(R.id.agree_to_terms_and_conditions_iv);
        ImageView emailNotifications = dialog.findViewById(R.id.agree_to_email_notifications_iv);
        ImageView marketingNotifications = dialog.findViewById(R.id.agree_to_marketing_email_iv);

        TextView ageRestrictions = dialog.findViewById(R.id.age_restrictions);
        TextView privacyPoliciesConstraints = view.findViewById(R.id.user_agreements_tv);

        // Admins and regular users get different agreement text; the links in either are made
        // clickable further down.
        if (isAdmin) {
            privacyPoliciesConstraints.setText(R.string.admin_registration_agreement);
        } else {
            privacyPoliciesConstraints.setText(R.string.registration_agreement);
        }

        // Each tap flips the flag and the icon together, so the drawable always mirrors the value
        // the accept button checks; the two listeners below follow the same rule.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPrivacyPolicyChecked) {
                    privacyPolicy.setImageResource(R.drawable.registration_unchecked);
                    isPrivacyPolicyChecked = false;
                } else {
                    privacyPolicy.setImageResource(R.drawable.registration_checked);
                    isPrivacyPolicyChecked = true;
                }
            }
        });
        emailNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEmailNotificationsChecked) {
                    emailNotifications.setImageResource(R.drawable.registration_unchecked);
                    isEmailNotificationsChecked = false;
                } else {
                    emailNotifications.setImageResource(R.drawable.registration_checked);
                    isEmailNotificationsChecked = true;
                }
            }
        });
        marketingNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMarketingNotificationsChecked) {
                    marketingNotifications.setImageResource(R.drawable.registration_unchecked);
                    isMarketingNotificationsChecked = false;
                } else {
                    marketingNotifications.setImageResource(R.drawable.registration_checked);
                    isMarketingNotificationsChecked = true;
                }
            }
        });


        // Checks run in a fixed order and only the first failure is shown, in the shared message
        // view. Marketing consent is never required.
        view.findViewById(R.id.accept_btn).setOnClickListener(v -> {
            ageRestrictions.setVisibility(View.VISIBLE);
            if (!validateBirthDate(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear())) {
                ageRestrictions.setText(context.getString(R.string.you_must_be_18));
            } else if (!isPrivacyPolicyChecked) {
                ageRestrictions.setText(context.getString(R.string.you_must_agree_to_conditions));
            } else if (!isEmailNotificationsChecked) {
                ageRestrictions.setText(context.getString(R.string.you_must_agree_to_email_notifications));
            } else {
                ageRestrictions.setVisibility(View.GONE);
                dialog.dismiss();
                // The month is DatePicker's 0-based value, the same base GregorianCalendar uses in
                // validateBirthDate.
                listener.onAccepted(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        isMarketingNotificationsChecked);
                // The dismiss listener reads this flag, so it is what keeps an accepted dialog
                // from also reporting onRejected.
                isAccepted = true;
            }


        });

        // Turns the HTML in the agreement text into clickable spans and returns the movement
        // method that handles taps on them.
        BetterLinkMovementMethod betterLinkMovementMethod = BetterLinkMovementMethod.linkifyHtml(privacyPoliciesConstraints);
        betterLinkMovementMethod.setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, String url) {
                urlListener.openLink(url);
                // Returning true marks the click as handled, so the link is not also opened by the
                // default handler.
                return true;
            }
        });

        // Fires however the dialog closes, including back press, so any close without acceptance
        // is reported as a rejection.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            public void onDismiss(DialogInterface dialogInterface){
               if(!isAccepted){
                   listener.onRejected();
               }
            }
        });
    }

    /**
     * Subtracts 18 years from the current moment and passes when the birth date, taken at
     * midnight, is not after that point. Someone born exactly 18 years ago today passes, because
     * midnight comes before the current time of day; a birth date one day later fails.
     */
    private boolean validateBirthDate(int day, int month, int year) {
        GregorianCalendar userAge = new GregorianCalendar(year, month, day);
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.YEAR, -18);

        return !calendar.before(userAge);
    }
}
