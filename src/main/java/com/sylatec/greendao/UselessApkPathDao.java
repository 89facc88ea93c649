/*
 * Maps UselessApkPath entities, each with an id, a name and a path, to the three-column
 * USELESS_APK_PATH table for greenDAO. Column order _id, NAME, PATH is shared by createTable, the
 * Properties ordinals, the bind indexes and the cursor offsets. All fields are nullable, and
 * inserting copies the new row id back into pathId.
 */
package com.sylatec.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cleanup.db.DaoSession;
import app.cleanup.db.UselessApkPath;

/**
 * DAO for table "USELESS_APK_PATH".
 */
public class UselessApkPathDao extends AbstractDao<UselessApkPath, Long> {

    public static final String TABLENAME = "USELESS_APK_PATH";

    /**
     * Properties of entity UselessApkPath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks _id as the entity key.
         */
        public final static Property pathId = new Property(0, Long.class, "pathId", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property path = new Property(2, String.class, "path", false, "PATH");
    }

    public UselessApkPathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is the row id, so an entity with null pathId gets one
        // assigned on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"USELESS_APK_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: pathId
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT);"); // 2: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the drop is harmless when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USELESS_APK_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UselessApkPath entity) {
        // Null fields are skipped, so clearing first makes them NULL instead of leftovers from an
        // earlier bind on this statement.
        stmt.clearBindings();

        Long pathId = entity.pathId;
        if (pathId != null) {
            stmt.bindLong(1, pathId);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UselessApkPath entity) {
        // Mirrors the DatabaseStatement overload exactly; both must change together.
        stmt.clearBindings();

        Long pathId = entity.pathId;
        if (pathId != null) {
            stmt.bindLong(1, pathId);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UselessApkPath readEntity(Cursor cursor, int offset) {
        // A NULL in any column becomes a null field; arguments follow column order.
        UselessApkPath entity = new UselessApkPath( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pathId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UselessApkPath entity, int offset) {
        // Refills the given entity in place from the same three offsets.
        entity.pathId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.path = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(UselessApkPath entity, long rowId) {
        // For example, rowId 7 becomes pathId 7, so the entity now counts as having a key.
        entity.pathId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(UselessApkPath entity) {
        // A null entity returns a null key.
        if (entity != null) {
            return entity.pathId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UselessApkPath entity) {
        // No null check, so entity must not be null.
        return entity.pathId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows of this type to be updated.
        return true;
    }

}
