/*
 * Maps UnstalledRubbishPath entities to rows of UNSTALLED_RUBBISH_PATH for greenDAO. The five
 * columns are _id, PACKAGE_NAME, TITLE, PATH and DESCRIPTION, and they keep that order in
 * createTable, the Properties ordinals, the bind indexes and the cursor offsets. Every field is an
 * object type, so every column may be NULL and every bind is conditional. Inserts report the new
 * row id back through updateKeyAfterInsert.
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
import app.cleanup.db.UnstalledRubbishPath;

/**
 * DAO for table "UNSTALLED_RUBBISH_PATH". StorageCleanService reads PATH as the package name of
 * the removed app (hence Properties.pkgName) and DESCRIPTION as the path pattern.
 */
public class UnstalledRubbishPathDao extends AbstractDao<UnstalledRubbishPath, Long> {

    public static final String TABLENAME = "UNSTALLED_RUBBISH_PATH";

    /**
     * Properties of entity UnstalledRubbishPath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the key that readKey, getKey and hasKey
         * work on.
         */
        public final static Property pathId = new Property(0, Long.class, "pathId", true, "_id");
        public final static Property packageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * The constant is named pkgName, but it points at the entity field path and the column
         * PATH, so queries built with it filter on PATH.
         */
        public final static Property pkgName = new Property(3, String.class, "path", false, "PATH");
        public final static Property description = new Property(4, String.class, "description", false, "DESCRIPTION");
    }

    public UnstalledRubbishPathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column has NOT NULL, which matches the null checks in bindValues and the isNull
        // checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"UNSTALLED_RUBBISH_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: pathId
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"TITLE\" TEXT," + // 2: title
                "\"PATH\" TEXT," + // 3: path
                "\"DESCRIPTION\" TEXT);"); // 4: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table causes no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNSTALLED_RUBBISH_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnstalledRubbishPath entity) {
        // Clearing first makes each null field go in as NULL rather than as a value left bound on
        // this statement earlier.
        stmt.clearBindings();

        Long pathId = entity.pathId;
        if (pathId != null) {
            stmt.bindLong(1, pathId);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(3, title);
        }

        // The path field fills parameter 4, the PATH column, which Properties.pkgName also names.
        String path = entity.path;
        if (path != null) {
            stmt.bindString(4, path);
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnstalledRubbishPath entity) {
        // Same bindings as the DatabaseStatement overload; a column change must be made in both.
        stmt.clearBindings();

        Long pathId = entity.pathId;
        if (pathId != null) {
            stmt.bindLong(1, pathId);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(3, title);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(4, path);
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnstalledRubbishPath readEntity(Cursor cursor, int offset) {
        // Every column is read through isNull, so a NULL cell becomes a null field instead of a
        // default value.
        UnstalledRubbishPath entity = new UnstalledRubbishPath( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pathId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnstalledRubbishPath entity, int offset) {
        // Overwrites all five fields of an existing entity in constructor order.
        entity.pathId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.path = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.description = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(UnstalledRubbishPath entity, long rowId) {
        // Saving the assigned row id in pathId makes hasKey true, so later updates and deletes
        // find the row.
        entity.pathId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(UnstalledRubbishPath entity) {
        // A null entity gives a null key rather than throwing.
        if (entity != null) {
            return entity.pathId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UnstalledRubbishPath entity) {
        // entity must be non-null here, since it is dereferenced directly.
        return entity.pathId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows of this type may be updated in place.
        return true;
    }

}
