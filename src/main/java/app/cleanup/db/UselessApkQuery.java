/*
 * Returns every UselessApkPath row from the application's shared DaoSession, with no filter.
 */
package app.cleanup.db;

import com.sylatec.CleanMonsterApplication;

import java.util.List;

public class UselessApkQuery {
    public static List<UselessApkPath> loadAllUselessApks(CleanMonsterApplication app) {
        DaoSession daoSession = app.getDaoHolder().getDaoSession();
        return daoSession.getUselessApkPathDao().loadAll();
    }
}
