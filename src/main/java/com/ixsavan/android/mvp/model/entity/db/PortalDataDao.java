/*
 * greenDAO data-access class mapping PortalData objects to rows of the PORTAL_DATA table.
 * Properties fixes each field's ordinal and column name; the same ordinals serve as cursor offsets
 * when reading and, plus one, as parameter indices when binding. On insert or update the base
 * class calls bindValues, on reads readKey and readEntity, and after an insert
 * updateKeyAfterInsert writes the new row id back into the entity. createTable and dropTable are
 * static so schema code can call them without a DAO instance.
 */
package com.ixsavan.android.mvp.model.entity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PortalDataDao extends AbstractDao<PortalData, Long> {

    public static final String TABLENAME = "PORTAL_DATA";

    /**
     * Properties of entity PortalData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key and maps to _id; these ordinals must stay in step with
         * createTable, both bindValues methods and both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Env = new Property(1, String.class, "env", false, "ENV");
        public final static Property AppUrl = new Property(2, String.class, "appUrl", false, "APP_URL");
        public final static Property PortalName = new Property(3, String.class, "portalName", false, "PORTAL_NAME");
        public final static Property PortalLogo = new Property(4, String.class, "portalLogo", false, "PORTAL_LOGO");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property UserId = new Property(6, long.class, "userId", false, "USER_ID");
        public final static Property MainChannelId = new Property(7, long.class, "mainChannelId", false, "MAIN_CHANNEL_ID");
        public final static Property FullName = new Property(8, String.class, "fullName", false, "FULL_NAME");
        public final static Property ColorsPortalColor = new Property(9, String.class, "ColorsPortalColor", false, "COLORS_PORTAL_COLOR");
        public final static Property ColorsInversePortalColor = new Property(10, String.class, "ColorsInversePortalColor", false, "COLORS_INVERSE_PORTAL_COLOR");
        public final static Property ColorsFloatColor = new Property(11, String.class, "ColorsFloatColor", false, "COLORS_FLOAT_COLOR");
    }


    public PortalDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config so identity caching is per session.
     */
    public PortalDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so an insert
        // with no id gets a fresh one; USER_ID and MAIN_CHANNEL_ID are NOT NULL to match their
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PORTAL_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ENV\" TEXT," + // 1: env
                "\"APP_URL\" TEXT," + // 2: appUrl
                "\"PORTAL_NAME\" TEXT," + // 3: portalName
                "\"PORTAL_LOGO\" TEXT," + // 4: portalLogo
                "\"TOKEN\" TEXT," + // 5: token
                "\"USER_ID\" INTEGER NOT NULL ," + // 6: userId
                "\"MAIN_CHANNEL_ID\" INTEGER NOT NULL ," + // 7: mainChannelId
                "\"FULL_NAME\" TEXT," + // 8: fullName
                "\"COLORS_PORTAL_COLOR\" TEXT," + // 9: ColorsPortalColor
                "\"COLORS_INVERSE_PORTAL_COLOR\" TEXT," + // 10: ColorsInversePortalColor
                "\"COLORS_FLOAT_COLOR\" TEXT);"); // 11: ColorsFloatColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "PORTAL_DATA"; false gives DROP TABLE
        // "PORTAL_DATA", which fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PORTAL_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PortalData entity) {
        // Clearing first matters because null fields are skipped below: without it a reused
        // statement would keep the previous entity's value in that slot, while after clearing a
        // skipped slot is bound as NULL. Example: if the last row had a token and this one has
        // token null, index 6 ends up NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indices are one-based, so each is the property ordinal plus one; a null id
            // leaves slot 1 NULL and SQLite assigns the key.
            stmt.bindLong(1, id);
        }
 
        String env = entity.getEnv();
        if (env != null) {
            stmt.bindString(2, env);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(3, appUrl);
        }
 
        String portalName = entity.getPortalName();
        if (portalName != null) {
            stmt.bindString(4, portalName);
        }
 
        String portalLogo = entity.getPortalLogo();
        if (portalLogo != null) {
            stmt.bindString(5, portalLogo);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
        // The two primitive longs are bound unconditionally, so an unset value is stored as 0
        // rather than NULL.
        stmt.bindLong(7, entity.getUserId());
        stmt.bindLong(8, entity.getMainChannelId());
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(9, fullName);
        }
 
        String ColorsPortalColor = entity.getColorsPortalColor();
        if (ColorsPortalColor != null) {
            stmt.bindString(10, ColorsPortalColor);
        }
 
        String ColorsInversePortalColor = entity.getColorsInversePortalColor();
        if (ColorsInversePortalColor != null) {
            stmt.bindString(11, ColorsInversePortalColor);
        }
 
        String ColorsFloatColor = entity.getColorsFloatColor();
        if (ColorsFloatColor != null) {
            stmt.bindString(12, ColorsFloatColor);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload but on Android's native statement type; any
     * column change must be made identically in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PortalData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String env = entity.getEnv();
        if (env != null) {
            stmt.bindString(2, env);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(3, appUrl);
        }
 
        String portalName = entity.getPortalName();
        if (portalName != null) {
            stmt.bindString(4, portalName);
        }
 
        String portalLogo = entity.getPortalLogo();
        if (portalLogo != null) {
            stmt.bindString(5, portalLogo);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
        stmt.bindLong(7, entity.getUserId());
        stmt.bindLong(8, entity.getMainChannelId());
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(9, fullName);
        }
 
        String ColorsPortalColor = entity.getColorsPortalColor();
        if (ColorsPortalColor != null) {
            stmt.bindString(10, ColorsPortalColor);
        }
 
        String ColorsInversePortalColor = entity.getColorsInversePortalColor();
        if (ColorsInversePortalColor != null) {
            stmt.bindString(11, ColorsInversePortalColor);
        }
 
        String ColorsFloatColor = entity.getColorsFloatColor();
        if (ColorsFloatColor != null) {
            stmt.bindString(12, ColorsFloatColor);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which is nonzero when
        // other columns come first; column 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PortalData readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so that a NULL cell becomes a Java null; the two
        // NOT NULL columns are read directly into the primitive arguments.
        PortalData entity = new PortalData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // env
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // portalName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // portalLogo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
            cursor.getLong(offset + 6), // userId
            cursor.getLong(offset + 7), // mainChannelId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fullName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ColorsPortalColor
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ColorsInversePortalColor
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // ColorsFloatColor
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PortalData entity, int offset) {
        // Refreshes an existing object in place with the same column-to-field mapping as the
        // constructor path above, so an identity-cached instance keeps its reference.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnv(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPortalName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPortalLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.getLong(offset + 6));
        entity.setMainChannelId(cursor.getLong(offset + 7));
        entity.setFullName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setColorsPortalColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setColorsInversePortalColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setColorsFloatColor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PortalData entity, long rowId) {
        // Copies the SQLite row id into the entity, so an object inserted with a null id
        // afterwards has its key and hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PortalData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(PortalData entity) {
        // Expects a non-null entity; a null id means not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this entity type.
        return true;
    }
    
}
