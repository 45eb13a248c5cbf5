/*
 * Stores each portal's login token, user id, full name, main channel id, app URL, name, logo URL
 * and colours in an encrypted greenDAO database, one PortalData row per portal, looked up by the
 * portal's env. init must run before any other method, since every method goes through the DAO
 * session that init opens. saveTokenAndUser inserts or updates the row, and readPortal and
 * updatePortalData copy fields between the row and a Portal object. The getters read single fields
 * and fall back to fixed values when no row matches. removePortal deletes rows by env.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import android.content.Context;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.Token;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.db.DaoMaster;
import com.ixsavan.android.mvp.model.entity.db.DaoSession;
import com.ixsavan.android.mvp.model.entity.db.PortalData;
import com.ixsavan.android.mvp.model.entity.db.PortalDataDao;
import com.ixsavan.android.mvp.model.entity.db.PortalOpenHelper;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;

import java.util.HashMap;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

public class OTUserLocalDataManagerImpl implements OTUserLocalDataManager {

    private DaoSession daoSession;
    private static OTUserLocalDataManagerImpl instance = null;

    public static OTUserLocalDataManagerImpl getInstance() {
        if (instance == null) {
            instance = new OTUserLocalDataManagerImpl();
        }
        return instance;
    }

    private OTUserLocalDataManagerImpl() {
    }

    /**
     * Opens the database only when no session exists, so repeated calls keep the first session.
     * Until init runs, daoSession is null and every other method throws NullPointerException.
     */
    public void init(Context context) {
        if (daoSession == null) {
            PortalOpenHelper openHelperEncrypted = new PortalOpenHelper(context, "portals-db-encrypted");
            Database dbEncrypted = openHelperEncrypted.getEncryptedWritableDb("<DB_PASSWORD>");
            DaoMaster daoMaster = new DaoMaster(dbEncrypted);
            daoSession = daoMaster.newSession();
        }
    }

    @Override
    public void readPortal(Portal portal) {
        // When no row matches, the portal is left unchanged.
        final PortalData data = readBy(portal);
        if (data == null) {
            return;
        }
        // The stored logo URL goes into the portal's own logo map under "logo", and the map is
        // created when absent, so other entries in it are kept.
        HashMap<String, Portal.Logo> logos = portal.getLogos();
        if (logos == null) {
            logos = new HashMap<>();
        }
        Portal.Logo logo = new Portal.Logo();
        logo.setUrl(data.getPortalLogo());
        logos.put("logo", logo);

        portal.setLogos(logos);
        // Colours are replaced by a new object built from the row rather than merged into the
        // portal's existing colours.
        portal.setColors(getPortalColors(data));
        portal.setPortalName(data.getPortalName());
        portal.setEnv(data.getEnv());
        portal.setAppUrl(data.getAppUrl());
    }

    @Override
    public void updatePortalData(Portal portal) {
        PortalData data = readBy(portal);
        if (data == null) {
            return;
        }
        // portal.getColors() must be non-null here.
        data.setColorsInversePortalColor(portal.getColors().getInversePortalColor());
        data.setColorsFloatColor(portal.getColors().getFloatColor());
        data.setColorsPortalColor(portal.getColors().getPortalColor());
        data.setAppUrl(portal.getAppUrl());
        data.setEnv(portal.getEnv());
        data.setPortalName(portal.getPortalName());
        // A logo map that lacks "logo", or a logo with a null URL, keeps the stored logo URL. Only
        // a null map clears it to the empty string.
        if (portal.getLogos() != null) {
            Portal.Logo logo = portal.getLogos().get("logo");
            if (logo != null && logo.getUrl() != null)
                data.setPortalLogo(logo.getUrl());
        } else {
            data.setPortalLogo("");
        }
        daoSession.update(data);
    }

    @Override
    public boolean isPortalLoggedIn(Portal portal) {
        // A portal with a null name or env counts as not logged in, because readBy returns null
        // for it without querying.
        return readBy(portal) != null;
    }

    @Override
    public void saveTokenAndUser(Portal portal, Token token, User user, User.MainChannel mainChannel) {
        PortalDataDao dao = daoSession.getPortalDataDao();
        PortalData data = readBy(portal);
        // An existing row keeps its portal data and takes the new token, user and channel.
        if (data != null) {
            data.setToken(token.getId());
            data.setUserId(user.getId());
            // A missing main channel is stored as 0, the same value getMainChannelId returns when
            // no row exists.
            data.setMainChannelId(mainChannel == null ? 0L : mainChannel.getId());
            data.setFullName(user.getFullName());
            dao.update(data);
        } else {
            // A new row copies the portal's colours as well, so portal.getColors() must be
            // non-null on this path.
            data = buildFrom(portal, token, user, mainChannel);
            dao.insert(data);
        }
    }

    @Override
    public String getAccessToken(Portal portal) {
        PortalData data = readBy(portal);
        return data != null ? data.getToken() : null;
    }

    @Override
    public long getUserId(Portal portal) {
        PortalData data = readBy(portal);
        // 0 means no row matched.
        return data != null ? data.getUserId() : 0l;
    }

    @Override
    public long getMainChannelId(Portal portal) {
        PortalData data = readBy(portal);
        return data != null ? data.getMainChannelId() : 0l;
    }

    @Override
    public String getUserFullName(Portal portal) {
        PortalData data = readBy(portal);
        // An empty string, not null, is returned when no row matches.
        return data != null ? data.getFullName() : "";
    }

    @Override
    public void removePortal(Portal portal) {
        // Deletes every row with this env, whatever the portal name, including when the name is
        // null, a case in which readBy would find nothing. The delete runs as a query and does not
        // detach entities already loaded in the session.
        WhereCondition condition = PortalDataDao.Properties.Env.eq(portal.getEnv());
        daoSession.queryBuilder(PortalData.class).where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private PortalData readBy(Portal portal) {
        // Only the env is compared. Two portals with the same env and different names therefore
        // read and update the same row. unique() yields null when no row matches.
        if (portal.getPortalName() == null || portal.getEnv() == null) {
            return null;
        }
        WhereCondition condition = PortalDataDao.Properties.Env.eq(portal.getEnv());
        return daoSession.getPortalDataDao().queryBuilder().where(condition).build().unique();
    }

    /**
     * Logo handling matches updatePortalData: a logo map without a usable "logo" entry leaves the
     * logo unset, and only a null map sets it to the empty string.
     */
    private PortalData buildFrom(Portal portal, Token token, User user, User.MainChannel mainChannel) {
        PortalData data = new PortalData();
        data.setAppUrl(portal.getAppUrl());
        data.setEnv(portal.getEnv());
        data.setPortalName(portal.getPortalName());
        if (portal.getLogos() != null) {
            Portal.Logo logo = portal.getLogos().get("logo");
            if (logo != null && logo.getUrl() != null)
                data.setPortalLogo(logo.getUrl());
        } else {
            data.setPortalLogo("");
        }
        data.setToken(token.getId());
        data.setUserId(user.getId());
        if (mainChannel == null) {
            data.setMainChannelId(0L);
        } else {
            data.setMainChannelId(mainChannel.getId());
        }
        data.setFullName(user.getFullName());
        data.setColorsPortalColor(portal.getColors().getPortalColor());
        data.setColorsFloatColor(portal.getColors().getFloatColor());
        data.setColorsInversePortalColor(portal.getColors().getInversePortalColor());
        return data;
    }

    private Portal.Colors getPortalColors(PortalData data) {
        Portal.Colors colors = new Portal.Colors();
        // A null row gives a Colors object with nothing set; readPortal never passes null because
        // it returns early.
        if (data != null) {
            colors.setPortalColor(data.getColorsPortalColor());
            colors.setFloatColor(data.getColorsFloatColor());
            colors.setInversePortalColor(data.getColorsInversePortalColor());
        }
        return colors;
    }
}
