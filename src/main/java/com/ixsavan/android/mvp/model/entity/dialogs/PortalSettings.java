/*
 * Holds a portal's configuration as a bean that Jackson fills from JSON through its setters and
 * that callers read through its getters. The settings fall into on-off switches for sharing,
 * registration, following, publishing, dashboard buttons and payments; invitation texts; lists of
 * strings tied to creating channels, learning, dialogs and newsfeed posts and to reacting to
 * posts; three agreement links; and a nested holder for public page content. Keys in the JSON that
 * match no property are skipped instead of failing the parse. There is no validation or derived
 * state: each accessor reads or writes exactly one field.
 */
package com.ixsavan.android.mvp.model.entity.dialogs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PortalSettings {

    /**
     * Being static, this constant is not part of the JSON form, since Jackson binds only instance
     * properties.
     */
    public static final String GENERAL = "General";

    private PublicPageContent publicPageContent;
    /**
     * Primitive flags start as false, so a key missing from the JSON and an explicit false end up
     * as the same value here.
     */
    private boolean elibrarySharing;
    private boolean postSharing;
    private boolean socialMediaSync;
    private boolean socialMediaRegistration;
    private boolean selfRegistration;
    private boolean autoPublishChannels;
    /**
     * Text fields stay null when their key is absent; nothing in this class trims or checks them.
     */
    private String invitationMessage;
    private String invitationTitle;
    private boolean showDashboardButtons;
    private boolean autoFollowUsers;
    private boolean autoFollowExperts;
    private boolean paymentsHidden;
    /**
     * Each list stays null when its key is absent and becomes an empty list for an empty JSON
     * array, so callers must check for null before iterating.
     */
    private List<String> canCreateNewChannels;
    private List<String> canCreateNewLearning;
    private List<String> canCreateDialog;
    private List<String> canCreateNewsfeedPosts;
    private List<String> canReactToNewsfeedPosts;
    /**
     * Links are stored as plain strings, with no parsing or format check.
     */
    private String privacyAgreementLink;
    private String userAgreementLink;
    private String privatePortalAgreementLink;

    public PublicPageContent getPublicPageContent() {
        return publicPageContent;
    }

    public void setPublicPageContent(PublicPageContent publicPageContent) {
        this.publicPageContent = publicPageContent;
    }

    /**
     * Jackson maps an is-prefixed boolean getter to the name without the prefix, here
     * elibrarySharing, so renaming these accessors changes the JSON key they bind.
     */
    public boolean isElibrarySharing() {
        return elibrarySharing;
    }

    public void setElibrarySharing(boolean elibrarySharing) {
        this.elibrarySharing = elibrarySharing;
    }

    public boolean isPostSharing() {
        return postSharing;
    }

    public void setPostSharing(boolean postSharing) {
        this.postSharing = postSharing;
    }

    public boolean isSocialMediaSync() {
        return socialMediaSync;
    }

    public void setSocialMediaSync(boolean socialMediaSync) {
        this.socialMediaSync = socialMediaSync;
    }

    public boolean isSocialMediaRegistration() {
        return socialMediaRegistration;
    }

    public void setSocialMediaRegistration(boolean socialMediaRegistration) {
        this.socialMediaRegistration = socialMediaRegistration;
    }

    public boolean isSelfRegistration() {
        return selfRegistration;
    }

    public void setSelfRegistration(boolean selfRegistration) {
        this.selfRegistration = selfRegistration;
    }

    public boolean isAutoPublishChannels() {
        return autoPublishChannels;
    }

    public void setAutoPublishChannels(boolean autoPublishChannels) {
        this.autoPublishChannels = autoPublishChannels;
    }

    public String getInvitationMessage() {
        return invitationMessage;
    }

    public void setInvitationMessage(String invitationMessage) {
        this.invitationMessage = invitationMessage;
    }

    public String getInvitationTitle() {
        return invitationTitle;
    }

    public void setInvitationTitle(String invitationTitle) {
        this.invitationTitle = invitationTitle;
    }

    public boolean isShowDashboardButtons() {
        return showDashboardButtons;
    }

    public void setShowDashboardButtons(boolean showDashboardButtons) {
        this.showDashboardButtons = showDashboardButtons;
    }

    public boolean isAutoFollowExperts() {
        return autoFollowExperts;
    }

    public void setAutoFollowExperts(boolean autoFollowExperts) {
        this.autoFollowExperts = autoFollowExperts;
    }

    public boolean isAutoFollowUsers() {
        return autoFollowUsers;
    }

    public void setAutoFollowUsers(boolean autoFollowUsers) {
        this.autoFollowUsers = autoFollowUsers;
    }

    public boolean isPaymentsHidden() {
        return paymentsHidden;
    }

    public void setPaymentsHidden(boolean paymentsHidden) {
        this.paymentsHidden = paymentsHidden;
    }

    /**
     * Returns the held list itself rather than a copy, so a caller that changes it changes these
     * settings.
     */
    public List<String> getCanCreateNewChannels() {
        return canCreateNewChannels;
    }

    /**
     * Stores the given reference as is, and null is accepted.
     */
    public void setCanCreateNewChannels(List<String> canCreateNewChannels) {
        this.canCreateNewChannels = canCreateNewChannels;
    }

    public List<String> getCanCreateNewLearning() {
        return canCreateNewLearning;
    }

    public void setCanCreateNewLearning(List<String> canCreateNewLearning) {
        this.canCreateNewLearning = canCreateNewLearning;
    }

    public List<String> getCanCreateDialog() {
        return canCreateDialog;
    }

    public void setCanCreateDialog(List<String> canCreateDialog) {
        this.canCreateDialog = canCreateDialog;
    }

    public List<String> getCanCreateNewsfeedPosts() {
        return canCreateNewsfeedPosts;
    }

    public void setCanCreateNewsfeedPosts(List<String> canCreateNewsfeedPosts) {
        this.canCreateNewsfeedPosts = canCreateNewsfeedPosts;
    }

    public List<String> getCanReactToNewsfeedPosts() {
        return canReactToNewsfeedPosts;
    }

    public void setCanReactToNewsfeedPosts(List<String> canReactToNewsfeedPosts) {
        this.canReactToNewsfeedPosts = canReactToNewsfeedPosts;
    }

    public String getPrivacyAgreementLink() {
        return privacyAgreementLink;
    }

    public void setPrivacyAgreementLink(String privacyAgreementLink) {
        this.privacyAgreementLink = privacyAgreementLink;
    }

    public String getUserAgreementLink() {
        return userAgreementLink;
    }

    public void setUserAgreementLink(String userAgreementLink) {
        this.userAgreementLink = userAgreementLink;
    }

    public String getPrivatePortalAgreementLink() {
        return privatePortalAgreementLink;
    }

    public void setPrivatePortalAgreementLink(String privatePortalAgreementLink) {
        this.privatePortalAgreementLink = privatePortalAgreementLink;
    }

    /**
     * Nested holder bound to the publicPageContent key; it also skips unknown keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublicPageContent {
        /**
         * Null until it is set or until the JSON supplies a home key.
         */
        private String home;

        public String getHome() {
            return home;
        }

        public void setHome(String home) {
            this.home = home;
        }
    }
}
