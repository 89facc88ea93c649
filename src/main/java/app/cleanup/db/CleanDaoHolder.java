/*
 * Opens the cleanup database once, at construction, and keeps the DaoMaster and the single
 * DaoSession that the query classes read from.
 */
package app.cleanup.db;

import android.app.Application;

import com.sylatec.CleanMonsterApplication;
import com.sylatec.fragment.ScanFragment;

import org.greenrobot.greendao.database.Database;

import app.util.ImageLoader;
import app.util.StorageUtil;

public class CleanDaoHolder {
    public DaoSession daoSession;
    public DaoMaster daoMaster;

    public CleanDaoHolder(Application application) {
        setupDatabase(application);
    }

    public final void setupDatabase(Application application) {
        // The helper is given a DatabaseContext, whose overrides decide where the file lives and
        // what it starts with.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(new DatabaseContext(application), StorageUtil.getCleanTag());
        // * binds tighter than +, so the product is computed first and then appended to the string
        // from ScanFragment.getKey().
        String key = ScanFragment.getKey() + CleanMonsterApplication.getVersionCode() * ImageLoader.getDelay();
        Database db = helper.getEncryptedWritableDb(key);
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
