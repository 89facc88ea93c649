/*
 * Registers the four cleanup DAOs with greenDAO, creates or drops their tables together, and hands
 * out DaoSessions built from the shared per-DAO configs. OpenHelper creates all tables when a
 * database is first created. DevOpenHelper handles any version change by dropping and recreating
 * every table, so stored rows do not survive an upgrade.
 */
package app.cleanup.db;

import android.content.Context;
import android.util.Log;

import com.sylatec.greendao.AppCleanPathDao;
import com.sylatec.greendao.UnstalledRubbishPathDao;
import com.sylatec.greendao.UselessApkPathDao;
import com.sylatec.greendao.WeChatCleanPathDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, creation fails if a table already exists.
        AppCleanPathDao.createTable(db, ifNotExists);
        UnstalledRubbishPathDao.createTable(db, ifNotExists);
        UselessApkPathDao.createTable(db, ifNotExists);
        WeChatCleanPathDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppCleanPathDao.dropTable(db, ifExists);
        UnstalledRubbishPathDao.dropTable(db, ifExists);
        UselessApkPathDao.dropTable(db, ifExists);
        WeChatCleanPathDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            // The open helper compares SCHEMA_VERSION with the stored version to decide whether
            // onUpgrade runs.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Raising this number triggers onUpgrade on existing databases, which under DevOpenHelper
     * empties all four tables.
     */
    public static final int SCHEMA_VERSION = 2;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppCleanPathDao.class);
        registerDaoClass(UnstalledRubbishPathDao.class);
        registerDaoClass(UselessApkPathDao.class);
        registerDaoClass(WeChatCleanPathDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities per session, so repeated loads of one key return the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true tolerates tables that are already gone; onCreate then rebuilds them
            // empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
