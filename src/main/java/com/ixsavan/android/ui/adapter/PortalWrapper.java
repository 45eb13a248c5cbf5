/*
 * One list entry that is either a header string or a portal, plus login state, notification count
 * and hub flag, all set through plain setters.
 */
package com.ixsavan.android.ui.adapter;

import com.ixsavan.android.mvp.model.entity.Portal;

public class PortalWrapper {

    private Portal portal;
    private String header;
    private boolean isLoggedIn;
    private int notificationsCount;
    private boolean isIxsavanHub;

    public Portal getPortal() {
        return portal;
    }

    public void setPortal(Portal portal) {
        this.portal = portal;
    }

    public String getHeader() {
        return header;
    }

    /**
     * Header status is derived from portal being null, not from header being set. An entry with
     * neither a portal nor a header still counts as a header, and one with both does not.
     */
    public boolean isHeader() {
        return portal == null;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public int getNotificationsCount() {
        return notificationsCount;
    }

    public void setNotificationsCount(int notificationsCount) {
        this.notificationsCount = notificationsCount;
    }

    public boolean isIxsavanHub() {
        return isIxsavanHub;
    }

    public void setIxsavanHub(boolean isIxsavanHub) {
        this.isIxsavanHub = isIxsavanHub;
    }
}
