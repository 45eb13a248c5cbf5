/*
 * View contract that shows a portal's details from its domain string.
 */
package com.ixsavan.android.mvp.view;

public interface OTPortalDetailsView extends OTView {
    void showPortalDetails(String domain);
}
