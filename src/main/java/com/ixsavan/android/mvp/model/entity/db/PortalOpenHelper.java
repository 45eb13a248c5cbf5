/*
 * Open helper that migrates the PORTAL_DATA schema step by step instead of replacing it. onUpgrade
 * picks the starting step from oldVersion and relies on switch fall-through so later steps also
 * run, then finishes with the table rebuild in upgradeToVersion3. Each step runs in its own
 * transaction; a failed step is rolled back and logged while the remaining steps still run.
 */
package com.ixsavan.android.mvp.model.entity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class PortalOpenHelper extends DaoMaster.DevOpenHelper {

    private  static final  String tag = PortalOpenHelper.class.getName();

    public PortalOpenHelper(Context context, String name) {
        super(context, name);
    }

    public PortalOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delegates to the superclass; in greenDAO's base open helper this wraps the SQLite
        // database and calls the Database overload below, where the migration happens.
        super.onUpgrade(db, oldVersion, newVersion);
    }

    //обновление с версии на версию, версии сортировать по возрастанию, чтобы накатывались все изменения схемы.
    // нельзя менять схему таблицы, так чтобы нарушалось соответствие геттеров/сеттеров.
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Returning early on equal versions keeps the rebuild from running when nothing changed.
        if (oldVersion == newVersion) return;
        // Traced: old 1 runs upgradeToVersion2, falls through case 2 to break, then the rebuild;
        // old 2 goes straight to the rebuild; any other old version, such as 3 when moving to 4,
        // throws, so each new schema version needs its own case here.
        switch (oldVersion) {
            case 1:
                upgradeToVersion2(db);
            case 2:
                break;
            default: throw new IllegalStateException(
                    String.format("Not such version as %d exists", oldVersion));
        }

        // Runs on every accepted path, whatever newVersion is; its copy reads the three colour
        // columns, so version 1 databases depend on upgradeToVersion2 having added them.
        upgradeToVersion3(db);
    }

    /**
     * Adds the three colour columns the version 1 table lacks. If any ALTER fails,
     * setTransactionSuccessful is never reached, so endTransaction rolls back all three and the
     * error is only logged; the method still returns normally.
     */
    private void upgradeToVersion2(Database db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE PORTAL_DATA ADD COLORS_PORTAL_COLOR TEXT;");
            db.execSQL("ALTER TABLE PORTAL_DATA ADD COLORS_INVERSE_PORTAL_COLOR TEXT;");
            db.execSQL("ALTER TABLE PORTAL_DATA ADD COLORS_FLOAT_COLOR TEXT;");
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(tag, "upgradeToVersion2 " + ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeToVersion3(Database db) {
        db.beginTransaction();
        try {
            // rebuild the table through a temporary copy, then swap it in
            db.execSQL("create table PORTAL_DATA_dg_tmp\n" +
                    "(\n" +
                    "\t\"_id\" integer\n" +
                    "\t\tconstraint PORTAL_DATA_pk\n" +
                    "\t\t\tprimary key,\n" +
                    "\tENV text,\n" +
                    "\tAPP_URL text,\n" +
                    "\tPORTAL_NAME text,\n" +
                    "\tPORTAL_LOGO text,\n" +
                    "\tTOKEN text,\n" +
                    "\tUSER_ID integer not null,\n" +
                    "\tMAIN_CHANNEL_ID integer not null,\n" +
                    "\tFULL_NAME text,\n" +
                    "\tCOLORS_PORTAL_COLOR text,\n" +
                    "\tCOLORS_INVERSE_PORTAL_COLOR text,\n" +
                    "\tCOLORS_FLOAT_COLOR text\n" +
                    ");");
            // Copies every row with its existing _id, so row ids are unchanged after the swap.
            db.execSQL("insert into PORTAL_DATA_dg_tmp(\n" +
                    "                               \"_id\",\n" +
                    "                               ENV,\n" +
                    "                               APP_URL,\n" +
                    "                               PORTAL_NAME,\n" +
                    "                               PORTAL_LOGO,\n" +
                    "                               TOKEN,\n" +
                    "                               USER_ID,\n" +
                    "                               MAIN_CHANNEL_ID,\n" +
                    "                               FULL_NAME,\n" +
                    "                               COLORS_PORTAL_COLOR,\n" +
                    "                               COLORS_INVERSE_PORTAL_COLOR,\n" +
                    "                               COLORS_FLOAT_COLOR\n" +
                    "                               ) select\n" +
                    "                                        \"_id\",\n" +
                    "                                        ENV,\n" +
                    "                                        APP_URL,\n" +
                    "                                        PORTAL_NAME,\n" +
                    "                                        PORTAL_LOGO,\n" +
                    "                                        TOKEN,\n" +
                    "                                        USER_ID,\n" +
                    "                                        MAIN_CHANNEL_ID,\n" +
                    "                                        FULL_NAME,\n" +
                    "                                        COLORS_PORTAL_COLOR,\n" +
                    "                                        COLORS_INVERSE_PORTAL_COLOR,\n" +
                    "                                        COLORS_FLOAT_COLOR\n" +
                    "from PORTAL_DATA;");
            // Drop and rename happen inside the same transaction, so a failure at any point rolls
            // back to the original table rather than leaving only the temporary one.
            db.execSQL("drop table PORTAL_DATA;");
            db.execSQL("alter table PORTAL_DATA_dg_tmp rename to PORTAL_DATA;");
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(tag, "upgradeToVersion3 " + ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
