/*
 * Maps WeChatCleanPath entities to rows of WE_CHAT_CLEAN_PATH for greenDAO, with columns _id, PATH
 * and TYPE in that order. createTable, the Properties ordinals, the bind indexes and the cursor
 * offsets must all keep that order. TYPE is a primitive int stored as NOT NULL, while _id and PATH
 * may be NULL. Inserting copies the new row id back into pathId.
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
import app.cleanup.db.WeChatCleanPath;

/**
 * DAO for table "WE_CHAT_CLEAN_PATH".
 */
public class WeChatCleanPathDao extends AbstractDao<WeChatCleanPath, Long> {

    public static final String TABLENAME = "WE_CHAT_CLEAN_PATH";

    /**
     * Properties of entity WeChatCleanPath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the entity key.
         */
        public final static Property pathId = new Property(0, Long.class, "pathId", true, "_id");
        public final static Property path = new Property(1, String.class, "path", false, "PATH");
        /**
         * int.class matches the NOT NULL INTEGER TYPE column, so type is never read as null.
         */
        public final static Property type = new Property(2, int.class, "type", false, "TYPE");
    }

    public WeChatCleanPathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because TYPE is NOT NULL, every insert must bind it, which bindValues always does.
        db.execSQL("CREATE TABLE " + constraint + "\"WE_CHAT_CLEAN_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: pathId
                "\"PATH\" TEXT," + // 1: path
                "\"TYPE\" INTEGER NOT NULL );"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WE_CHAT_CLEAN_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeChatCleanPath entity) {
        // Clearing first makes a null path go in as NULL rather than a value bound earlier on this
        // statement.
        stmt.clearBindings();

        Long pathId = entity.pathId;
        if (pathId != null) {
            stmt.bindLong(1, pathId);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(2, path);
        }
        // Always bound; for example, type 2 becomes long 2 at parameter 3.
        stmt.bindLong(3, entity.type);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WeChatCleanPath entity) {
        // Same bindings as the DatabaseStatement overload above; keep the two in step.
        stmt.clearBindings();

        Long pathId = entity.pathId;
        if (pathId != null) {
            stmt.bindLong(1, pathId);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.type);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WeChatCleanPath readEntity(Cursor cursor, int offset) {
        // type is read with no isNull check, since the schema keeps NULL out of TYPE.
        WeChatCleanPath entity = new WeChatCleanPath( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pathId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
                cursor.getInt(offset + 2) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WeChatCleanPath entity, int offset) {
        // Overwrites the three fields of an existing entity in column order.
        entity.pathId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.path = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.getInt(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(WeChatCleanPath entity, long rowId) {
        // Saving the row id in pathId lets later updates and deletes target this row.
        entity.pathId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(WeChatCleanPath entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.pathId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WeChatCleanPath entity) {
        // entity must be non-null; it is dereferenced directly.
        return entity.pathId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
