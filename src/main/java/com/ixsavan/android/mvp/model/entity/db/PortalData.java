/*
 * Entity stored in the PORTAL_DATA table, one row per portal holding its app URL, name, logo,
 * login token, user and channel ids, display name and three colour strings. PortalDataDao builds
 * it through the full constructor when reading rows, uses the setters when refreshing an existing
 * object, and reads the getters when binding an insert or update.
 */
package com.ixsavan.android.mvp.model.entity.db;

public class PortalData {

    /**
     * Boxed so null can mean the row has no key yet; the DAO treats a null id as not inserted and
     * fills it with the SQLite row id after insert.
     */
    private Long id;
    private String env;
    private String appUrl;
    private String portalName;
    private String portalLogo;
    private String token;
    /**
     * Primitive, so it can never be null and defaults to 0; this matches the NOT NULL USER_ID and
     * MAIN_CHANNEL_ID columns, which the DAO binds without a null check.
     */
    private long userId;
    private long mainChannelId;
    private String fullName;
    /**
     * The capitalised spelling is repeated as the property name strings in
     * PortalDataDao.Properties.
     */
    private String ColorsPortalColor;
    private String ColorsInversePortalColor;
    private String ColorsFloatColor;

    /**
     * Argument order must follow columns 0 to 11, because readEntity passes cursor values
     * positionally; swapping two String parameters would still compile and silently swap the
     * stored values.
     */
    public PortalData(Long id, String env, String appUrl, String portalName, String portalLogo, String token, long userId, long mainChannelId, String fullName, String colorsPortalColor, String colorsInversePortalColor, String colorsFloatColor) {
        this.id = id;
        this.env = env;
        this.appUrl = appUrl;
        this.portalName = portalName;
        this.portalLogo = portalLogo;
        this.token = token;
        this.userId = userId;
        this.mainChannelId = mainChannelId;
        this.fullName = fullName;
        ColorsPortalColor = colorsPortalColor;
        ColorsInversePortalColor = colorsInversePortalColor;
        ColorsFloatColor = colorsFloatColor;
    }

    public PortalData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEnv() {
        return this.env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getAppUrl() {
        return this.appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getPortalName() {
        return this.portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public String getPortalLogo() {
        return this.portalLogo;
    }

    public void setPortalLogo(String portalLogo) {
        this.portalLogo = portalLogo;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getMainChannelId() {
        return this.mainChannelId;
    }

    public void setMainChannelId(long mainChannelId) {
        this.mainChannelId = mainChannelId;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getColorsPortalColor() {
        return this.ColorsPortalColor;
    }

    public void setColorsPortalColor(String ColorsPortalColor) {
        this.ColorsPortalColor = ColorsPortalColor;
    }

    public String getColorsInversePortalColor() {
        return this.ColorsInversePortalColor;
    }

    public void setColorsInversePortalColor(String ColorsInversePortalColor) {
        this.ColorsInversePortalColor = ColorsInversePortalColor;
    }

    public String getColorsFloatColor() {
        return this.ColorsFloatColor;
    }

    public void setColorsFloatColor(String ColorsFloatColor) {
        this.ColorsFloatColor = ColorsFloatColor;
    }
}
