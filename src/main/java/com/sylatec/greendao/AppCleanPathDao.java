/*
 * Maps AppCleanPath entities to rows of the APP_CLEAN_PATH table for greenDAO. Column order is
 * fixed as _id, PACKAGE_NAME, APP_NAME, PATH, FILE_COUNT, LABEL, FILE_SIZE. createTable, the
 * Properties ordinals, the 1-based parameters in both bindValues overloads and the cursor offsets
 * in readEntity all follow that order, so adding or moving a column means changing all four
 * together. Writes go through bindValues and reads go through readEntity and readKey. After an
 * insert, updateKeyAfterInsert copies the new row id back into pathId.
 */
package com.sylatec.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cleanup.db.AppCleanPath;
import app.cleanup.db.DaoSession;

/**
 * DAO for table "APP_CLEAN_PATH". StorageCleanService reads LABEL as the path pattern, FILE_SIZE
 * as the clean mode flag and FILE_COUNT as the item type.
 */
public class AppCleanPathDao extends AbstractDao<AppCleanPath, Long> {

    public static final String TABLENAME = "APP_CLEAN_PATH";

    /**
     * Properties of entity AppCleanPath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the entity key; each ordinal equals that
         * column's cursor offset in readEntity.
         */
        public final static Property pathId = new Property(0, Long.class, "pathId", true, "_id");
        public final static Property packageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property appName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property path = new Property(3, String.class, "path", false, "PATH");
        /**
         * fileCount and fileSize are primitive int, so their columns are NOT NULL and always
         * bound, while the Long and String fields may be stored as NULL.
         */
        public final static Property fileCount = new Property(4, int.class, "fileCount", false, "FILE_COUNT");
        public final static Property label = new Property(5, String.class, "label", false, "LABEL");
        public final static Property fileSize = new Property(6, int.class, "fileSize", false, "FILE_SIZE");
    }

    public AppCleanPathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is instead of the statement
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's row id, so a row inserted with no bound id
        // gets a fresh one.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CLEAN_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: pathId
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"PATH\" TEXT," + // 3: path
                "\"FILE_COUNT\" INTEGER NOT NULL ," + // 4: fileCount
                "\"LABEL\" TEXT," + // 5: label
                "\"FILE_SIZE\" INTEGER NOT NULL );"); // 6: fileSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CLEAN_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCleanPath entity) {
        // A null field is simply not bound, so clearing first makes it go in as NULL instead of
        // keeping a value bound earlier on the same statement.
        stmt.clearBindings();

        Long pathId = entity.pathId;
        if (pathId != null) {
            // Parameter index is column ordinal plus one: pathId is 1, fileSize is 7.
            stmt.bindLong(1, pathId);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String appName = entity.appName;
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(4, path);
        }
        // Bound with no null check; for example, fileCount 3 goes to parameter 5 even when every
        // String field is null.
        stmt.bindLong(5, entity.fileCount);

        String label = entity.label;
        if (label != null) {
            stmt.bindString(6, label);
        }
        stmt.bindLong(7, entity.fileSize);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCleanPath entity) {
        // Binds exactly as the DatabaseStatement overload above, on the plain SQLiteStatement
        // path; the two must stay identical.
        stmt.clearBindings();

        Long pathId = entity.pathId;
        if (pathId != null) {
            stmt.bindLong(1, pathId);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String appName = entity.appName;
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(4, path);
        }
        stmt.bindLong(5, entity.fileCount);

        String label = entity.label;
        if (label != null) {
            stmt.bindString(6, label);
        }
        stmt.bindLong(7, entity.fileSize);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppCleanPath readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; the int columns skip isNull because the
        // schema forbids NULL there.
        AppCleanPath entity = new AppCleanPath( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pathId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
                cursor.getInt(offset + 4), // fileCount
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // label
                cursor.getInt(offset + 6) // fileSize
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppCleanPath entity, int offset) {
        // Refills an existing entity in place, field for field, in the same order as the
        // constructor overload.
        entity.pathId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.appName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.path = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.fileCount = cursor.getInt(offset + 4);
        entity.label = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.fileSize = cursor.getInt(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppCleanPath entity, long rowId) {
        // For example, inserting with pathId null gives rowId 42, and storing 42 here lets later
        // updates and deletes find that row.
        entity.pathId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AppCleanPath entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.pathId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCleanPath entity) {
        // Unlike getKey, this has no null check, so entity must be non-null.
        return entity.pathId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows of this type to be updated, not only inserted and deleted.
        return true;
    }

}
