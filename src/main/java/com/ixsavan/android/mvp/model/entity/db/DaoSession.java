/*
 * greenDAO session owning the single DAO for PortalData; it clones the shared config so its
 * identity cache belongs to this session alone, and registers the DAO so generic session calls for
 * PortalData reach it.
 */
package com.ixsavan.android.mvp.model.entity.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig portalDataDaoConfig;

    private final PortalDataDao portalDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        portalDataDaoConfig = daoConfigMap.get(PortalDataDao.class).clone();
        portalDataDaoConfig.initIdentityScope(type);

        portalDataDao = new PortalDataDao(portalDataDaoConfig, this);

        registerDao(PortalData.class, portalDataDao);
    }

    /**
     * Empties the identity cache, so later loads read rows from the database instead of returning
     * cached objects.
     */
    public void clear() {
        portalDataDaoConfig.clearIdentityScope();
    }

    public PortalDataDao getPortalDataDao() {
        return portalDataDao;
    }

}
